/*
 * Account configuration assembled with the nested Builder. Each Builder setter stores one value
 * and returns the builder, so calls can be chained. build() passes the builder to the
 * package-private constructor, which copies every value once. TTAccountConfig itself exposes only
 * getters, and any value never set stays null. The fields mirror AccountConfig's platform ids and
 * keys, plus customUI and three cm/cu/ct id-and-key pairs that AccountConfig lacks.
 */
package com.bytedance.ralrino.sdk.module.account.api;

import java.util.List;

public class TTAccountConfig {
    private String googleAppId;
    private String googleWebAppId;
    private String lineChannelId;

    private String facebookPlatFormId;
    private String linePlatFormId;
    private String googlePlatFormId;
    private String twitterPlatFormId;
    private String kakaoPlatFormId;
    private String vkPlatFormId;
    private String twitterKey;
    private String twitterSecret;
    private String awemePlatfromId;
    private String toutiaoPlatformId;
    /**
     * Read through getAwemePlatfromKey but filled from Builder.awemePlatformKey
     * (setAwemePlatformKey). The spellings differ, so search for both when renaming.
     */
    private String awemePlatfromKey;
    private String toutiaoPlatformKey;
    /**
     * Holds the very list given to Builder.setSort, so later changes to that list by the caller
     * show through getSort.
     */
    private List<String> sort;
    /**
     * Kept as an opaque string; nothing in this class parses it.
     */
    private String customUI;

    /**
     * The cm, cu and ct id/key pairs exist only here; AccountConfig has no matching fields.
     */
    private String cmAppId;
    private String cmAppKey;
    private String cuAppId;
    private String cuAppKey;
    private String ctAppId;
    private String ctAppKey;

    public String getAwemePlatfromId() {
        return awemePlatfromId;
    }

    public String getToutiaoPlatformId() {
        return toutiaoPlatformId;
    }

    public String getCustomUI() {
        return customUI;
    }

    public String getAwemePlatfromKey() {
        return awemePlatfromKey;
    }

    public String getToutiaoPlatformKey() {
        return toutiaoPlatformKey;

    }

    public String getCmAppId() {
        return cmAppId;
    }

    public String getCmAppKey() {
        return cmAppKey;
    }

    public String getCuAppId() {
        return cuAppId;
    }

    public String getCuAppKey() {
        return cuAppKey;
    }

    public String getCtAppId() {
        return ctAppId;
    }

    public String getCtAppKey() {
        return ctAppKey;
    }

    public String getFacebookPlatFormId() {
        return facebookPlatFormId;
    }

    public String getLinePlatFormId() {
        return linePlatFormId;
    }

    public String getGooglePlatFormId() {
        return googlePlatFormId;
    }

    public String getTwitterPlatFormId() {
        return twitterPlatFormId;
    }

    public String getKakaoPlatFormId() {
        return kakaoPlatFormId;
    }

