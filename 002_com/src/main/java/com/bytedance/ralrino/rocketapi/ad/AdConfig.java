/*
 * Holds the settings for one ad request in an object that only its nested Builder can create.
 * Callers chain Builder setters, each storing one value and returning the same builder, then call
 * build, which copies every builder field into a new AdConfig through the private constructor. The
 * getters return those values unchanged. No setter or getter checks its input, so sizes, counts
 * and orientation accept any int.
 */
package com.bytedance.ralrino.rocketapi.ad;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.json.JSONObject;

public class AdConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Values meant for Builder.orientation. The orientation field starts at 0, which equals
     * neither constant, until that setter is called.
     */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    private boolean isAutoPlay;
    private String codeId;
    private int imageAcceptedWidth;
    private int imageAcceptedHeight;
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;
    private boolean isSupportDeepLink;
    private int adCount;
    private String rewardName;
    private int rewardAmount;
    private String mediaExtra;
    private String userId;
    private int orientation;
    private int nativeAdType;
    private int adloadSeq;
    private String primeRit;
    private int[] externalABVid;
    private JSONObject extras;

    /**
     * Reads each builder field once, so setter calls made on the builder afterwards do not reach
     * this object.
     */
    private AdConfig(Builder builder){
        isAutoPlay = builder.isAutoPlay;
        codeId = builder.codeId;
        imageAcceptedWidth = builder.imageAcceptedWidth;
        imageAcceptedHeight = builder.imageAcceptedHeight;
        expressViewAcceptedWidth = builder.expressViewAcceptedWidth;
        expressViewAcceptedHeight = builder.expressViewAcceptedHeight;
        isSupportDeepLink = builder.isSupportDeepLink;
        adCount = builder.adCount;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
        mediaExtra = builder.mediaExtra;
        userId = builder.userId;
        orientation = builder.orientation;
        nativeAdType = builder.nativeAdType;
        adloadSeq = builder.adloadSeq;
        primeRit = builder.primeRit;
        // The array and JSONObject are shared, not cloned. If a caller passes its own int[] to
        // Builder.externalABVid and later writes into it, getExternalABVid shows the new values.
        externalABVid = builder.externalABVid;
        extras = builder.extras;
    }

    /**
     * Marks the parameter of Builder.orientation. With SOURCE retention and no members it is kept
     * only in source and checks nothing at run time, so any int is accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface Orientation{

    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getImageAcceptedWidth() {
        return imageAcceptedWidth;
    }

    public int getImageAcceptedHeight() {
        return imageAcceptedHeight;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public boolean isSupportDeepLink() {
        return isSupportDeepLink;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public String getUserId() {
        return userId;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getNativeAdType() {
        return nativeAdType;
    }

    public int getAdloadSeq() {
        return adloadSeq;
    }

    public String getPrimeRit() {
        return primeRit;
    }

    /**
     * Returns the stored array itself: null if externalABVid was never called, and empty if it was
     * called with no arguments.
     */
    public int[] getExternalABVid() {
        return externalABVid;
    }

    public JSONObject getExtras(){
        return extras;
    }

    /**
     * Mutable collector of request settings. When no redirect answers, each build call makes a new
     * AdConfig from the values held at that moment, so one builder can yield several configs.
     */
    public static class Builder{
        /**
         * Read by build when it calls PatchProxy.proxy. Being static, one value serves every
         * Builder instance.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * isAutoPlay() returns true unless autoPlay(false) is called, whereas isSupportDeepLink
         * starts false.
         */
        private boolean isAutoPlay = true;
        private String codeId;
        /**
         * An unset image size yields 640 by 320. imageAcceptedSize replaces width and height
         * together, so neither can be changed alone.
         */
        private int imageAcceptedWidth = 640;
        private int imageAcceptedHeight = 320;
        /**
         * The express view size has no default and stays 0 by 0 unless expressViewAcceptedSize is
         * called.
         */
        private float expressViewAcceptedWidth;
        private float expressViewAcceptedHeight;
        private boolean isSupportDeepLink;
        private int adCount;
        private String rewardName;
        private int rewardAmount;
        private String mediaExtra;
        private String userId;
        private int orientation;
        private int nativeAdType;
        private int adloadSeq;
        private String primeRit;
        private int[] externalABVid;
        private JSONObject extras;

        public Builder autoPlay(boolean isAutoPlay){
            this.isAutoPlay = isAutoPlay;
            return this;
        }

        public Builder codeId(String codeId){
            this.codeId = codeId;
            return this;
        }

        public Builder imageAcceptedSize(int width, int height){
            this.imageAcceptedWidth = width;
            this.imageAcceptedHeight = height;
            return this;
        }

        public Builder expressViewAcceptedSize(float width, float height){
            this.expressViewAcceptedWidth = width;
            this.expressViewAcceptedHeight = height;
            return this;
        }

        public Builder supportDeepLink(boolean isSupportDeepLink){
            this.isSupportDeepLink = isSupportDeepLink;
            return this;
        }

        public Builder adCount(int adCount){
            this.adCount = adCount;
            return this;
        }

        public Builder rewardName(String rewardName){
            this.rewardName = rewardName;
            return this;
        }

        public Builder rewardAmount(int rewardAmount){
            this.rewardAmount = rewardAmount;
            return this;
        }

        public Builder mediaExtra(String mediaExtra){
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder userId(String userId){
            this.userId = userId;
            return this;
        }

        public Builder orientation(@Orientation int orientation){
            this.orientation = orientation;
            return this;
        }

        public Builder nativeAdType(int nativeAdType){
            this.nativeAdType = nativeAdType;
            return this;
        }

        public Builder adloadSeq(int adloadSeq){
            this.adloadSeq = adloadSeq;
            return this;
        }

        public Builder primeRit(String primeRit){
            this.primeRit = primeRit;
            return this;
        }

        /**
         * Stores the varargs array as given. externalABVid(3, 7) stores a new two-element array,
         * externalABVid() stores an empty array rather than null, and passing an existing int[]
         * stores that same array.
         */
        public Builder externalABVid(int... ABVid){
            this.externalABVid = ABVid;
            return this;
        }

        public Builder extras(JSONObject extras){
            this.extras = extras;
            return this;
        }

        /**
         * Asks PatchProxy.proxy first, passing no arguments, this builder and changeQuickRedirect.
         * When the result reports isSupported, its result object is cast and returned and no
         * AdConfig is built here; otherwise a fresh AdConfig copies this builder's current fields.
         */
        public AdConfig build(){
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7234);
            if (patchProxyResult.isSupported) {
                return (AdConfig) patchProxyResult.result;
            }

            return new AdConfig(this);
        }
    }
}
