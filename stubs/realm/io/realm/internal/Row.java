// Stands in for Realm: a stored row, as the generated proxies name it.
package io.realm.internal;

public interface Row {
    Table getTable();

    long getIndex();

    boolean isNullLink(long columnIndex);

    long getLink(long columnIndex);

    void setLink(long columnIndex, long value);

    void nullifyLink(long columnIndex);
}
