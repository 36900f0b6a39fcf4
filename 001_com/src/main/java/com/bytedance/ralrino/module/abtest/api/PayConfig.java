/*
 * Gson mapping of pay settings: pay_config holds the list of available channels and the
 * use_new_pay int. PayChannel instances are compared by channel and subway only.
 */
package com.bytedance.ralrino.module.abtest.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayConfig {

    @SerializedName("pay_config")
    public PayConfigInner mPayConfigInner;

    public static class PayConfigInner {

        /**
         * 可用的支付通道
         */
        @SerializedName("available_pay_channel")
        public List<PayChannel> mAvailablePayChannel;

        /**
         * 是否使用新的支付流程
         */
        @SerializedName("use_new_pay")
        public int useNewPay;
    }


    public static class PayChannel {
        /**
         * 支付通道
         */
        @SerializedName("pay_channel")
        public int payChannel;

        /**
         * 支付渠道
         */
        @SerializedName("pay_subway")
        public int paySubway;

        /**
         * 是否是推荐的支付通道
         */
        @Expose
        public boolean isRecommend = false;

        /**
         * 是否是上次支付成功的支付通道
         */
        @Expose
        public boolean isLastSuccessful = false;

        public PayChannel(int payChannel, int paySubway) {
            this.payChannel = payChannel;
            this.paySubway = paySubway;
        }

        public PayChannel() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Because getClass equality is required, a subclass instance never equals a
            // PayChannel. isRecommend and isLastSuccessful take no part, so channels that differ
            // only in those flags are equal and a set keeps one of them.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PayChannel that = (PayChannel) o;

            if (payChannel != that.payChannel) {
                return false;
            }
            return paySubway == that.paySubway;
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals. Example: channel 1, subway 2 gives 31*1 + 2 =
            // 33.
            int result = payChannel;
            result = 31 * result + paySubway;
            return result;
        }
    }

}
