/*
 * Looks up the device's country, province, city and country code through the BDLocation client. It
 * writes them to the app log header and to shared preferences, then serves them back from those
 * preferences. initLocationSDK must run first, because it configures the library and creates the
 * single-thread scheduler that reportCountry uses for delayed retries. reportCountry tries a
 * lookup on the caller's thread and reschedules itself in 10 second steps when the lookup fails.
 * reportCountryCache and getLocationInfo only read the preference keys that updateLocationStatus
 * writes.
 */
package com.bytedance.ugame.module.location.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.bytedance.ugame.module.location.api.ILocationService;
import com.bytedance.ugame.module.location.api.model.Location;
import com.ralrino.AppLogHeaderManager;
import com.ralrino.LocationResponse;
import com.ralrino.StringUtils;
import com.ralrino.TTNetLocationBridge;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocationService implements ILocationService {

    /**
     * Created in initLocationSDK with one thread, so retries and the final lookup run one at a
     * time; it stays null until then.
     */
    ScheduledExecutorService executors;

    @Override
    public void initLocationSDK(Application application) {
        BDLocationConfig.init(application);
        BDLocationConfig.setDebug(false);
        BDLocationConfig.setChineseChannel(true);
        BDLocationConfig.setUpload(true);
        BDLocationConfig.setIsUploadGPS(true);
        BDLocationConfig.setUploadWIFI(true);
        BDLocationConfig.setWifiNum(10);
        BDLocationConfig.setUploadPoi(true);
        BDLocationConfig.setPoiNum(10);
        BDLocationConfig.setUploadBaseSite(true);
        BDLocationConfig.setLocale(Locale.CHINA);
        BDLocationConfig.setIsUploadGPS(true);

        executors = Executors.newScheduledThreadPool(1);

        TTNetLocationBridge.bindLocationService(application, this);
    }

    @Override
    public void reportCountry(Context context) {
        // The public entry starts at retryCount 0; the private overload below holds the retry
        // schedule.
        reportCountry(context, 0);
    }

    /**
     * 将 lbs 定位信息更新到 header
     * @param retryCount 重试次数
     *                   0 表示第一次请求
     *                   1 表示第一次失败后，第二次请求
     *                   2 表示第二次失败后，第三次请求（此时请求的 lbs 定位，并更新 SP）
     */
    private void reportCountry(final Context context, final int retryCount) {
        // Trace of lookups: call 0 runs at once, and an empty or failed result at count 0 or 1
        // schedules the next count 10 s later. Count 2 schedules one last lookup, so there are at
        // most four lookups over about 30 s plus lookup time. Any exception is printed and ends
        // the chain, including a schedule on a null executors when initLocationSDK was skipped.
        try {
            // 获取国家、省份、城市和国家码，失败时返回 null
            String[] location = getLocationByLbs();
            if (location != null && location.length == 4) {
                String country = location[0];
                String province = location[1];
                String city = location[2];
                String countryCode = location[3];

                // A result counts as found if any one of the four fields is non-empty, so a result
                // with only countryCode set still updates the header and the cache.
                boolean noLocationInfo = StringUtils.isEmpty(country) && StringUtils.isEmpty(province)
                        &&  StringUtils.isEmpty(city) && StringUtils.isEmpty(countryCode);
                if (!noLocationInfo) {
                    updateLocationStatus(context, country, province, city, countryCode);
                    return;
                }
            }

            // 如果失败或为空，延迟10s再去请求
            if (retryCount < 2) {
                // The retry calls this same method with count+1, so success on any retry stops the
                // chain through the return above.
                executors.schedule(new Runnable() {
                    @Override
                    public void run() {
                        reportCountry(context, retryCount+1);
                    }
                }, 10000, TimeUnit.MILLISECONDS);
            } else if(retryCount == 2) {
                // The last lookup writes whatever four values come back, even all empty, and
                // schedules nothing further; a null or wrong-length array is dropped.
                executors.schedule(new Runnable() {
                    @Override
                    public void run() {
                        String[] location = getLocationByLbs();
                        if (location != null && location.length == 4) {
                            updateLocationStatus(context, location[0], location[1], location[2], location[3]);
                        }
                    }
                }, 10000, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportCountryCache(Context context) {
        // Pushes the cached country, province and city into the header without checking for empty
        // values; the country code is not read here.
        String country_key = "location_country";
        String province_key = "location_province";
        String city_key = "location_city";
        String country = SpUtil.getSharedPreferences(country_key, context);
        String province = SpUtil.getSharedPreferences(province_key, context);
        String city = SpUtil.getSharedPreferences(city_key, context);
        AppLogHeaderManager.setLocationInfo(country, province, city);
    }

    @Override
    public Location getLocationInfo(Context context) {
        String country_key = "location_country";
        String province_key = "location_province";
        String city_key = "location_city";
        String country_code_key = "location_country_code";

        String country = SpUtil.getSharedPreferences(country_key, context);
        String province = SpUtil.getSharedPreferences(province_key, context);
        String city = SpUtil.getSharedPreferences(city_key, context);
        String country_code = SpUtil.getSharedPreferences(country_code_key, context);

        // Returns null only when country, province and city are all empty; a cached country code
        // alone still yields null.
        if (TextUtils.isEmpty(country) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
            return null;
        }

        return new Location(country, province, city, country_code);
    }

    /**
     * 通过 LBS 获得地理位置
     * @return String[4] 其中 String[0] = 国家；String[1] = 省份；String[2] = 城市；String[3] = 国家码
     */
    private String[] getLocationByLbs() {
        // Declared outside the try so that finally stops the client on every path, including early
        // returns and exceptions.
        BDLocationClient client = null;
        try {
            client = new BDLocationClient("projectG");

            LocationResponse result = client.getBdLBSResult(false);
            if (result == null || result.location == null) {
                return null;
            }

            BDLocation bdLocation = LocationUtil.locationResultToBDLocation(result.location);
            if (bdLocation == null) {
                return null;
            }

            String country = bdLocation.getCountry();
            String province = bdLocation.getAdministrativeArea();
            String city = bdLocation.getCity();
            // The country code comes from the raw result, not the converted BDLocation, and stays
            // null when the result has no country object.
            String countryCode = null;
            if (result.location.country != null) {
                countryCode = result.location.country.code;
            }
            return new String[]{country, province, city, countryCode};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (client != null) {
                client.stopLocation();
            }
        }
    }

    /**
     * 更新位置状态，写入 header 和 SP 缓存
     */
    private void updateLocationStatus(Context context, String country, String province,
                                      String city, String countryCode) {
        // These key strings are shared with reportCountryCache and getLocationInfo; renaming one
        // here means those methods no longer find the value.
        String country_key = "location_country";
        String province_key = "location_province";
        String city_key = "location_city";
        String country_code_key = "location_country_code";

        // 更新 header 和 SP
        AppLogHeaderManager.setLocationInfo(country, province, city);
        SpUtil.setSharedPreferences(country_key, country, context);
        SpUtil.setSharedPreferences(province_key, province, context);
        SpUtil.setSharedPreferences(city_key, city, context);
        SpUtil.setSharedPreferences(country_code_key, countryCode, context);
    }
}
