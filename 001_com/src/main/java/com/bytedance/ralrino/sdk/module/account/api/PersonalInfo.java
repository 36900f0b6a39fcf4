/*
 * Pair of nullable avatar URL and nickname. Both are public fields, set in the constructor and
 * writable afterwards without checks.
 */
package com.bytedance.ralrino.sdk.module.account.api;

import android.support.annotation.Nullable;

public class PersonalInfo {
    @Nullable
    public String avatarUrl;
    @Nullable
    public String nickname;

    public PersonalInfo(@Nullable String avatarUrl, @Nullable String nickname) {
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
    }
}
