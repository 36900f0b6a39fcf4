/*
 * Room invalidation observer that forwards table-change notifications to its RequestCloudLiveData
 * by calling invalidate. The constructor passes the watched table names straight to
 * InvalidationTracker.Observer. The set of changed tables is not inspected, so a change to any
 * watched table triggers invalidation.
 */
package com.ralrino;

import android.arch.persistence.room.InvalidationTracker;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Set;

public class RequestCloudInvalidationObserver extends InvalidationTracker.Observer {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The LiveData to invalidate; it is set once in the constructor.
     */
    final RequestCloudLiveData liveData;
    RequestCloudInvalidationObserver(RequestCloudLiveData requestCloudLiveData, String str, String... strArr) {
        super(str, strArr);
        this.liveData = requestCloudLiveData;
    }

    @Override
    public void onInvalidated(@NonNull Set<String> set) {
        if (PatchProxy.proxy(new Object[]{set}, this, changeQuickRedirect, false, "d9ccdf81f9104cd7a73a7de254a2bdf1").isSupported) {
            return;
        }
        this.liveData.invalidate();
    }
}
