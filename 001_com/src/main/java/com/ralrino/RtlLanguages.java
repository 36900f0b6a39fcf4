/*
 * Answers two right-to-left questions: isRtl reads the layout direction from a context's
 * configuration, while isRtlLanguage checks a language code against a whitelist filled once when
 * the single instance is built. The whitelist holds only "ar" and lookup uses exact string
 * equality, so "ar" matches but "AR" or "ar-EG" do not.
 */
package com.ralrino;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class RtlLanguages {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily by getInstance with double-checked locking; its constructor loads the
     * whitelist.
     */
    public static RtlLanguages instance;
    private List<String> languages = new ArrayList<>();

    public static RtlLanguages getInstance(){
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7172);
        if (patchRedirectResult.isSupported) {
            return (RtlLanguages) patchRedirectResult.result;
        }
        if (instance == null){
            synchronized (RtlLanguages.class){
                if (instance == null){
                    instance = new RtlLanguages();
                }
            }
        }
        return instance;
    }

    private RtlLanguages(){
        loadLanguages();
    }

    /**
     * 判断是否为rtl布局
     */
    public static boolean isRtl(Context context) {
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 7173);
        if (patchRedirectResult.isSupported) {
            return (Boolean) patchRedirectResult.result;
        }
        // getLayoutDirection exists only from API level 17, so older devices and a null context
        // report left-to-right.
        if (context != null && Build.VERSION.SDK_INT >= 17) {
            return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } else {
            return false;
        }
    }

    public boolean isRtlLanguage(String lang) {
        PatchProxyResult patchRedirectResult = PatchProxy.proxy(new Object[]{lang}, this, changeQuickRedirect, false, 7174);
        if (patchRedirectResult.isSupported) {
            return (Boolean) patchRedirectResult.result;
        }
        // Null or empty input returns false before the list is consulted.
        if (TextUtils.isEmpty(lang) || languages == null || languages.isEmpty()) {
            return false;
        } else {
            return languages.contains(lang);
        }
    }

    /**
      *@ brief 采用白名单方式判断
     */
    private void loadLanguages() {
        // When the patch proxy handles this call, the list stays empty and isRtlLanguage returns
        // false for every input.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7175).isSupported) {
            return;
        }

        // white rtl locales

        // Arabic
        languages.add("ar");
    }
}
