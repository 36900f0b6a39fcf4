/*
 * Fetches A/B test settings over the network and turns the reply into a settings Response. request
 * builds a Retrofit client for IS_BASE_URL through the registered IRetrofitService. It sends the
 * SDK open id and create time from ABTestService together with SETTINGS_SOURCE, and runs the call
 * synchronously. An exception, a null body or a non-success message yields a Response with success
 * false; otherwise buildResponse converts the settings and vid_info maps to JSON objects.
 */
package com.ralrino;

import com.bytedance.news.common.settings.api.RequestService;
import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.retrofit2.Call;
import com.bytedance.ralrino.framework.module.network.IRetrofitService;
import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ralrino.module.abtest.api.IABTestService;
import com.bytedance.ralrino.module.abtest.impl.ABTestService;
import com.bytedance.ugame.module.abtest.impl.api.UpdateSettingsApi;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

import timber.log.Timber;

public class AbTestSettingsRequest implements RequestService {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String IS_BASE_URL = "https://settings.example/";
    public static final String SETTINGS_SOURCE = "unionSDK";

    @Override
    public Response request() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6328);
        if (proxyResult.isSupported) {
            return (Response) proxyResult.result;
        }
        IRetrofitService retrofitService = ServiceManager.get().getService(IRetrofitService.class);
        UpdateSettingsApi api = retrofitService.createNewRetrofit(IS_BASE_URL)
                .create(UpdateSettingsApi.class);
        // The cast requires the service registered for IABTestService to be ABTestService itself;
        // any other implementation throws ClassCastException here.
        ABTestService service = (ABTestService) ServiceManager.get().getService(IABTestService.class);
        Call<AbTestSettingsResponse> ss = api.fetchSettings(true,
                service.getSdkOpenId(), service.getCreateTime(), SETTINGS_SOURCE);

        AbTestSettingsResponse response = null;
        try {
            // execute() blocks the calling thread until the reply is read or an exception is
            // thrown.
            response = ss.execute().body();
            Timber.tag("{IABTestService}").i("perfrom request abtest settings success.");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response == null || !response.isSuccess()) {
            Response failResult = new Response();
            failResult.success = false;
            return failResult;
        }
        return buildResponse(response);
    }

    private Response buildResponse(AbTestSettingsResponse settingsResponse) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{settingsResponse}, this, changeQuickRedirect, false, 6329);
        if (proxyResult.isSupported) {
            return (Response) proxyResult.result;
        }
        // A reply with no data gives null instead of a failed Response, even though request
        // already accepted its message.
        if (settingsResponse.data != null) {
            Response response = new Response();
            try {
                JSONObject settings = null;
                // Missing settings become an empty JSONObject, so SettingsData is always given an
                // object.
                if (settingsResponse.data.settings != null) {
                    settings = new JSONObject(settingsResponse.data.settings);
                } else {
                    settings = new JSONObject();
                }
                response.success = settingsResponse.isSuccess();
                response.settingsData = new SettingsData(settings, null);
                response.vidInfo = settingsResponse.data.vidInfo != null
                        ? new JSONObject(settingsResponse.data.vidInfo) : new JSONObject();
            } catch (Exception e) {
                // A conversion failure is only printed and the partly filled response is still
                // returned, e.g. with success and settingsData set but vidInfo unset when vid_info
                // fails to convert.
                e.printStackTrace();
            }
            return response;
        }
        return null;
    }
}
