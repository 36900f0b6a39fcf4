/*
 * Looks up the device's country, province, city and country code through the location SDK, reports
 * the first three and caches all four in shared preferences. initLocationSDK configures the SDK
 * and creates the scheduler that reportCountry uses for retries, so it must run first.
 * reportCountry makes one query and then up to three delayed follow-ups, 10 seconds apart.
 * getLocationInfo and reportCountryCache read back the preference keys that updateLocationStatus
 * writes, without querying again.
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
import com.ralrino.LbsResult;
import com.ralrino.LocationInitializer;
import com.ralrino.LocationReporter;
import com.ralrino.StringUtils;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LocationService implements ILocationService {
  /**
   * Single-thread scheduler for delayed retries. It is null until initLocationSDK runs, and a
   * retry scheduled before then throws inside reportCountry's try and is only printed.
   */
  ScheduledExecutorService executors;

  @Override
  public void initLocationSDK(Application context) {
    // 初始化SDK
    BDLocationConfig.init(context);
    BDLocationConfig.setDebug(false); // 设置是否打印debug日志

    BDLocationConfig.setChineseChannel(true); // 设置是否使用国内渠道
    BDLocationConfig.setUpload(true); // 设置是否有上传权限
    BDLocationConfig.setIsUploadGPS(true); // 设置是否上传GPS
    BDLocationConfig.setUploadWIFI(true); // 设置是否上报WIFI
    BDLocationConfig.setWifiNum(10); // 设置最多上报WIFI数目
    BDLocationConfig.setUploadPoi(true); // 设置是否上报PoI
    BDLocationConfig.setPoiNum(10); // 设置最多上报poi数目
    BDLocationConfig.setUploadBaseSite(true); // 设置是否上传baseSite
    BDLocationConfig.setLocale(Locale.CHINA);
    BDLocationConfig.setIsUploadGPS(true);  // 设置是否上传GPS

    // With one thread, queued retries run one after another and off the caller's thread.
    executors = Executors.newScheduledThreadPool(1);

    LocationInitializer.init(context, this);
  }

  @Override
  public void reportCountry(final Context context) {
    reportCountry(context, 0);
  }

  /**
   * retryCount 0 is the first try. If tries 0, 1 and 2 all fail, a fourth and last query runs
   * about 30 seconds after try 0.
   */
  private void reportCountry(final Context context, final int retryCount) {
    try {
      String[] tmp = getLocationByLbs();
      // Expects the four entries in the order built by getLocationByLbs: country, province, city,
      // country code.
      if (null != tmp && tmp.length == 4) {
        String country = tmp[0];
        String province = tmp[1];
        String city = tmp[2];
        String country_code = tmp[3];

        // One non-empty field is enough. For example, a result with only a country code is still
        // reported and cached.
        if (!StringUtils.isEmpty(country) || !StringUtils.isEmpty(province)
            || !StringUtils.isEmpty(city) || !StringUtils.isEmpty(country_code)) {
          updateLocationStatus(context, country, province, city, country_code);
          return;
        }
      }

      // No usable result yet: retry later
      if (retryCount < 2) {
        // Schedules the next attempt with retryCount + 1, so attempts 1 and 2 go through this same
        // check.
        executors.schedule(new Runnable() {
          @Override
          public void run() {
            reportCountry(context, retryCount + 1);
          }
        }, 10 * 1000, TimeUnit.MILLISECONDS);
      } else if (retryCount == 2) {
        // The last attempt stores whatever four-entry result it gets, even when every field is
        // empty, and never reschedules.
        executors.schedule(new Runnable() {
          @Override
          public void run() {
            String[] tmp = getLocationByLbs();
            if (null != tmp && tmp.length == 4) {
              updateLocationStatus(context, tmp[0], tmp[1], tmp[2], tmp[3]);
            }
          }
        }, 10 * 1000, TimeUnit.MILLISECONDS);
      }
    } catch (Exception e) {
      // Scheduling or SDK failures end the attempt chain here, without a retry.
      e.printStackTrace();
    }
  }

  @Override
  public void reportCountryCache(Context context) {
    // Re-reports the cached place without a new lookup. The cached country code is not passed.
    LocationReporter.report(
        SpUtil.getSharedPreferences("location_country", context),
        SpUtil.getSharedPreferences("location_province", context),
        SpUtil.getSharedPreferences("location_city", context));
  }

  @Override
  public Location getLocationInfo(Context context) {
    String country = SpUtil.getSharedPreferences(
        "location_country",
        context);
    String province = SpUtil.getSharedPreferences(
        "location_province",
        context);
    String city = SpUtil.getSharedPreferences(
        "location_city",
        context);
    String country_code = SpUtil.getSharedPreferences(
        "location_country_code",
        context);

    // Returns null only when country, province and city are all empty. A cached country code on
    // its own does not produce a Location.
    if (TextUtils.isEmpty(country) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city)) {
      return null;
    }
    Location location = new Location(country, province, city, country_code);
    return location;
  }

  /**
   * Returns null when the SDK gives no result, the conversion fails or anything throws. The
   * finally block stops the client on every path, including the early returns.
   */
  private String[] getLocationByLbs() {
    BDLocationClient bdLocationClient = null;
    try {
      bdLocationClient = new BDLocationClient("projectG");

      LbsResult lbsResult = bdLocationClient.getBdLBSResult(false);
      if (null == lbsResult || null == lbsResult.locationResult) {
        return null;
      }

      BDLocation bdLocation = LocationUtil.locationResultToBDLocation(lbsResult.locationResult);
      if (null == bdLocation) {
        return null;
      }

      String country = bdLocation.getCountry();
      String province = bdLocation.getAdministrativeArea();
      String city = bdLocation.getCity();
      String countryCode = null;

      // The country code stays null when the result has no address, while the other three fields
      // may still be set.
      if (null != lbsResult.locationResult.address) {
        countryCode = lbsResult.locationResult.address.countryCode;
      }

      return new String[]{country, province, city, countryCode};
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != bdLocationClient) {
        bdLocationClient.stopLocation();
      }
    }
    return null;

  }

  private void updateLocationStatus(
      Context context,
      String country,
      String province,
      String city,
      String country_code) {
    // Reports before caching, and writes under the same keys that getLocationInfo and
    // reportCountryCache read.
    LocationReporter.report(country, province, city);

    SpUtil.setSharedPreferences(
        "location_country",
        country, context);
    SpUtil.setSharedPreferences(
        "location_province",
        province, context);
    SpUtil.setSharedPreferences(
        "location_city",
        city, context);
    SpUtil.setSharedPreferences(
        "location_country_code",
        country_code, context);
  }
}
