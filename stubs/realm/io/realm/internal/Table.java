// Stands in for Realm: a stored table, as the generated proxies name it; nothing makes proxies here.
package io.realm.internal;

public abstract class Table {
    public abstract String getName();

    public abstract long getNativePtr();

    public abstract void setLink(long columnIndex, long rowIndex, long value, boolean isDefault);

    /**
     * These are empty here; Realm's versions write the link.
     */
    public static void nativeSetLink(long nativePtr, long columnIndex, long rowIndex, long value, boolean isDefault) { }

    public static void nativeNullifyLink(long nativePtr, long columnIndex, long rowIndex) { }
}
