/*
 * Wraps a service method and its arguments into a call that builds a Request and runs it through
 * the method's interceptors, with a per-call ServerCallInterceptor at the end of the chain.
 * execute does this on the calling thread, first sleeping if the global RequestThrottle matches
 * the request path. enqueue does the same work as tasks on the method's executor and reports the
 * outcome to the callback. When a throttle is enabled, enqueue first submits a preparation task
 * that builds the request, then submits the real task, whose priority becomes the throttle's sleep
 * time. The two tasks share okRequest, prepared and failure; timestamps for each phase go into the
 * method's CallMetrics, and executed, cancel, abort and tag state all come from the delegate.
 */
package com.ralrino;

import android.os.SystemClock;
import android.util.Log;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.ExpandCallback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.RealInterceptorChain;
import com.bytedance.retrofit2.mime.TypedInput;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

public class ChainedCall<T> implements Call<T>, CallExtension, CallInfoProvider {
    /**
     * Decides whether requests to a path are delayed and for how many milliseconds.
     */
    public static interface RequestThrottle {
        /**
         * Checked before shouldThrottle in execute; in enqueue it decides whether the two-task
         * scheduling is used at all.
         */
        boolean isEnabled();

        /**
         * Always called with the request's path from getPath(), not the full URL.
         */
        boolean shouldThrottle(String url);

        /**
         * Used two ways: as a Thread.sleep duration in execute and as the task priority in
         * enqueue.
         */
        int getSleepMillis();
    }

    /**
     * Patch hook read by PatchProxy at the top of each method; when a patch reports isSupported,
     * its result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so one throttle applies to every call; null turns throttling off entirely.
     */
    private static RequestThrottle throttle;
    /**
     * Created once per call and placed last in every chain; the executed and canceled state
     * reported by this class comes from it.
     */
    private final ServerCallInterceptor delegate;
    /**
     * Set only by enqueue's preparation task when building the request throws, then rethrown by
     * the call task so the callback's onFailure receives it.
     */
    private Throwable failure;
    /**
     * Set after the preparation task has built okRequest; getPriority consults the throttle only
     * once this is true, because okRequest may still be null before then.
     */
    private boolean prepared;
    /**
     * Built lazily and kept by enqueue's tasks and request(); execute rebuilds it on every call,
     * and executeChain sends whatever value it holds.
     */
    private Request okRequest;
    private final ApiMethod<T> serviceMethod;
    private final Object[] args;
    /**
     * Wall-clock start time, copied into the metrics as appLevelRequestStart when the chain runs.
     */
    private long startTimeMillis;

    /**
     * Replaces the throttle for all calls, including ones already enqueued whose tasks have not
     * yet read it.
     */
    public static void setThrottle(RequestThrottle requestThrottle) {
        throttle = requestThrottle;
    }

    public ChainedCall(ApiMethod<T> requestFactory, Object[] args) {
        this.serviceMethod = requestFactory;
        this.args = args;
        // The delegate is built here from the same service method, so a copy made with copyCall
        // gets fresh executed and canceled state.
        this.delegate = new ServerCallInterceptor(requestFactory);
    }

