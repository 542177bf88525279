// Stands in for Realm: the base of Realm, with what the generated proxies name.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

public abstract class BaseRealm {

    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<>();

    final long threadId = Thread.currentThread().getId();

    private boolean closed;

    public String getPath() {
        // This is a fixed name, unlike Realm, whose getPath gives the absolute path of the Realm
        // file.
        return "default.realm";
    }

    public void close() {
        closed = true;
    }

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    /**
     * Named by the generated proxies only; nothing makes proxies here.
     */
    <E extends RealmModel> E get(Class<E> clazz, long rowIndex, boolean acceptDefaultValue, List<String> excludeFields) {
        return null;
    }

    abstract static class RealmObjectContext {
        abstract BaseRealm getRealm();

        abstract Row getRow();

        abstract ColumnInfo getColumnInfo();

        abstract boolean getAcceptDefaultValue();

        abstract List<String> getExcludeFields();
    }
}
