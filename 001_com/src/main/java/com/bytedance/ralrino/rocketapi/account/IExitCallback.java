package com.bytedance.ralrino.rocketapi.account;

/**
 * The interface Exit callback.
 */
public interface IExitCallback {
    /**
     * On exit.
     */
    void onExit();

    /**
     * No exit dialog.
     */
    void noExitDialog();
}
