package com.dalvilor.tanlu.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
