package com.elnotro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