    @Override
    public SsResponse<T> execute() throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f4dc28d541d64b895f599eea0a823fc5");
        if (result.isSupported) {
            return (SsResponse) result.result;
        }
        CallMetrics retrofitMetrics = this.serviceMethod.getRetrofitMetrics();
        retrofitMetrics.phaseNStart = SystemClock.uptimeMillis();
        this.startTimeMillis = System.currentTimeMillis();
        retrofitMetrics.phaseUEnd = SystemClock.uptimeMillis();
        this.okRequest = this.serviceMethod.toRequest(null, this.args);
        retrofitMetrics.phaseVEnd = SystemClock.uptimeMillis();
        // isEnabled is checked before the path test. For example, if shouldThrottle matches and
        // getSleepMillis returns 300, the calling thread blocks for 300 ms before executeChain.
        if (throttle != null && throttle.isEnabled() && throttle.shouldThrottle(this.okRequest.getPath())) {
            int sleepMillis = throttle.getSleepMillis();
            Log.d("RequestThrottle", this.okRequest.getUrl() + " sleeps for " + sleepMillis + " milliseconds");
            Thread.sleep((long) sleepMillis);
        }
        return executeChain();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "b17ee713d6ada0d6ebbc10235bbdac35").isSupported) {
            return;
        }
        final CallMetrics retrofitMetrics = this.serviceMethod.getRetrofitMetrics();
        retrofitMetrics.phaseMStart = SystemClock.uptimeMillis();
        this.startTimeMillis = System.currentTimeMillis();
        if (callback != null) {
            if (this.delegate == null || !this.delegate.isExecuted()) {
                final Executor executor = this.serviceMethod.executor;
                // Only an ExpandCallback is passed to toRequest and later receives
                // onAsyncResponse; a plain Callback gets null there.
                final ExpandCallback expandCallback = callback instanceof ExpandCallback ? (ExpandCallback) callback : null;
                // The task that actually runs the call. It may be submitted directly or by the
                // preparation task below.
                final PriorityRunnable callRunnable = new PriorityRunnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0e5f49b3eca2c2480fccb9cf57f4c8f8").isSupported) {
                            return;
                        }
                        SsResponse response;
                        try {
                            // A build failure from the preparation task is delivered as a failure
                            // here rather than retried.
                            if (ChainedCall.this.failure != null) {
                                throw ChainedCall.this.failure;
                            }
                            // Skips the build when the preparation task already produced the
                            // request.
                            if (ChainedCall.this.okRequest == null) {
                                retrofitMetrics.phaseUEnd = SystemClock.uptimeMillis();
                                ChainedCall.this.okRequest = ChainedCall.this.serviceMethod.toRequest(expandCallback, ChainedCall.this.args);
                                retrofitMetrics.phaseVEnd = SystemClock.uptimeMillis();
                            }
                            response = ChainedCall.this.executeChain();
                        } catch (Throwable e) {
                            notifyFailure(e);
                            return;
                        }
                        notifyResponse(response);
                    }

                    // Exceptions thrown by the callback are printed and swallowed, so they never
                    // escape into the executor's thread.
                    private void notifyFailure(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, "c3254f901067f0017fd8b62073687b86").isSupported) {
                            return;
                        }
                        try {
                            callback.onFailure(ChainedCall.this, e);
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    }

                    // onResponse runs before onAsyncResponse. If onResponse throws,
                    // onAsyncResponse is skipped and the error is only printed.
                    private void notifyResponse(SsResponse<T> ssResponse) {
                        if (PatchProxy.proxy(new Object[]{ssResponse}, this, changeQuickRedirect, false, "6432bfc31393b86d184b675155538652").isSupported) {
                            return;
                        }
                        try {
                            callback.onResponse(ChainedCall.this, ssResponse);
                            if (expandCallback != null) {
                                expandCallback.onAsyncResponse(ChainedCall.this, ssResponse);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean isStreaming() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "26053a087e272685a79260f73062515b");
                        if (result.isSupported) {
                            return ((Boolean) result.result).booleanValue();
                        }
                        return ChainedCall.this.serviceMethod.streaming;
                    }

                    @Override
                    public int getPriority() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1441d6b43fcadd335b815fd8773a152d");
                        if (result.isSupported) {
                            return ((Integer) result.result).intValue();
                        }
                        if (ChainedCall.throttle == null || !ChainedCall.this.prepared || !ChainedCall.throttle.shouldThrottle(ChainedCall.this.okRequest.getPath())) {
                            return 0;
                        }
                        int sleepMillis = ChainedCall.throttle.getSleepMillis();
                        if (ChainedCall.this.okRequest != null) {
                            Log.d("RequestThrottle", ChainedCall.this.okRequest.getUrl() + " sleeps for " + sleepMillis + " milliseconds");
                        }
                        return sleepMillis;
                    }

                    @Override
                    public int getOffset() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "81d6311e7a38e3b2bb557b1cd4ed2e45");
                        if (result.isSupported) {
                            return ((Integer) result.result).intValue();
                        }
                        return ChainedCall.this.serviceMethod.priorityLevel;
                    }
                };
                // Without an enabled throttle the call task is submitted at once and builds its
                // own request when it runs.
                if (throttle == null || !throttle.isEnabled()) {
                    executor.execute(callRunnable);
                } else {
                    // Builds the request first so the throttle can see its path before the call runs.
                    executor.execute(new PriorityRunnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c1c4e4d5e883f874f7d369b625d7dfe5").isSupported) {
                                return;
                            }
                            try {
                                if (ChainedCall.this.okRequest == null) {
                                    CallMetrics retrofitMetrics = ChainedCall.this.serviceMethod.getRetrofitMetrics();
                                    retrofitMetrics.phaseUEnd = SystemClock.uptimeMillis();
                                    ChainedCall.this.okRequest = ChainedCall.this.serviceMethod.toRequest(expandCallback, ChainedCall.this.args);
                                    retrofitMetrics.phaseVEnd = SystemClock.uptimeMillis();
                                }
                                // Reached only when building succeeded or the request already
                                // existed; on an exception, failure is recorded instead and
                                // prepared stays false, so getPriority returns 0.
                                ChainedCall.this.prepared = true;
                            } catch (Throwable e) {
                                ChainedCall.this.failure = e;
                            }
                            // Submitted whether or not preparation failed, so a build error still
                            // reaches the callback through the rethrow of failure.
                            executor.execute(callRunnable);
                        }

                        @Override
                        public int getPriority() {
                            return 0;
                        }

                        @Override
                        public boolean isStreaming() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8f45922fd27816285a6f3d9f7f3acb8b");
                            if (result.isSupported) {
                                return ((Boolean) result.result).booleanValue();
                            }
                            return ChainedCall.this.serviceMethod.streaming;
                        }

                        @Override
                        public int getOffset() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "aa3c5240c31d6521a632df977d9c361d");
                            if (result.isSupported) {
                                return ((Integer) result.result).intValue();
                            }
                            return ChainedCall.this.serviceMethod.priorityLevel;
                        }
                    });
                }
            } else {
                // Reached when the delegate already reports it has executed.
                throw new IllegalStateException("Already executed.");
            }
        } else {
            throw new NullPointerException("callback == null");
        }
    }

    @Override
    public synchronized boolean isExecuted() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b19c018b4e460da89a833545d4d96b2a");
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (this.delegate == null || !this.delegate.isExecuted()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ff89f7770dc9c29c620553d763aa5657").isSupported) {
            return;
        }
        if (this.delegate != null) {
            this.delegate.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5db2ebbcc0528cbe45af072b2d8eba89");
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (this.delegate == null || !this.delegate.isCanceled()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Creates an unexecuted call from the same service method and arguments. Cached okRequest,
     * prepared and failure are not carried over.
     */
    public ChainedCall<T> copyCall() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "07bfcc19d61a0433e8fef483a8fab1db");
        if (result.isSupported) {
            return (ChainedCall) result.result;
        }
        return new ChainedCall<>(this.serviceMethod, this.args);
    }

    @Override
    public Request request() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d49fa50d93821705d63d3ba26c38bee7");
        if (result.isSupported) {
            return (Request) result.result;
        }
        if (this.delegate != null) {
            Request request = this.delegate.request();
            if (request != null) {
                return request;
            }
        }
        if (this.okRequest == null) {
            try {
                CallMetrics retrofitMetrics = this.serviceMethod.getRetrofitMetrics();
                retrofitMetrics.phaseUEnd = SystemClock.uptimeMillis();
                this.okRequest = this.serviceMethod.toRequest(null, this.args);
                retrofitMetrics.phaseVEnd = SystemClock.uptimeMillis();
            } catch (RuntimeException e) {
                throw e;
            } catch (IOException e) {
                throw new RuntimeException("Unable to create request.", e);
            }
        }
        return this.okRequest;
    }

    @Override
    public void abort() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "33a8fbd10830ac4197551c8e0cc8082f").isSupported) {
            return;
        }
        if (this.delegate != null) {
            this.delegate.abort();
        }
    }

    @Override
    public Object getTag() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "02209944b2a893fc41cd1e92308f521f");
        if (result.isSupported) {
            return result.result;
        }
        if (this.delegate != null) {
            return this.delegate.getTag();
        }
        return null;
    }

    /**
     * Converts a raw body with the service method's response converter.
     */
    public T convertBody(TypedInput typedInput) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{typedInput}, this, changeQuickRedirect, false, "e8499db78a125b71946f335cc059309e");
        if (result.isSupported) {
            return (T) result.result;
        }
        return this.serviceMethod.convertResponse(typedInput);
    }

    public CallMetrics getRetrofitMetrics() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "dbaf0f8a19ea9a209e4d3aeb25072acc");
        if (result.isSupported) {
            return (CallMetrics) result.result;
        }
        return this.serviceMethod.getRetrofitMetrics();
    }

    /**
     * Expects okRequest to be built already; execute and both enqueue paths make sure of this
     * before calling it.
     */
    SsResponse executeChain() throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c6d0cae156d527e59f6c673947df009e");
        if (result.isSupported) {
            return (SsResponse) result.result;
        }
        CallMetrics retrofitMetrics = this.serviceMethod.getRetrofitMetrics();
        retrofitMetrics.phaseOStart = SystemClock.uptimeMillis();
        // A fresh list is filled, so adding the delegate never changes the service method's own
        // interceptor list. The delegate goes last, after every method interceptor has handled the
        // request.
        List linkedList = new LinkedList();
        linkedList.addAll(this.serviceMethod.interceptors);
        linkedList.add(this.delegate);
        retrofitMetrics.appLevelRequestStart = this.startTimeMillis;
        retrofitMetrics.beforeAllInterceptors = System.currentTimeMillis();
        // The chain starts at index 0, so the first method interceptor receives okRequest first.
        SsResponse response = new RealInterceptorChain(linkedList, 0, this.okRequest, this, retrofitMetrics).proceed(this.okRequest);
        // Attaches the same metrics object the phases above were written into.
        response.setRetrofitMetrics(retrofitMetrics);
        return response;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "07bfcc19d61a0433e8fef483a8fab1db");
        if (result.isSupported) {
            return result.result;
        }
        return copyCall();
    }

    @Override
    public Call clone_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "07bfcc19d61a0433e8fef483a8fab1db");
        if (result.isSupported) {
            return (Call) result.result;
        }
        return copyCall();
    }
}
