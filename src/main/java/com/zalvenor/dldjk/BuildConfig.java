package com.zalvenor.dldjk;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.zalvenor.dldjk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "huawei";
    public static final int VERSION_CODE = 100;
    public static final String VERSION_NAME = "1.0.0";
    public static final String HOST_URL = "http://203.0.113.10:8081/";
    public static final boolean LOG_ENABLE = true;
    public static final String agentId = "huawei";
}
