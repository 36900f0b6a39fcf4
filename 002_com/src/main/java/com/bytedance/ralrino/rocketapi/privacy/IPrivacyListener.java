/*
 * Callback that receives one boolean agreement result for privacy.
 */
package com.bytedance.ralrino.rocketapi.privacy;

public interface IPrivacyListener {
    void onPrivacyResult(boolean agree);
}
