package com.brivoria.yugipedia.android;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
