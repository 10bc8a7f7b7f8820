/*
 * Exposes one permission name string as a compile-time constant.
 */
package com.dormetix.nmd2;

public final class Manifest
{
    public static final class permission
    {
        public final static String C2D_MESSAGE = "com.dormetix.nmd2.permission.C2D_MESSAGE";
     }
}
