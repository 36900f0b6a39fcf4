/*
 * Exposes cloud-configuration results as LiveData that can be refreshed on demand. The constructor
 * wires a switchMap from the private trigger to CloudDataSource.requestCloud. Each emission of the
 * trigger drops the previously observed source and starts observing a fresh request result.
 * Observers read results through getCloudResult, and reset is the only thing that fires the
 * trigger.
 */
package com.ralrino;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.bytedance.ralrino.framework.module.network.Resource;
import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CloudRequestManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only the emission matters, not the value: reset always sets null, and the switchMap function
     * never reads its argument.
     */
    private final MutableLiveData<Resource<RequestCloudData>> requestTrigger = new MutableLiveData<>();

    private LiveData<Resource<RequestCloudData>> cloudResult;

    public CloudRequestManager(CloudDataSource cloudDataSource) {
        cloudResult = Transformations.switchMap(requestTrigger, new Function<Resource<RequestCloudData>, LiveData<Resource<RequestCloudData>>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Ignores the resource passed in and returns whatever LiveData the data source
            // produces for a new request.
            public LiveData<Resource<RequestCloudData>> requestCloud(Resource<RequestCloudData> resource){
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resource}, this, changeQuickRedirect, false, "104b42a5209477528d524ffdb2c1c58e");
                if (proxy.isSupported) {
                    return (LiveData)proxy.result;
                }
                return cloudDataSource.requestCloud();
            }

            // switchMap calls this once per trigger emission and observes the returned LiveData in
            // place of the previous one.
            public LiveData<Resource<RequestCloudData>> apply(Resource<RequestCloudData> resource){
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{resource}, this, changeQuickRedirect, false, "bd49b5880ea2179d67b7bd773ac22185");
                return proxy.isSupported ? (LiveData)proxy.result : requestCloud(resource);
            }
        });
    }

    public void reset(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1ecaddea1884807146b67fa3e8d204d1").isSupported) {
            return;
        }
        // setValue must be called on the main thread. If nothing is observing cloudResult yet, the
        // mediator is inactive, so the request starts only when an observer attaches.
        requestTrigger.setValue(null);//表示拉取云控的调用被触发，下列必然走刷新云控方法
    }

    public LiveData<Resource<RequestCloudData>> getCloudResult() {
        return cloudResult;
    }
}
