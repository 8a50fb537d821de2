/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.veltenor.clashempire;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.veltenor.clashempire.permission.C2D_MESSAGE";
    }
}
