/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.bytedance.ralrino.sdk.module.account.api;

public class LoginSuccessEvent {
}
