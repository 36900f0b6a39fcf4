/*
 * Turns a latitude and longitude into a one-line country, city and province text. reverseGeocode
 * queries the shared geocoder singleton with the "wgs" type. lookupMockLocation stores the
 * coordinates as the mock location in the location config, requests a result from a new client,
 * and also appends the country code. Both return null when no location comes back, and the mock
 * lookup also returns null after any exception.
 */
package com.ralrino;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDPoint;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

//封装一层逆地址解析和模拟地址解析
public class LocationGeocodeUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String reverseGeocode(double lat, double lng) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { new Double(lat), new Double(lng) }, null, changeQuickRedirect, true, 6551);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        BDPoint point = new BDPoint(lat, lng);
        BDLocation bdLocation = LocationGeocoder.getInstance().geocode(point,"wgs");
        if (bdLocation != null) {
            return "country: " + bdLocation.getCountry() + "   city: " + bdLocation.getCity() + "     province: "
                    + bdLocation.getAdministrativeArea();
        }

        return null;
    }

    public static String lookupMockLocation(double lat, double lng) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { new Double(lat), new Double(lng) }, null, changeQuickRedirect, true, 6552);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // The mock is built from the given coordinates and stored in the static location config,
        // not passed to the client directly.
        BDLocation mockLocation = new BDLocation("Mock", "Mock");
        mockLocation.setLatitude(lat);
        mockLocation.setLongitude(lng);

        BDLocationConfig.setMockLocation(mockLocation);

        try {
            BDLocationClient client = new BDLocationClient("projectG");
            LocationResponse response = client.getBdLBSResult(false);

            if (response == null || response.location == null) {
                return null;
            } else {
                // Names come from the converted BDLocation, while the country code is read from
                // the raw response's country object and stays null when that object is absent.
                BDLocation originLocation = LocationUtil.locationResultToBDLocation(response.location);

                if (originLocation != null) {
                    String contry = originLocation.getCountry();
                    String province = originLocation.getAdministrativeArea();
                    String city = originLocation.getCity();
                    String countryCode = null;
                    if (response.location.country != null) {
                        countryCode = response.location.country.code;
                    }

                    return "country: " + contry + "   city: " + city + "     province: " + province + "  countryCode: " + countryCode;
                }
            }
        } catch (Exception e) {
            // Any failure in the client call is printed, and the method falls through to return
            // null.
            e.printStackTrace();
        }

        return null;
    }
}
