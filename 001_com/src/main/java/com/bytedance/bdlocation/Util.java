package com.bytedance.bdlocation;

import android.content.Context;
import android.location.Location;
import android.support.v4.content.PermissionChecker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.BDLocationDeserializer;
import com.ralrino.BDLocationSerializer;
import com.ralrino.LocationDeserializer;
import com.ralrino.LocationSerializer;
import com.ralrino.SuperFieldExclusionStrategy;

import java.util.Collection;

public class Util {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static Gson sGson = null;
    static {
        // Hierarchy adapters also cover subclasses of Location and BDLocation. The same exclusion
        // strategy applies in both directions, so round trips keep the same fields.
        sGson = new GsonBuilder().addDeserializationExclusionStrategy(new SuperFieldExclusionStrategy())
                .addSerializationExclusionStrategy(new SuperFieldExclusionStrategy())
                .registerTypeHierarchyAdapter(Location.class, new LocationSerializer())
                .registerTypeHierarchyAdapter(Location.class, new LocationDeserializer())
                .registerTypeHierarchyAdapter(BDLocation.class,new BDLocationSerializer())
                .registerTypeHierarchyAdapter(BDLocation.class,new BDLocationDeserializer())
                .create();

    }

    /**
     * Return codes of checkLocationPermissions.
     */
    public static int LOCATION_PERMISSION_OK = 1;
    public static int LOCATION_PERMISSION_NO = 71;

    public static boolean isEmpty(Collection collection) {
        // Hotfix hook: a loaded patch may replace this method's result
        PatchProxyResult ret = PatchProxy.proxy(new Object[]{collection}, null, changeQuickRedirect, true, 572);
        // A supporting patch must return a Boolean here, or the cast throws.
        if (ret.isSupported)
            return (Boolean) ret.result;

        // Null counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }


    public static int checkLocationPermissions(Context context) {
        PatchProxyResult ret = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 573);
        if (ret.isSupported)
            return (Integer) ret.result;

        final String[] fineLocationPermissions = {
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        };
        // Either permission is enough: holding only ACCESS_COARSE_LOCATION still returns
        // LOCATION_PERMISSION_OK.
        for (String locationPermission : fineLocationPermissions) {
            if (PermissionChecker.checkSelfPermission(context, locationPermission) == PermissionChecker.PERMISSION_GRANTED)
                return LOCATION_PERMISSION_OK;
        }
        return LOCATION_PERMISSION_NO;
    }



}
