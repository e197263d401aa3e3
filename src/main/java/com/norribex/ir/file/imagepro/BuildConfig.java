package com.norribex.ir.file.imagepro;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
