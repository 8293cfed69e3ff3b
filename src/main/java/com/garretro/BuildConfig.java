package com.garretro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
