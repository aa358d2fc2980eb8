package com.fenvitor.player.radioespn980;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fenvitor.player.caraibes";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "store";
    public static final int VERSION_CODE = 2024081901;
    public static final String VERSION_NAME = "4.8.1";
}
