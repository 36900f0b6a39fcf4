/*
 * Keeps string values as user data on an Android account through AccountManager. Until bindAccount
 * supplies an account, saveString parks values in pendingData and getString reads them from there.
 * After binding, writes go straight to the account, and reads still prefer any value left in
 * pendingData. bindAccount posts a main-thread task that copies every pending entry onto the new
 * account and then empties the map. String arrays are stored as one newline-joined string, and
 * each public method first lets the patch proxy take over the call if a patch supports it.
 */
package com.ralrino;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountUserDataStore extends IdCache {
    /**
     * Bound to the main looper, so the flush posted by bindAccount runs on the main thread after
     * bindAccount has returned.
     */
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    public static ChangeQuickRedirect changeQuickRedirect;
    public final AccountManager accountManager;
    public Account account;
    /**
     * A concurrent map, because callers write it while the posted flush task iterates and clears
     * it.
     */
    public final ConcurrentHashMap<String, String> pendingData = new ConcurrentHashMap<>();

    @Override // com.ralrino.IdCache
    public void saveString(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, "9f9f4c44961046a284e1a6f07699b120").isSupported) {
            return;
        }
        if (this.account == null) {
            // No account bound yet: keep the value until one is
            this.pendingData.put(key, value);
        } else if (key == null || value == null) {
        } else {
            // Drops any pending copy, because getString prefers pendingData and would otherwise
            // keep returning the older value.
            this.pendingData.remove(key);
            try {
                this.accountManager.setUserData(this.account, key, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override // com.ralrino.IdCache
    public String getString(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "776de641eb8871298e916b945d80e038");
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        if (this.account == null) {
            return this.pendingData.get(key);
        }
        // A value not yet flushed by the posted task takes priority over what the account holds.
        String pending = key == null ? null : this.pendingData.get(key);
        if (pending != null) {
            return pending;
        }
        try {
            return this.accountManager.getUserData(this.account, key);
        } catch (Throwable e) {
            e.printStackTrace();
            // A failure reads the same as an absent key.
            return null;
        }
    }

    public AccountUserDataStore(Context context) {
        this.accountManager = AccountManager.get(context);
    }

    @Override // com.ralrino.IdCache
    public String[] getStringArray(String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "622684b81c8927420a4edafed67893a6");
        if (proxy.isSupported) {
            return (String[]) proxy.result;
        }
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // For example, "a\nb" gives {"a", "b"}; a missing or empty value gives null rather than an
        // empty array.
        return value.split("\n");
    }

    @Override // com.ralrino.IdCache
    public void saveStringArray(String key, String[] lines) {
        if (PatchProxy.proxy(new Object[]{key, lines}, this, changeQuickRedirect, false, "819ea76bd1389b13e2d26321e6bb9de8").isSupported) {
            return;
        }
        if (key == null || lines == null) {
        } else {
            // For example, {"x", "y"} is stored as "x\ny"; an element that itself holds a newline
            // comes back as two elements.
            saveString(key, TextUtils.join("\n", lines));
        }
    }

    public void bindAccount(final Account new_account) {
        if (PatchProxy.proxy(new Object[]{new_account}, this, changeQuickRedirect, false, "2e2244e791bcca5dd22947906fa1615a").isSupported || new_account == null) {
            return;
        }
        // The account is set before the flush, so saves made from here on go straight to the
        // account while older ones wait for the posted task.
        this.account = new_account;
        if (this.pendingData == null || this.pendingData.size() <= 0) {
            return;
        }
        // Flush the values stored before the account was bound
        handler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "68ab611942ba4038f122006646b8ffdc").isSupported) {
                    return;
                }
                try {
                    if (AccountUserDataStore.this.pendingData != null && AccountUserDataStore.this.pendingData.size() > 0 && AccountUserDataStore.this.accountManager != null) {
                        for (Map.Entry<String, String> e : AccountUserDataStore.this.pendingData.entrySet()) {
                            if (e != null) {
                                // Writes to the account captured at bind time, so a later
                                // bindAccount call does not redirect this batch.
                                AccountUserDataStore.this.accountManager.setUserData(new_account, e.getKey(), e.getValue());
                            }
                        }
                        // Reached only if every write succeeded; if one throws, the map stays
                        // intact and getString keeps serving those values.
                        AccountUserDataStore.this.pendingData.clear();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override // com.ralrino.IdCache
    @SuppressLint({"MissingPermission"})
    public void remove(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "ea9019ccc9f4eafc8d27353b3046604d").isSupported) {
            return;
        }
        if (this.pendingData != null && this.pendingData.containsKey(key)) {
            this.pendingData.remove(key);
        }
        try {
            if (this.account != null && this.accountManager != null) {
                // A null value removes the key from the account's user data; any failure here is
                // ignored so that the parent removal still runs.
                this.accountManager.setUserData(this.account, key, null);
            }
        } catch (Exception e) {
        }
        super.remove(key);
    }
}
