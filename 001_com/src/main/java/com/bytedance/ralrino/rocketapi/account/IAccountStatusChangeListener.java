package com.bytedance.ralrino.rocketapi.account;

/**
 * The interface Account status change listener.
 */
public interface IAccountStatusChangeListener {
    /**
     * Logout.
     */
    void onLogout();

    /**
     * Switch account.
     *
     * @param userInfoResult the user info result
     */
    void onSwitchAccount(UserInfoResult userInfoResult);

    /**
     * Exit game.
     * @param state true exit ,false back
     */
    void onExitGame(boolean state);

}
