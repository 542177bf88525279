// Stands in for Realm: the column indices of one stored class; nothing makes proxies here.
package io.realm.internal;

public abstract class ColumnInfo {

    protected ColumnInfo(int columnCount) { }

    protected ColumnInfo(ColumnInfo src, boolean mutable) { }

    /**
     * This always gives 0, unlike Realm, which returns the column's index.
     */
    protected final long addColumnDetails(String columnName, OsObjectSchemaInfo objectSchemaInfo) { return 0; }

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
