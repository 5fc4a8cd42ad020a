/*
 * Holds the app's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.garvirix.kagdduyuruetkinlik;

public final class Manifest {
    public static final class permission {
        public final static String C2D_MESSAGE =
                "com.garvirix.kagdduyuruetkinlik.permission.C2D_MESSAGE";
    }
}
