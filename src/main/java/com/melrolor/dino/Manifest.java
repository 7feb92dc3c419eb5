/*
 * Exposes one permission name as a compile-time string constant, grouped under the nested
 * permission class.
 */
package com.melrolor.dino;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.melrolor.dino.permission.C2D_MESSAGE";
    }
}
