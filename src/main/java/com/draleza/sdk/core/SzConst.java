package com.draleza.sdk.core;

/**
 * About the sdk use config
 */
public final class SzConst {

    /**
     * API server url, different region
     */
    public static final String API_SERVER_DEV = "https://api-dev.vendorco.example/";
    public static final String API_SERVER_TEST = "https://api-test.vendorco.example/";
    public static final String API_SERVER_CN = "https://api-cn.vendorco.example/";
    public static final String API_SERVER_EN = "https://api.vendorco.example/";
    public static final String API_SERVER_SA = "https://api-sa.vendorco.example/";
    /**
     * Develop mode,On up on line, please set it to false
     */
    public static final Boolean IS_DEV = false;
    /**
     * SDK log open
     */
    public static boolean LOG_OPEN = false;

    /**
     * Compared part by part with the server's MinVersion in SzOpenApiConfig.setMinVersion, so each
     * dot-separated part must stay a plain integer. A non-numeric part throws
     * NumberFormatException there and makes config parsing fail.
     */
    public static final String SZ_SDK_VERSION ="2.5.1";
    /**
     * You may need to update this parameter
     */
    public static final String API_SERVER_VERSION = "2.1";
    public static final int REQUEST_FAILED_CODE = -1;
    public static final int REQUEST_SUCCEED_CODE = 0;
    public static final int REQUEST_SUCCEED_CODE_VER = 1000;

    // Log file storage location
    public static final String LOG_FILE_PATH = "/logger";

    public static final String PLATFORM_NAME_FB = "Facebook";
    public static final String PLATFORM_NAME_TW = "Twitter";
    public static final String PLATFORM_NAME_SZ = "Draleza";
    public static final String PLATFORM_NAME_GUEST = "Guest";

    public static final int FLUSH_COUNT_LIMIT = 1;
}
