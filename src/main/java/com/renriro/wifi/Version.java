/*
 * Holds the device API level in SDK, computed once at class load by reading SDK_INT reflectively
 * and otherwise parsing the older SDK string field.
 */
package com.renriro.wifi;

import android.os.Build;

public class Version {
    private static int get() {
        Class cls = Build.VERSION.class;
        try {
            return cls.getField("SDK_INT").getInt(null);
        } catch (NoSuchFieldException e) {
            return Integer.valueOf(Build.VERSION.SDK).intValue();
        } catch (Exception e) {
            // Any other reflection failure is rethrown unchecked, which fails the initialisation
            // of Version.
            throw new RuntimeException(e);
        }
    }

    public static final int SDK = get();
}
