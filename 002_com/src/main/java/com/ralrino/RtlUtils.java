/*
 * Answers two right-to-left questions: isRtl reads the layout direction of a context's
 * configuration, and isRtlLanguage looks a language code up in a list filled once when the single
 * instance is built. The static check needs no instance; the language check uses the instance from
 * getInstance, whose constructor creates and fills the list.
 */
package com.ralrino;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class RtlUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static volatile RtlUtils instance;

    private List<String> rtlLanguages;

    public static RtlUtils getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "525ac9bd0009556de1ed5fd9c93a0dcd");
        if (proxy.isSupported) {
            return (RtlUtils) proxy.result;
        }
        if (instance == null) {
            synchronized (RtlUtils.class) {
                if (instance == null) {
                    instance = new RtlUtils();
                }
            }
        }
        return instance;
    }

    private RtlUtils() {
        this.rtlLanguages = new ArrayList();
        initRtlLanguages();
    }

    public static boolean isRtl(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "8bba4fb3ee926639ee0dd687c9bc18e9");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // getLayoutDirection exists from API 17, so older devices always get false; 1 is the
        // right-to-left layout direction value.
        return context != null && Build.VERSION.SDK_INT >= 17 && context.getResources().getConfiguration().getLayoutDirection() == 1;
    }

    public boolean isRtlLanguage(String language) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{language}, this, changeQuickRedirect, false, "61006fa637422564ce7412642fff4cd3");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Lookup is an exact, case-sensitive list match: "ar" is true, while "AR" or "ar-EG" is
        // false.
        if (TextUtils.isEmpty(language) || this.rtlLanguages == null || this.rtlLanguages.isEmpty()) {
            return false;
        }
        return this.rtlLanguages.contains(language);
    }

    // Language codes that are written right to left.
    private void initRtlLanguages() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4f4b386697b4bace80593ac2bc5c5065").isSupported) {
            return;
        }
        this.rtlLanguages.add("ar");
    }
}
