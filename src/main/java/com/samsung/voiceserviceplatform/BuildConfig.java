package com.samsung.voiceserviceplatform;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.samsung.voiceserviceplatform";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String BUILD_CL = "unknown";
    public static final boolean USE_TLS = true;
    public static final boolean BUILD_AS_PROD = false;
    public static final int LOG_LEVEL = 4;
    public static final int VERSION_CODE = 1509141;
    public static final String VERSION_NAME = "20150914.1";
    public static final boolean DEBUG = false;
    public static final int minVoiceServiceVersion = 300000021;
}
