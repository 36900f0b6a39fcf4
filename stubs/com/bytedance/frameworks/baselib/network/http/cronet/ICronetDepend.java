// Stand-in for the vendor network library TTNet's (not served; its Cronet core is native) ICronetDepend:
// what the app tells the Cronet core about itself. Only the members the project implements.
package com.bytedance.frameworks.baselib.network.http.cronet;

public interface ICronetDepend {
    void sendAppMonitorEvent(String json, String logType);

    boolean loggerDebug();

    String getIId();

    String getDeviceId();

    String getUserId();

    String getAppId();

    String getAppName();

    String getChannel();

    String getVersionCode();

    String getVersionName();

    String getUpdateVersionCode();

    String getManifestVersionCode();

    String getOpenUdid();

    String getSdkAppId();

    String getSdkVersion();
}
