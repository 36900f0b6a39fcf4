/*
 * Handles an A/B-test cloud command by feeding its JSON params into an AbTestStore. handle()
 * parses the message params and lets intercept() take the message first. Otherwise it records the
 * field/value pair, reports it once the store is ready, and passes the store's result back through
 * reportSuccess or reportFailure. setStore must be called before handle, or every message is
 * declined with false.
 */
package com.ralrino;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class AbTestModule extends BaseModule {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String VALUE_KEY = "value";
    private static final String FIELD_KEY = "field";

    private static final String SP_KEY = "spKey";
    private AbTestStore store;


    @Override
    public String getModuleName() {
        return ModuleName.ABTEST;
    }

    @Override
    public boolean handle(final CloudMessage cloudMessage) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cloudMessage}, this, changeQuickRedirect, false, "c4980e613e1b28c5ca71d56cb7889c59");
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else {
            final JSONObject params = new JSONObject(cloudMessage.getParams());
            // Without a store set through setStore, the message is declined with false.
            if (params != null && this.store != null) {
                if (this.intercept(params, cloudMessage)) {
                    return true;
                } else {
                    final String field = params.optString(FIELD_KEY);
                    if (TextUtils.isEmpty(field)) {
                        return false;
                    } else {
                        // get() is used here, not opt(), so a missing value key throws
                        // JSONException out of handle and nothing is recorded.
                        final Object value = params.get(VALUE_KEY);
                        this.store.recordEvent(field, value);
                        // The event is always recorded, but it is reported only while isReady() is
                        // true; a missing spKey is passed on as an empty string.
                        if (this.store.isReady()) {
                            final String spKey = params.optString(SP_KEY);
                            this.store.reportEvent(spKey, value);
                        }

                        final CommandResult result = this.store.getResult();
                        if (result.isSuccess()) {
                            this.reportSuccess(cloudMessage);
                        } else {
                            this.reportFailure(result.getMessage(), result.getData(), cloudMessage);
                        }

                        // Returns true whenever a field was present, even when the store's result
                        // was a failure.
                        return true;
                    }
                }
            } else {
                return false;
            }
        }
    }


    public void setStore(AbTestStore store) {
        this.store = store;
    }

}
