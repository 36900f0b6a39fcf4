// Stands in for the ad download library (com.ss.android.download.api), which is not served: who the user and device are.
package com.ss.android.download.api.config;

public interface IUserInfoListener {
    String getDeviceId();
}
