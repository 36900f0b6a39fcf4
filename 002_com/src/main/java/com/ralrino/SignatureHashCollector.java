/*
 * Records a hash of the app's own first signing certificate in a JSON object under "sig_hash", as
 * one of the BaseCollector implementations. collect first lets a Robust patch take over the call.
 * Otherwise it looks up the running package with its signatures, hashes the first signature's
 * bytes through HashHelper, and adds the key only when a hash was produced.
 */
package com.ralrino;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class SignatureHashCollector extends BaseCollector {
    public static ChangeQuickRedirect changeQuickRedirect;
    public final Context context;

    public SignatureHashCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override // com.ralrino.BaseCollector
    public boolean collect(JSONObject json) throws Throwable {
        Object[] args = {json};
        PatchProxyResult proxy = PatchProxy.proxy(args, this, changeQuickRedirect, false, "97c212721a83db2cd48e4ea520be2a0d");
        // When a hot patch is installed for this method, its result replaces the whole body below.
        if (proxy.isSupported) {
            return (Boolean) proxy.result;
        }
        String hash = null;
        PackageManager packageManager = this.context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // 64 = PackageManager.GET_SIGNATURES
            packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 64);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged and leaves packageInfo null, so collect still returns true
            // but adds no key.
            Logger.error("U SHALL NOT PASS!", e);
        }
        if (packageInfo != null) {
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                Signature signature = signatures[0];
                if (signature != null) {
                    hash = HashHelper.hash(signature.toByteArray());
                }
            }
        }
        if (hash != null) {
            json.put("sig_hash", hash);
        }
        return true;
    }
}
