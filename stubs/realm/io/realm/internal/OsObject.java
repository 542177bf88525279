// Stands in for Realm: row creation, as the generated proxies name it; nothing makes proxies here.
package io.realm.internal;

public final class OsObject {
    /**
     * This always gives 0 and adds no row, unlike Realm.
     */
    public static long createRow(Table table) { return 0; }
}
