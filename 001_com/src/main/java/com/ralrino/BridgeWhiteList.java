/*
 * Decides whether a URL may use the bridge by comparing it with a list of entries, each tried as a
 * regular expression and as a plain host. The list is the static whiteList when set, otherwise the
 * one stored in shared preferences under bridge_white_list. Entries are tried in order, the first
 * hit wins, and isHostOf does the plain host comparison.
 */
package com.ralrino;

import android.net.Uri;

import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class BridgeWhiteList {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String BRIDGE_WHITE_LIST_KEY = "bridge_white_list";

    /**
     * Public and mutable; when non-null it takes precedence over the stored list, and its joined
     * entries are logged on every check.
     */
    public static List<String> whiteList;

    public static boolean allowAll(String url) {
        return true;
    }

    // url 从开头匹配白名单中的正则且匹配部分的 host 与 url 的 host 相同、host 完整匹配该正则，或 host 与白名单项的 host 相同或为其子域名时放行
    public static boolean isAllowedUrl(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 6355);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        try {
            List<String> whiteListData = null;
            if (null != whiteList) {
                StringBuilder printAll = new StringBuilder();
                for (int i = 0; i < whiteList.size(); i++) {
                    printAll.append(whiteList.get(i));
                }
                Timber.tag("gsdk_webview").d("getWhitelist is" + printAll.toString (), new Object[0]);
                whiteListData = whiteList;
            } else {
                whiteListData = (List<String>) SpUtil.getSharedPreferenceList(BRIDGE_WHITE_LIST_KEY, SdkCoreData.getInstance().getAppContext());
            }

            // No list, or a URL without a host, means the call is denied.
            if (null == whiteListData) {
                return false;
            }
            final String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            for (int i = 0; i < whiteListData.size(); i++) {
                // Null entries are skipped. An entry that is not a valid regex throws, and the
                // catch below then denies the URL even if a later entry would have matched.
                if (null != whiteListData.get(i)) {
                    Pattern pattern = Pattern.compile(whiteListData.get(i));
                    Matcher prefixMatcher = pattern.matcher(url);
                    if ((prefixMatcher.lookingAt() && host.equals(Uri.parse(prefixMatcher.group()).getHost()))
                            || pattern.matcher(host).matches()
                            || isHostOf(host, whiteListData.get(i))) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Uses the entry's parsed host or, for an entry with no scheme, the text before the first
     * slash. The comparison ignores case and also accepts subdomains. For example, entry "a.b/c"
     * yields "a.b", so host "M.A.B" matches through the ".a.b" suffix while "ma.b" does not.
     */
    private static boolean isHostOf(String host, String entry) {
        String entryHost = Uri.parse(entry).getHost();
        if (entryHost == null) {
            int slash = entry.indexOf('/');
            entryHost = slash >= 0 ? entry.substring(0, slash) : entry;
        }
        if (entryHost.isEmpty()) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String e = entryHost.toLowerCase(Locale.ROOT);
        return h.equals(e) || h.endsWith("." + e);
    }
}
