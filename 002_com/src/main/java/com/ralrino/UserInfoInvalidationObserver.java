/*
 * Room invalidation observer that forwards table-change notifications to its UserInfoLiveData by
 * calling invalidate. The constructor passes the watched table names straight to
 * InvalidationTracker.Observer. The set of changed tables is not inspected, so a change to any
 * watched table triggers invalidation.
 */
package com.ralrino;

import android.arch.persistence.room.InvalidationTracker;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Set;

public class UserInfoInvalidationObserver extends InvalidationTracker.Observer {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The LiveData to invalidate; it is set once in the constructor.
     */
    final UserInfoLiveData liveData;
    UserInfoInvalidationObserver(UserInfoLiveData userInfoLiveData, String str, String... strArr) {
        super(str, strArr);
        this.liveData = userInfoLiveData;
    }

    @Override
    public void onInvalidated(@NonNull Set<String> set) {
        if (PatchProxy.proxy(new Object[]{set}, this, changeQuickRedirect, false, "86775f012042788886de90b26fe66a85").isSupported) {
            return;
        }
        this.liveData.invalidate();
    }
}