    public String getVkPlatFormId() {
        return vkPlatFormId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public List<String> getSort() {
        return sort;
    }

    public String getGoogleAppId() {
        return googleAppId;
    }

    public String getGoogleWebAppId() {
        return googleWebAppId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    /**
     * Package-private, so outside this package a config can only come from Builder.build(). It
     * copies all 23 Builder fields one by one. A new field needs a Builder field, a setter and a
     * copy line here, or it will always read null.
     */
    TTAccountConfig(Builder builder) {
        this.googleAppId = builder.googleAppId;
        this.googleWebAppId = builder.googleWebAppId;
        this.lineChannelId = builder.lineChannelId;
        this.facebookPlatFormId = builder.facebookPlatFormId;
        this.linePlatFormId = builder.linePlatFormId;
        this.googlePlatFormId = builder.googlePlatFormId;
        this.awemePlatfromId = builder.awemePlatfromId;
        this.toutiaoPlatformId = builder.toutiaoPlatformId;
        // This line is where the builder's "Platform" spelling crosses over to this class's
        // "Platfrom" field.
        this.awemePlatfromKey = builder.awemePlatformKey;
        this.toutiaoPlatformKey = builder.toutiaoPlatformKey;
        this.twitterPlatFormId = builder.twitterPlatFormId;
        this.kakaoPlatFormId = builder.kakaoPlatFormId;
        this.vkPlatFormId = builder.vkPlatFormId;
        this.twitterKey = builder.twitterKey;
        this.twitterSecret = builder.twitterSecret;
        this.sort = builder.sort;
        this.customUI = builder.customUI;
        this.cmAppId = builder.cmAppId;
        this.cmAppKey = builder.cmAppKey;
        this.cuAppId = builder.cuAppId;
        this.cuAppKey = builder.cuAppKey;
        this.ctAppId = builder.ctAppId;
        this.ctAppKey = builder.ctAppKey;
    }

    /**
     * Its fields have no defaults and are package-private, so the outer constructor reads them
     * directly. build() can be called more than once, and each call copies the current values.
     * Configs built before and after a setter call therefore differ, but all of them share the
     * same sort list reference.
     */
    public static class Builder {
        String googleAppId;
        String googleWebAppId;
        String lineChannelId;
        String facebookPlatFormId;
        String linePlatFormId;
        String googlePlatFormId;
        String twitterPlatFormId;
        String kakaoPlatFormId;
        String vkPlatFormId;
        String twitterKey;
        String twitterSecret;
        String awemePlatfromId;
        String toutiaoPlatformId;
        String awemePlatformKey;
        String toutiaoPlatformKey;
        List<String> sort;

        String customUI;

        String cmAppId;
        String cmAppKey;
        String cuAppId;
        String cuAppKey;
        String ctAppId;
        String ctAppKey;

        /**
         * Setters store null or any value without checks, and a later call to the same setter
         * overwrites the earlier one.
         */
        public Builder setAwemePlatformKey(String awemePlatformKey) {
            this.awemePlatformKey = awemePlatformKey;
            return this;
        }

        public Builder setToutiaoPlatformKey(String toutiaoPlatformKey) {
            this.toutiaoPlatformKey = toutiaoPlatformKey;
            return this;
        }

        public Builder setAwemePlatfromId(String awemePlatfromId) {
            this.awemePlatfromId = awemePlatfromId;
            return this;
        }

        public Builder setToutiaoPlatformId(String toutiaoPlatformId) {
            this.toutiaoPlatformId = toutiaoPlatformId;
            return this;
        }

        public Builder setFacebookPlatFormId(String facebookPlatFormId) {
            this.facebookPlatFormId = facebookPlatFormId;
            return this;
        }

        public Builder setKakaoPlatFormId(String kakaoPlatFormId) {
            this.kakaoPlatFormId = kakaoPlatFormId;
            return this;
        }

        public Builder setVkPlatFormId(String vkPlatFormId) {
            this.vkPlatFormId = vkPlatFormId;
            return this;
        }

        public Builder setLinePlatFormId(String linePlatFormId) {
            this.linePlatFormId = linePlatFormId;
            return this;
        }

        public Builder setGooglePlatFormId(String googlePlatFormId) {
            this.googlePlatFormId = googlePlatFormId;
            return this;
        }

        public Builder setTwitterPlatFormId(String twitterPlatFormId) {
            this.twitterPlatFormId = twitterPlatFormId;
            return this;
        }

        public Builder setTwitterKey(String twitterKey) {
            this.twitterKey = twitterKey;
            return this;
        }

        public Builder setTwitterSecret(String twitterSecret) {
            this.twitterSecret = twitterSecret;
            return this;
        }

        /**
         * The list is stored as given, not copied.
         */
        public Builder setSort(List<String> sort) {
            this.sort = sort;
            return this;
        }

        public Builder setGoogleAppId(String googleAppId) {
            this.googleAppId = googleAppId;
            return this;
        }

        public Builder setGoogleWebAppId(String googleWebAppId) {
            this.googleWebAppId = googleWebAppId;
            return this;
        }

        public Builder setLineChannelId(String lineChannelId) {
            this.lineChannelId = lineChannelId;
            return this;
        }

        public Builder setCustomUI(String customUI) {
            this.customUI = customUI;
            return this;
        }

        public Builder setCmAppId(String cmAppId) {
            this.cmAppId = cmAppId;
            return this;
        }

        public Builder setCmAppKey(String cmAppKey) {
            this.cmAppKey = cmAppKey;
            return this;
        }

        public Builder setCuAppId(String cuAppId) {
            this.cuAppId = cuAppId;
            return this;
        }

        public Builder setCuAppKey(String cuAppKey) {
            this.cuAppKey = cuAppKey;
            return this;
        }

        public Builder setCtAppId(String ctAppId) {
            this.ctAppId = ctAppId;
            return this;
        }

        public Builder setCtAppKey(String ctAppKey) {
            this.ctAppKey = ctAppKey;
            return this;
        }

        /**
         * Nothing is validated, so building an untouched Builder gives a config whose every getter
         * returns null.
         */
        public TTAccountConfig build() {
            return new TTAccountConfig(this);
        }
    }
}
