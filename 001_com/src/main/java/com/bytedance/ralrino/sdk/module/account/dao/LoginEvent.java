/*
 * Empty marker type, kept through shrinking by @Keep; carries no data.
 */
package com.bytedance.ralrino.sdk.module.account.dao;

import android.support.annotation.Keep;

@Keep
public class LoginEvent {
}
