/*
 * Holds the app's custom permission names as string constants for use in code.
 */
package com.galrolix.myrse;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.galrolix.myrse.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.galrolix.myrse.permission.MAPS_RECEIVE";
    }
}
