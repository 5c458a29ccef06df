package com.quavevia.fft;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
