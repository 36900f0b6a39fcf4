/*
 * Single-method callback that receives a PersonalInfo whose avatar URL and nickname may each be
 * null.
 */
package com.bytedance.ralrino.sdk.module.account.api;

public interface OnPersonalInfoUpdateListener {
    /**
     * 当从api接口获取到用户头像和昵称时会调用此方法，来通知更新本地信息
     * @param personalInfo PersonalInfo对象，详见PersonalInfo
     */
    void onPersonalInfoUpdate(PersonalInfo personalInfo);
}
