package com.bytedance.ralrino.rocketapi.account;

/**
 * The account details a UserInfo carries beside its token: the user type and whether the account is a guest.
 */
public class ExtraData {
    private int userType;

    private boolean isGuest;

    public int getUserType() {
        return userType;
    }

    public boolean isGuest() {
        return isGuest;
    }
}
