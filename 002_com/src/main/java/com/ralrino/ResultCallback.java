package com.ralrino;

/** 
 * 上报结果回调
 */
public interface ResultCallback {

    /**
     * 上报结果回调
     *
     * @param success 是否成功
     */
    void onResult(boolean success);
}
