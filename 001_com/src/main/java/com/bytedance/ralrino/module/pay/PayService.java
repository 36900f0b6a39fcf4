package com.bytedance.ralrino.module.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.ralrino.framework.module.callback.ICallback;
import com.bytedance.ralrino.framework.module.network.AppExecutors;
import com.bytedance.ralrino.framework.module.network.IRetrofitService;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.module.abtest.api.PayConfig;
import com.bytedance.ralrino.module.pay.api.IPayService;
import com.bytedance.ralrino.rocketapi.pay.RocketPayResult;
import com.bytedance.ralrino.rocketapi.pay.UnionPayInfo;
import com.bytedance.ralrino.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ralrino.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ralrino.sdk.module.core.internal.network.TTHttpApi;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates the order with the SDK's pay server (in the pay channel the pay settings recommend) and
 * asks the billing service for it; each answer is mapped to the game's RocketPayResult.
 */
public class PayService implements IPayService {

    @Override
    public void pay(Activity activity, UnionPayInfo payInfo, ICallback<RocketPayResult> callback) {
        if (TextUtils.isEmpty(payInfo.getProductId()) || payInfo.getAmount() <= 0) {
            callback.onFailed(RocketPayResult.newRocketErrorPayResult(RocketPayResult.ERROR_CREATE_ORDER,
                    "product id and a positive amount are required"));
            return;
        }
        Map<String, String> order = new HashMap<>();
        order.put("product_id", payInfo.getProductId());
        order.put("amount", String.valueOf(payInfo.getAmount()));
        order.put("currency", String.valueOf(payInfo.getCurrency()));
        order.put("role_id", String.valueOf(payInfo.getRoleId()));
        order.put("server_id", String.valueOf(payInfo.getServerId()));
        order.put("extra_info", String.valueOf(payInfo.getExtraInfo()));
        order.put("user_id", GameSdkConfig.getUniqueId());
        order.put("access_token", GameSdkConfig.getAccessToken());
        order.put("pay_channel", String.valueOf(payChannel()));
        AppExecutors.getInstance().networkIO().execute(() -> {
            RocketPayResult result;
            try {
                JSONObject created = post("gsdk/pay/create_order", order);
                if (created.optInt("code", -1) != 0) {
                    result = RocketPayResult.newRocketErrorPayResult(RocketPayResult.ERROR_CREATE_ORDER,
                            created.optString("message"));
                } else {
                    String orderId = created.getJSONObject("data").getString("order_id");
                    Map<String, String> bill = new HashMap<>();
                    bill.put("order_id", orderId);
                    bill.put("pay_channel", order.get("pay_channel"));
                    JSONObject billed = post("gsdk/pay/billing", bill);
                    int code = billed.optInt("code", RocketPayResult.ERROR_CHANNEL_ERROR);
                    result = code == 0 ? RocketPayResult.newSuccessPayResult()
                            : RocketPayResult.newChannelErrorPayResult(code, billed.optString("message"));
                    result.setGameOrderId(orderId);
                }
            } catch (Exception e) {
                result = RocketPayResult.newRocketErrorPayResult(RocketPayResult.ERROR_CHANNEL_ERROR, String.valueOf(e.getMessage()));
            }
            result.setGameProductId(payInfo.getProductId());
            RocketPayResult answer = result;
            AppExecutors.getInstance().mainThread().execute(() -> {
                if (answer.getSdkCode() == 0) {
                    callback.onSuccess(answer);
                } else {
                    callback.onFailed(answer);
                }
            });
        });
    }

    /**
     * The recommended channel of the pay settings, else the first one; 0 when none is configured.
     */
    private int payChannel() {
        IABTestService abTest = ServiceManager.get().getService(IABTestService.class);
        PayConfig config = abTest == null ? null : abTest.getPaySettings();
        if (config == null || config.mPayConfigInner == null || config.mPayConfigInner.mAvailablePayChannel == null
                || config.mPayConfigInner.mAvailablePayChannel.isEmpty()) {
            return 0;
        }
        for (PayConfig.PayChannel channel : config.mPayConfigInner.mAvailablePayChannel) {
            if (channel.isRecommend) {
                return channel.payChannel;
            }
        }
        return config.mPayConfigInner.mAvailablePayChannel.get(0).payChannel;
    }

    private JSONObject post(String path, Map<String, String> form) throws Exception {
        String body = ServiceManager.get().getService(IRetrofitService.class)
                .createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(TTHttpApi.class)
                .doPost(ChannelConstants.GSDK_SERVER_URL + path, new ArrayList<>(), form).execute().body();
        return new JSONObject(body);
    }
}
