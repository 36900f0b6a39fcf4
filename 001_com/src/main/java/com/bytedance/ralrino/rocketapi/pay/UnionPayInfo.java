/*
 * Mutable holder for the fields of one purchase request, from the player's role and server to the
 * product, currency, amount and goods type. Each field has a plain getter and setter pair with no
 * validation or conversion, so whatever the caller stores is read back unchanged. Strings start as
 * null and numbers as 0 until they are set.
 */
package com.bytedance.ralrino.rocketapi.pay;

import com.meituan.robust.ChangeQuickRedirect;

public class UnionPayInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 渠道合作方用户的唯一标识
     */
    private String sdkOpenId;
    /**
     * 游戏道具id
     */
    private String productId;
    /**
     * 币种
     */
    private String currency;
    /**
     * 应用内玩家角色Id
     */
    private String roleId;
    /**
     * 应用内玩家角色名称
     */
    private String roleName;
    /**
     * 应用内玩家角色游戏服务器Id
     */
    private String serverId;
    /**
     * 玩家的vip等级
     */
    private int roleVipLevel;
    /**
     * 扩展参数
     */
    private String extraInfo;

    /**
     * 应用内玩家角色等级
     */
    private String roleLevel;


    /**
     * 游戏语言
     */
    private String appLanguage;

    /**
     * 游戏所在区域
     */
    private String appRegion;

    /**
     * 标识购买行为--充值  获取  VIP 购买  道具购买等
     */
    private String activity;

    /**
     * 支付价格
     */
    private long amount;

    /**
     * 商品类型
     */
    private int goodType;

    /**
     * The no-argument constructor is the only way to build one, so the fields are filled one
     * setter at a time.
     */
    public UnionPayInfo() {
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public int getRoleVipLevel() {
        return roleVipLevel;
    }

    /**
     * Stored as an int, while roleLevel is a String; the two levels are never converted into each
     * other.
     */
    public void setRoleVipLevel(int roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    /**
     * Takes the level as text, so any string, even an empty one, is kept as given.
     */
    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getAppRegion() {
        return this.appRegion;
    }

    public void setAppRegion(String appRegion) {
        this.appRegion = appRegion;
    }

    public String getAppLanguage() {
        return this.appLanguage;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public String getActivity() {
        return this.activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * Stored as a long with no range check; a zero or negative amount is kept unchanged.
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getGoodType() {
        return goodType;
    }

    /**
     * Any int is accepted; this class defines no set of valid goods types.
     */
    public void setGoodType(int goodType) {
        this.goodType = goodType;
    }
}
