package com.garvatia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
