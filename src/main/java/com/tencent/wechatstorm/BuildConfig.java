package com.tencent.wechatstorm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
