/*
 * Collects query parameters as an ordered map from each key to a list of string values, and
 * appends them to a base URL. The add methods append to a key's list and create the list on first
 * use, so repeated keys keep every value in insertion order. buildUrl encodes all values through
 * UrlEncodedUtils, while getFlatParams keeps only the first value of each key. Methods with a
 * PatchProxy check return the patch's result instead when the proxy reports the call as supported.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RequestParams {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * LinkedHashMap keeps keys in first-insertion order, which fixes their order in the built
     * query string and the flat map.
     */
    private final Map<String, List<String>> params = new LinkedHashMap<>();

    private String mUrl;

    public RequestParams(String url) {
        mUrl = url;
    }

    public RequestParams() {
        mUrl = null;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void addInt(String k, int v) {
        if (PatchProxy.proxy(new Object[]{k, new Integer(v)}, this, changeQuickRedirect, false, "c8a1330f6fec9a3f4440b6c8c55bb4d4").isSupported) {
            return;
        }
        // Existing lists are changed in place; the put below only matters for a key seen for the
        // first time.
        List<String> value = params.get(k);
        if (value == null) {
            value = new LinkedList<>();
        }
        value.add(String.valueOf(v));
        params.put(k, value);
    }

    public void addLong(String k, long v) {
        if (PatchProxy.proxy(new Object[]{k, new Long(v)}, this, changeQuickRedirect, false, "e13706b0b734228ddfb2f934c1ac77d8").isSupported) {
            return;
        }
        List<String> value = params.get(k);
        if (value == null) {
            value = new LinkedList<>();
        }
        value.add(String.valueOf(v));
        params.put(k, value);
    }

    public void addDouble(String k, double v) {
        if (PatchProxy.proxy(new Object[]{k, new Double(v)}, this, changeQuickRedirect, false, "09a5b1dbd0e4c6c81e24ce1515b938b1").isSupported) {
            return;
        }
        List<String> value = params.get(k);
        if (value == null) {
            value = new LinkedList<>();
        }
        value.add(String.valueOf(v));
        params.put(k, value);
    }

    public void addString(String k, String v) {
        if (PatchProxy.proxy(new Object[]{k, v}, this, changeQuickRedirect, false, "66aacb61bc19ed9353873afae633c1b0").isSupported) {
            return;
        }
        List<String> value = params.get(k);
        if (value == null) {
            value = new LinkedList<>();
        }
        // String.valueOf turns a null value into the text "null" rather than failing.
        value.add(String.valueOf(v));
        params.put(k, value);
    }

    public Map<String, String> getFlatParams() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "971206b2c28087d64090e890f5d8608c");
        if (proxy.isSupported) {
            return (Map<String, String>) proxy.result;
        }
        Map<String, String> ret = new LinkedHashMap<>();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                String k = entry.getKey();
                // Keys that StringUtils.isEmpty reports as empty are left out of the flat map.
                if (StringUtils.isEmpty(
                        k)) {
                    continue;
                }
                List<String> lv = entry.getValue();
                // A key with an empty list maps to "", and after addInt("a", 1) then addInt("a",
                // 2) the flat map holds a=1.
                String v = "";
                if (lv != null && lv.size() > 0) {
                    v = lv.get(0);
                }
                ret.put(k, v);
            }
        }
        return ret;
    }

    public Map<String, List<String>> getParamLists() {
        // Returns the live map, so a caller's changes alter this object's parameters.
        return params;
    }

    public String buildUrl() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "95f4209f091f143643d9e8e11648fa60");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // With no parameters the base URL comes back unchanged, even when it is null.
        if (params.isEmpty()) {
            return mUrl;
        }
        String param = UrlEncodedUtils.format(params,
                "UTF-8");
        // A null or empty base yields just the encoded query text.
        if (mUrl == null || mUrl.length() == 0)
            return param;

        // A base that already has a query gets '&': "/a?x=1" with encoded "y=2" becomes
        // "/a?x=1&y=2".
        if (mUrl.indexOf('?') >= 0) {
            return mUrl + "&" + param;
        }
        return mUrl + "?" + param;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9c5b761101ab6d9a9b898b464ecc38cf");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Printing an instance shows the full URL with its encoded parameters.
        return buildUrl();
    }
}
