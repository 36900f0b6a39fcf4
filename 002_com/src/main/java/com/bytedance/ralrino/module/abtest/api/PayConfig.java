/*
 * Models payment settings read by Gson: pay_config maps to PayConfigInner, which holds the list of
 * available PayChannel entries and two integer switches. PayChannel is Parcelable, so it can be
 * written to and rebuilt from a Parcel. Its equality and hash use only its channel and subway
 * pair.
 */
package com.bytedance.ralrino.module.abtest.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class PayConfig {

    /**
     * 服务端 Settings 下发的支付配置对象
     */
    public static class PayConfigInner {
        @SerializedName("available_pay_channel")
        public List<PayChannel> mAvailablePayChannel;

        @SerializedName("use_new_pay")
        public int useNewPay;

        @SerializedName("alipay_method")
        public int alipayMethod;
    }

    public static class PayChannel implements Parcelable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("pay_channel")
        public int payChannel;
        @SerializedName("pay_subway")
        public int paySubway;

        @Expose
        public boolean isRecommend = false;

        @Expose
        public boolean isLastSuccessful = false;


        public PayChannel(int payChannel, int paySubway) {
            this.payChannel = payChannel;
            this.paySubway = paySubway;
        }


        public PayChannel() {

        }

        /**
         * Reads in exactly the order writeToParcel writes: two ints, then two bytes turned back
         * into booleans, with any nonzero byte read as true. Changing one side without the other
         * would misread every field after the change.
         */
        protected PayChannel(Parcel in) {
            payChannel = in.readInt();
            paySubway = in.readInt();
            isRecommend = in.readByte() != 0;
            isLastSuccessful = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (PatchProxy.proxy(new Object[]{dest, flags}, this, changeQuickRedirect, false, 6758).isSupported) {
                return;
            }
            dest.writeInt(payChannel);
            dest.writeInt(paySubway);
            // Booleans go into the parcel as bytes, 1 for true and 0 for false, because the
            // constructor reads them back with readByte.
            dest.writeByte((byte) (isRecommend ? 1 : 0));
            dest.writeByte((byte) (isLastSuccessful ? 1 : 0));
        }

        /**
         * The Parcelable creator rebuilds a channel through the protected Parcel constructor
         * unless PatchProxy supplies the result instead.
         */
        public static final Creator<PayChannel> CREATOR = new Creator<PayChannel>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public PayChannel createFromParcel(Parcel in) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{in}, this, changeQuickRedirect, false, 6759);
                if (proxy.isSupported) {
                    return (PayChannel) proxy.result;
                }
                return new PayChannel(in);
            }

            @Override
            public PayChannel[] newArray(int size) {
                return new PayChannel[size];
            }
        };

        /**
         * Example: (1, 2) with isRecommend true equals (1, 2) with it false. Because getClass is
         * compared, a subclass instance never equals a plain PayChannel.
         */
        public boolean equals(Object o) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 6757);
            if (proxy.isSupported) {
                return (boolean) proxy.result;
            }
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PayChannel that = (PayChannel) o;

            if (payChannel != that.payChannel) return false;
            return paySubway == that.paySubway;
        }

        /**
         * Kept consistent with equals by combining only the two ints: channel 1, subway 2 gives 31
         * * 1 + 2 = 33.
         */
        public int hashCode() {
            int result = payChannel;
            result = 31 * result + paySubway;
            return result;
        }
    }

    @SerializedName("pay_config")
    public PayConfigInner mPayConfigInner;
}
