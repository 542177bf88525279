/*
 * Holds the app's custom C2D_MESSAGE permission name as a nested string constant.
 */
package com.renriro;

public final class Manifest {
    public static final class permission {

        public final static String C2D_MESSAGE = "com.renriro.permission.C2D_MESSAGE";
    }
}
