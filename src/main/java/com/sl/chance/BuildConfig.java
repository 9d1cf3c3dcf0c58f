package com.sl.chance;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
