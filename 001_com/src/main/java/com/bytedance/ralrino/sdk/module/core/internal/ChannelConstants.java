/*
 * Adds server base URLs and channel key strings to the key names inherited from RocketConstants.
 */
package com.bytedance.ralrino.sdk.module.core.internal;

public class ChannelConstants extends RocketConstants{

    public static final String BSDK_SERVER_URL = "https://bsdk.gamesdk.example/";

    /**
     * Not a compile-time constant, so it is computed once at class initialization, as are the
     * health and customer-service URLs; SdkCoreData's config must exist by then, and a later
     * sandbox switch leaves these values unchanged.
     */
    public static final String GSDK_SERVER_URL =
            SdkCoreData.getInstance().getConfig().mIsSandBox
                    ?
                    "https://gsdk-sandbox.gamesdk.example/"
                    : "https://gsdk.gamesdk.example/";

    public static final String HEALTH_SERVER_URL =
            SdkCoreData.getInstance().getConfig().mIsSandBox ? "https://health-test.gamesdk.example/" :
                    "https://health-api.gamesdk.example/";

    public static final String CUSTOMER_SERVICE =
            SdkCoreData.getInstance().getConfig().mIsSandBox
                    ? "https://cs-sandbox.support.example/"
                    : "https://cs.support.example/";

    public static final String CHANNEL_ID = "bsdk";
    public static final String VERIFY_NAME = "verify_name";
    public static final String VERIFY_TYPE = "verify_type";

}
