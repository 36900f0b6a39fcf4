/*
 * Declares a two-method callback that is told whether a choice was confirmed or cancelled.
 */
package com.ss.android.downloadlib.addownload.dialog;

public interface ISelectOperationListener {
    void confirm();
    void cancel();
}
