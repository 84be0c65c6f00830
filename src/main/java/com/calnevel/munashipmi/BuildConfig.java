package com.calnevel.munashipmi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
