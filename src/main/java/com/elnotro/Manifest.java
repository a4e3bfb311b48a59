package com.elnotro;

/**
 * Permission strings are scoped to the com.elnotro package and must match the names declared in
 * the manifest.
 */
public final class Manifest { 
    public static final class permission { 
        public static final String JPUSH_MESSAGE="com.elnotro.permission.JPUSH_MESSAGE";
        public static final String MMOAUTH_CALLBACK="com.elnotro.permission.MMOAUTH_CALLBACK";
        public static final String MM_MESSAGE="com.elnotro.permission.MM_MESSAGE";
    } 
}
