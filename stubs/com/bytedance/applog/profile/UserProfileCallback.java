/* Stand-in for the AppLog analytics SDK (com.bytedance.applog), which no registry serves: the members the project calls. */
package com.bytedance.applog.profile;

/** Told how a user-profile upload ended. */
public interface UserProfileCallback {
    void onSuccess();

    void onFail(int code);
}
