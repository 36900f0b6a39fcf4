/*
 * Receives the verification result or a failure code.
 */
package com.ralrino;

/**
 * 验证结果回调
 *
 */
public interface VerifyCallback {

    /**
     * 验证回调
     */
     void onVerifyResult(int errorCode,String phone,String ticket);
    void onFail(int errorCode);

}
