/*
 * Holds the profile and session state of one signed-in account as a plain serializable bean: ids,
 * display names, token, verification, payment and binding flags, login time and way, and age data.
 * Every field has a getter and setter, and several fields are also public, so a direct write and a
 * setter call change the same value. Nothing here validates or derives a value; fields are only
 * stored and read back, and toString prints all of them.
 */
package com.bytedance.ralrino.sdk.module.account.api;

import java.io.Serializable;

public class TTUserInfo implements Serializable {
    /**
     * Nothing in this class compares userType with this constant, so callers check getUserType()
     * == USER_TYPE_GUEST themselves.
     */
    public static final int USER_TYPE_GUEST = 1;//游客
    /**
     * Primitive, so an instance whose id was never set reads 0 rather than null, unlike
     * passportUid.
     */
    private long userId;
    private String nickname;
    private String avatarUrl;
    private String token;
    private boolean isVerified;
    private int userType;
    private boolean isPay;
    private boolean isBound;
    private long loginTime;
    private String sdkOpenId;
    /**
     * Public fields like this one can be written directly and skip the setter. Both paths touch
     * the same field, so they are interchangeable.
     */
    public boolean hasPwd;
    public String mobile;
    private String email;
    public String awemeName;
    public String toutiaoName;
    public boolean isAwemeNew;
    public boolean isToutiaoNew;
    public boolean canBindVisitor;
    public int loginWay;
    /**
     * Boxed Long, the only nullable numeric field here. It stays null until set, getPassportUid()
     * returns that null, and unboxing it into a long throws NullPointerException.
     */
    public Long passportUid;
    private int age;
    /**
     * The underscore name is carried into the accessors getAnti_addiction_tips and
     * setAnti_addiction_tips, so renaming the field renames public methods too.
     */
    private String anti_addiction_tips;
    private int ageType;

    public boolean isHasPwd() {
        return hasPwd;
    }

    public void setHasPwd(boolean hasPwd) {
        this.hasPwd = hasPwd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public boolean isBound() {
        return isBound;
    }

    public void setBound(boolean bound) {
        isBound = bound;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAwemeName() {
        return awemeName;
    }

    public void setAwemeName(String awemeName) {
        this.awemeName = awemeName;
    }

    public String getToutiaoName() {
        return toutiaoName;
    }

    public void setToutiaoName(String toutiaoName) {
        this.toutiaoName = toutiaoName;
    }

    public boolean isAwemeNew() {
        return isAwemeNew;
    }

    public void setAwemeNew(boolean awemeNew) {
        isAwemeNew = awemeNew;
    }

    public boolean isToutiaoNew() {
        return isToutiaoNew;
    }

    public void setToutiaoNew(boolean toutiaoNew) {
        isToutiaoNew = toutiaoNew;
    }

    public boolean isCanBindVisitor() {
        return canBindVisitor;
    }

    public void setCanBindVisitor(boolean canBindVisitor) {
        this.canBindVisitor = canBindVisitor;
    }

    public int getLoginWay() {
        return loginWay;
    }

    public void setLoginWay(int loginWay) {
        this.loginWay = loginWay;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAnti_addiction_tips() {
        return anti_addiction_tips;
    }

    public void setAnti_addiction_tips(String anti_addiction_tips) {
        this.anti_addiction_tips = anti_addiction_tips;
    }

    public int getAgeType() {
        return ageType;
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public Long getPassportUid() {
        return passportUid;
    }

    public void setPassportUid(Long passportUid) {
        this.passportUid = passportUid;
    }

    @Override
    public String toString() {
        // Null String fields print as 'null' inside quotes. Booleans and numbers print bare,
        // except ageType, which is labelled age_type and wrapped in quotes.
        return "TTUserInfo{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", token='" + token + '\'' +
                ", isVerified=" + isVerified +
                ", userType=" + userType +
                ", isPay=" + isPay +
                ", isBound=" + isBound +
                ", loginTime=" + loginTime +
                ", sdkOpenId='" + sdkOpenId + '\'' +
                ", hasPwd=" + hasPwd +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", awemeName='" + awemeName + '\'' +
                ", toutiaoName='" + toutiaoName + '\'' +
                ", isAwemeNew=" + isAwemeNew +
                ", isToutiaoNew=" + isToutiaoNew +
                ", canBindVisitor=" + canBindVisitor +
                ", loginWay=" + loginWay +
                ", passportUid=" + passportUid +
                ", age=" + age +
                ", anti_addiction_tips='" + anti_addiction_tips + '\'' +
                ", age_type='" + ageType + '\'' +
                '}';
    }
}
