package com.fenvovik.ebook.b2b.phone.PV;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, prefixed with the application package.
         */
        public static final String C2D_MESSAGE="com.fenvovik.ebook.b2b.phone.PV.permission.C2D_MESSAGE";
    }
}
