/*
 * Holds permission name strings as constants, grouped in a nested class so code refers to them by
 * field.
 */
package com.raldera.offshore.mobilelocator;

public final class Manifest {
    public static final class permission {
        public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
        public static final String C2D_MESSAGE = "com.raldera.offshore.mobilelocator.permission.C2D_MESSAGE";
    }
}
