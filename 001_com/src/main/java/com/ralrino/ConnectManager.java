/*
 * Serves location requests from one shared cached result instead of a fetch per request.
 * startRequest registers a request under a fresh id and posts a LocationPoller on the worker
 * looper. onLocationChanged and onError write the cached location or error under this instance's
 * lock. Each poller run reads that cache, delivers or retries, and reposts itself with the
 * request's token; results reach the callback through the main looper. stopRequest cancels pending
 * runs by token and releases the request, while a poller that ends by itself calls
 * LocationGeocoder.finishRequest.
 */
package com.ralrino;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.VisibleForTesting;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.bdlocation.client.LocationRequest;
import com.bytedance.bdlocation.service.QPSController;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class ConnectManager implements BDLocationClient.Callback {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Callbacks are posted here so they run on the main thread, while pollers run on
     * workerHandler's looper.
     */
    private Handler mainHandler;
    private Handler workerHandler;
    /**
     * Keyed by the id from requestCounter. The same id, as the one Integer instance kept in
     * tokens, is used as the Handler token of that request's poller messages.
     */
    private final Map<Integer, LocationRequest> requests;

    // One Integer instance per id, so that Handler token comparison by identity matches.
    private final Map<Integer, Integer> tokens = new ConcurrentHashMap<>();

    // Location fetch states.
    // Cached last location state, guarded by this instance.
    private BDLocation mLastLocation;
    /**
     * Wall-clock time of the last updateResult, set for errors as well as locations; shouldGiveUp
     * compares it with the request's trace start time.
     */
    private long lastLocationTime;
    /**
     * updateResult leaves at most one of mLastLocation and lastException non-null; both stay null
     * until the first result arrives.
     */
    private BDLocationException lastException;

    private QPSController qpsController;

    /**
     * incrementAndGet makes the first id 1, and ids are not reused unless the int wraps past its
     * maximum.
     */
    private AtomicInteger requestCounter;

    public ConnectManager(QPSController qpsController,Looper looper) {
        workerHandler = new Handler(looper);
        mainHandler = new Handler(Looper.getMainLooper());
        requests = new ConcurrentHashMap<>(50);
        requestCounter = new AtomicInteger(0);
        this.qpsController = qpsController;
    }

    @VisibleForTesting
    Handler getWorkerHandler() {
        return workerHandler;
    }

    @VisibleForTesting
    void setLastLocation(BDLocation l) {
        mLastLocation = l;
    }

    @VisibleForTesting
    void setLastLocationTime(long time) {
        lastLocationTime = time;
    }

    @VisibleForTesting
    Map<Integer, LocationRequest> getRequests() {
        return requests;
    }

    public int startRequest(LocationRequest request) {
        // If the patch proxy reports the call as supported, its result is returned and the body is
        // skipped; every method below that calls PatchProxy.proxy follows the same pattern.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 631);
        if (result.isSupported) {
            return (Integer) result.result;
        } else {
            int requestId = requestCounter.incrementAndGet();
            requests.put(requestId, request);
            qpsController.startLocation(requestId);

            LocationOption option = request.getOption();
            // The first run waits one interval, e.g. 5000 ms after now for a 5000 interval, and
            // with interval 0 it runs as soon as the looper is free. The token is what lets
            // stopRequest find this and every reposted run.
            workerHandler.postAtTime(new LocationPoller(requestId, request.getCallback(), option), tokenOf(requestId), SystemClock.uptimeMillis() + option.getInterval());
            return requestId;
        }
    }

    // Removes the pending poller of this request and releases the request.
    public void stopRequest(final int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 632).isSupported) {
            return;
        } else {
            // Handler matches tokens by identity, so this must use the instance held in tokens; it
            // runs before tokens.remove, because afterwards tokenOf would create a new Integer
            // that matches no pending run.
            workerHandler.removeCallbacksAndMessages(tokenOf(id));
            tokens.remove(id);
            qpsController.stopLocation(id);
            removeRequest(id);
        }
    }

    /**
     * Integer.valueOf returns a shared instance only for -128..127, so for id 1000 two calls give
     * different objects; putIfAbsent makes every caller get the first instance stored for the id.
     */
    private Integer tokenOf(int id) {
        Integer token = Integer.valueOf(id);
        Integer existing = tokens.putIfAbsent(id, token);
        return existing != null ? existing : token;
    }

    public boolean hasRequests() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 633);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // In this class, entries leave requests only through stopRequest, not when a poller
            // finishes on its own.
            return requests.size() != 0;
        }
    }

    /**
     * One poller per request; it reposts itself on the worker handler until a step returns -1 or
     * the max location time is exceeded.
     */
    public class LocationPoller implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final int id;
        private final BDLocationClient.Callback callback;
        private final LocationOption option;
        /**
         * Set only through the four-argument constructor; counted down when polling ends.
         */
        private CountDownLatch countDownLatch;
        /**
         * Incremented only when the poller reposts, so it counts the retries so far and is passed
         * to resolveDelay as the attempt count.
         */
        private int loopCount = 0;

        public LocationPoller(int id, BDLocationClient.Callback callback, LocationOption option) {
            this(id, callback, option, null);
        }

        @VisibleForTesting
        public LocationPoller(int id, BDLocationClient.Callback callback, LocationOption option, CountDownLatch countDownLatch) {
            this.id = id;
            this.callback = callback;
            this.option = option;
            this.countDownLatch = countDownLatch;
        }

        /*
         *   LocationOption.interval :   0:  単発ロケーション  >0 連続ロケーション
         *   Plan for 単発ロケーション:
         *           If there is a recent enough location, return it immediately.
         *           Once sendLocationRequest is onError, or just no location with adequate accuracy.
         *                (LocationOption.maxCacheTime >= locationTime), try again after 300ms.
         *           Once failed more than LocationOption.locationTimeOutMs or the allowed number of attempts, failed.
         *
         *   Plan for 連続ロケーション:
         *           polling location every LocationOption.interval, do callback.
         */
        @Override
        public final void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 638).isSupported) {
                return;
            } else {
                long delayInterval = 0L;
                if (this.option.getInterval() > 0L) {
                    delayInterval = pollLocation();
                } else {
                    delayInterval = resolveDelay(this.id, this.loopCount);
                }

                // 判断请求时间是否超过了Option.maxLocationTimeMs, 是则返回
                if (BDLocationConfig.getMaxLocationTimeMs() <= 0 || System.currentTimeMillis() - this.option.getTrace().getStartTimeMs() <= BDLocationConfig.getMaxLocationTimeMs()){
                    // -1 means the step delivered a final result; any other value, e.g. 300,
                    // reposts with the same token so stopRequest can still cancel it.
                    if (delayInterval != -1) {
                        ConnectManager.this.workerHandler.postAtTime(this, tokenOf(this.id), SystemClock.uptimeMillis() + delayInterval);
                        ++this.loopCount;
                    }else {
                        LocationGeocoder.getInstance().finishRequest(this.id);
                        if (this.countDownLatch != null) {
                            this.countDownLatch.countDown();
                        }
                    }
                }else {
                    LocationGeocoder.getInstance().finishRequest(this.id);
                    if (this.countDownLatch != null) {
                        this.countDownLatch.countDown();
                    }
                }


            }
        }

        // nextInterval = Option.getInterval()
        private long pollLocation() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 639);
            if (result.isSupported) {
                return (Long) result.result;
            }

            // Priority is mock, then cached location, then last error; if all are null nothing is
            // delivered this round.
            BDLocation mockLocation = BDLocationConfig.getMockLocation();
            BDLocation current = this.getLastLocationCopy();
            if (mockLocation != null) {
                this.deliverLocation(mockLocation);
            } else if (current != null) {
                this.deliverLocation(current);
            } else if (lastException != null) {
                this.deliverError(lastException);
            }

            // The unpatched body never returns -1, so continuous polling is ended by run's time
            // check or by stopRequest, not here.
            return option.getInterval();
        }

        // nextInterval = -1, deliver
        // nextInterval = 300, try again
        private long resolveDelay(int id, int remain) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{id, remain}, this, changeQuickRedirect, false, 640);
            if (result.isSupported) {
                return (Long) result.result;
            }

            // A mock location always wins and ends the request at once.
            BDLocation mockLocation = BDLocationConfig.getMockLocation();
            BDLocation current = this.getLastLocationCopy();
            if (mockLocation != null) {
                // 存在mock数据则，下发
                this.deliverLocation(mockLocation);
                return -1L;
            } else if (current != null) {
                // A cached location that checkCacheTime does not accept for maxCacheTime is
                // retried after 300 ms unless attempts are exhausted or the QPS controller reports
                // a limit; otherwise it is delivered even if old. With no timeout and 10 attempts,
                // runs with remain 0 to 9 retry and remain 10 delivers.
                if (!LocationUtil.checkCacheTime(current.getTime(), option.getMaxCacheTime()) && !shouldGiveUp(option, lastLocationTime, remain, 10) && !isQpsLimited(id)) {
                    return 300L;
                } else {
                    this.deliverLocation(current);
                    return -1L;
                }
            } else if (lastException != null) {
                // Errors are allowed 20 attempts instead of 10 before being delivered, giving the
                // provider longer to produce a location.
                if (!shouldGiveUp(option, lastLocationTime, remain, 20)) {
                    return 300L;
                } else {
                    this.deliverError(lastException);
                    return -1L;
                }
            } else {
                // Nothing cached yet: keep retrying, bounded only by run's max location time check
                // or by stopRequest.
                return 300L;
            }
        }

        private BDLocation getLastLocationCopy() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 641);
            if (result.isSupported) {
                return (BDLocation) result.result;
            } else {
                BDLocation lastLocationCopy;
                // Locks the same monitor as updateResult, and the caller gets a new BDLocation
                // built from the cached one rather than the cached object itself.
                synchronized (ConnectManager.this) {
                    if (mLastLocation == null) {
                        lastLocationCopy = null;
                    } else {
                        lastLocationCopy = new BDLocation(mLastLocation);
                    }
                    return lastLocationCopy;
                }
            }
        }

        /**
         * 当前值 时间还可以接受并且当前的尝试次数还在允许的最大次数之内
         *
         * @param lastLocationTime time of the last location result
         * @param remain           failed attempt times
         * @param maxAttempts      allowed max failure attempt times
         * @return true: give up.
         */
        private boolean shouldGiveUp(LocationOption option, long lastLocationTime, int remain, int maxAttempts) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{option, new Long(lastLocationTime), new Integer(remain), new Integer(maxAttempts)}, this, changeQuickRedirect, false, 642);
            if (result.isSupported) {
                return (Boolean) result.result;
            } else {
                // Without a positive timeout, only the attempt count matters: remain > maxAttempts
                // - 1.
                long locStartTime = option.getTrace().getStartTimeMs();
                long timeout = option.getLocationTimeOutMs();
                if (timeout <= 0) {
                    return remain > maxAttempts - 1;
                } else {
                    // One-shot requests retry every 300 ms, so that is the step used to estimate
                    // elapsed time.
                    long interval = option.getInterval() > 0 ? option.getInterval() : 300;
                    // With no result since the start, e.g. timeout 2000 at 300 ms steps: remain 6
                    // gives 1800, keep trying; remain 7 gives 2100, give up. A result after the
                    // start switches to counting attempts, and a time equal to the start matches
                    // neither branch and keeps trying.
                    if ((lastLocationTime < locStartTime) && remain * interval > timeout) {
                        // more than timeout
                        return true;
                    } else if ((lastLocationTime > locStartTime) && remain > maxAttempts - 1) {
                        // more than maxAttempts
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        /**
         * @return true: qps limit happened
         */

        private boolean isQpsLimited(int id) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 643);
            if (result.isSupported) {
                return (Boolean) result.result;
            } else {
                // No entry for this id counts as not limited; otherwise it is limited when the
                // value the entry returns exceeds 1.
                QPSController.a qps = qpsController.getQPS(id);
                if (qps == null) {
                    return false;
                }
                int count = qps.bV();
                return count > 1;
            }
        }

        private void deliverLocation(BDLocation location) {
            if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 644).isSupported) {
                return;
            } else {
                // The callback gets a separately built object while the trace records the
                // original, on the worker thread before the post.
                final BDLocation locationCopy = new BDLocation(location);
                option.getTrace().addTraceInfo(location);
                // 返回主线程
                ConnectManager.this.mainHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 646).isSupported) {
                            return;
                        } else {
                            if (BDLocationConfig.isDebug()) {
                                LogUtil.debug("BDLocation", "Client onLocationChanged");
                            }

                            // A null callback still gets the trace entry, but nothing is called.
                            if (callback != null) {
                                callback.onLocationChanged(locationCopy);
                            }

                        }
                    }
                });
            }
        }

        private void deliverError(BDLocationException error) {
            if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 645).isSupported) {
                return;
            } else {
                // Mirrors deliverLocation: the trace records the error here and the callback
                // receives a separately built exception on the main thread.
                final BDLocationException errorCopy = new BDLocationException(error);
                option.getTrace().addTraceInfo(error);

                // 返回主线程
                ConnectManager.this.mainHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 647).isSupported) {
                            return;
                        } else {
                            if (BDLocationConfig.isDebug()) {
                                LogUtil.debug("BDLocation", "Client onError");
                            }

                            if (callback != null) {
                                callback.onError(errorCopy);
                            }

                        }
                    }
                });
            }
        }
    }

    @Override
    public void onLocationChanged(BDLocation location) {
        if (PatchProxy.proxy(new Object[]{location}, this, changeQuickRedirect, false, 634).isSupported) {
            return;
        } else {
            // A location that is neither better than the cached one nor good by itself is ignored,
            // so the cache keeps the older result.
            if (LocationUtil.isBetterLocation(location, mLastLocation) || LocationUtil.isGoodLocation(location)) {
                updateResult(location, (BDLocationException) null);

                // Only accepted locations are saved to LocationGeocoder's location cache as well.
                LocationGeocoder.getInstance().getLocationCache().saveLocation(location);

                if (BDLocationConfig.isDebug()) {
                    LogUtil.debug("BDLocation", "ConnectManager : onLocationChanged, isBetter");
                }
            }
        }


    }

    @Override
    public void onError(BDLocationException error) {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 635).isSupported) {
            return;
        } else {
            // An error replaces the cached location, so later one-shot pollers take the error
            // branch of resolveDelay rather than delivering the old location.
            updateResult(null, error);
        }
    }

    private void updateResult(BDLocation location, BDLocationException error) {
        if (PatchProxy.proxy(new Object[]{location, error}, this, changeQuickRedirect, false, 636).isSupported) {
            return;
        } else {
            // Shared with getLastLocationCopy so a reader never sees a location replaced halfway.
            synchronized (this) {
                lastLocationTime = System.currentTimeMillis();
                if (location != null) {
                    mLastLocation = location;
                    lastException = null;
                } else {
                    lastException = error;
                    mLastLocation = null;
                }
            }
        }
    }

    private void removeRequest(int id) {
        if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 637).isSupported) {
            return;
        } else {
            final LocationRequest request = (LocationRequest) requests.get(id);
            // An unknown id, e.g. a second stopRequest for the same id, does nothing here.
            if (request == null) {
                return;
            }

            requests.remove(id);
            LocationOption option = request.getOption();
            LogUtil.info("BDLocation", option.toString());
            // The request's trace is closed after its option is logged.
            option.getTrace().endTrace();
        }
    }
}
