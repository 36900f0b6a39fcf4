/*
 * Empty result type passed to InitCallback.onSuccess; it carries no data.
 */
package com.bytedance.ralrino.rocketapi.callback;

public class InitResult {
}
