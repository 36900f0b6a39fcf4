package com.ralrino;

/**
 * Posted on the EventBus by the privacy consent screen with the user's answer.
 */
public class PrivacyAgreeEvent {
    private final boolean mAgree;

    public PrivacyAgreeEvent(boolean agree) {
        mAgree = agree;
    }

    public boolean isAgree() {
        return mAgree;
    }
}
