package com.zenvalia.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
