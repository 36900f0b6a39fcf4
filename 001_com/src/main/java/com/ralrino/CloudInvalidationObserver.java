/*
 * Bridges Room's invalidation tracker to RequestCloudLiveData: when a table it was registered for
 * changes, it calls invalidate on the held live data, which then recomputes its value.
 */
package com.ralrino;

import android.arch.persistence.room.InvalidationTracker;
import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Set;

public class CloudInvalidationObserver extends InvalidationTracker.Observer
{
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Held strongly here, while the tracker receives this observer only through addWeakObserver,
     * so the live data keeps the observer reachable.
     */
    final RequestCloudLiveData liveData;
    CloudInvalidationObserver(RequestCloudLiveData liveData, String table, String... tables) {
        super(table, tables);
        this.liveData = liveData;
    }

    public void onInvalidated(@NonNull Set<String> invalidatedTables) {
        if (PatchProxy.proxy(new Object[]{invalidatedTables},this,changeQuickRedirect,false,6869).isSupported){
            return;
        }

        this.liveData.invalidate();
    }
}
