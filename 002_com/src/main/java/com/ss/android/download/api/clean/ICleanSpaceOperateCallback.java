/*
 * Callbacks for the stages of a space-cleaning operation, from scan to dismissal.
 */
package com.ss.android.download.api.clean;

public interface ICleanSpaceOperateCallback {
    void onScan();
    void onCleanCompleted();
    void onCancel();
    void onError();
    void onDismiss();
}
