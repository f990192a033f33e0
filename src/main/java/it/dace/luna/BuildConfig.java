package it.dace.luna;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
