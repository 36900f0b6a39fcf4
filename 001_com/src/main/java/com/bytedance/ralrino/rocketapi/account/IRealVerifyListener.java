/*
 * Callback that receives either a RealVerifyInfo result through onResponse or a bare onFail.
 */
package com.bytedance.ralrino.rocketapi.account;

public interface IRealVerifyListener {

    void onResponse(RealVerifyInfo realVerifyInfo);

    void onFail();
}
