/*
 * Keeps a table of candidate hosts keyed by host name, probes them on a background executor and
 * picks one scheme and host pair that callers read through getSelectPair. A run is started by
 * trySelect from several triggers: a repeating main-looper timer, activity resume, connectivity
 * changes, repeated request failures on the chosen host, a config update that drops the chosen
 * host, and loading from preferences. Each run probes the channels in map order over https, keeps
 * the first one fast enough or else the lowest weighted cost, reports monitor events and then
 * persists the table and counters to the "ss_app_config" preferences. The selecting flag allows
 * one run at a time, and the channel map and selection are guarded by the NetChannelSelect.class
 * lock.
 */
package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.ttnet.TTNetInit;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.URI;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the WeakHandler callback so that the repeating timeout message is delivered to
 * handleMsg on the main thread.
 */
public class NetChannelSelect implements WeakHandler.IHandler {
    /**
     * Methods that begin with a PatchProxy.proxy call return the proxied result, or return at
     * once, when it reports isSupported; otherwise their own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String NETWORK_PATH = "/network/get_network/";
    /**
     * Log type for whole-run selection events sent by reportSelect.
     */
    private static final String SELECT_LOG_TYPE = "ss_net_channel_select";
    /**
     * Log type for per-probe events sent by reportSelectResult.
     */
    private static final String SELECT_RESULT_LOG_TYPE = "ss_net_channel_select_result";
    /**
     * Trigger name used by onRequestError; the probe loop compares "from" with it to skip
     * re-probing the currently selected host and scheme.
     */
    private static final String ERR_SELECT_TRIGGER = "onErr";

    /**
     * PREF_KEY_SELECT holds the whole toJson output, whose channel array sits under
     * PREF_KEY_HOST_LIST; the other keys hold the settings and counters that saveToEditor writes
     * and loadFromPrefs reads back.
     */
    private static final String PREF_KEY_SELECT = "i_host_select";
    private static final String PREF_KEY_HOST_LIST = "i_host_list";
    private static final String PREF_KEY_SELECT_INTERVAL = "i_host_select_interval";
    private static final String PREF_KEY_SELECT_INTERVAL_HTTP_TIMEOUT = "i_host_select_interval_http_timeout";
    private static final String PREF_KEY_MAX_FAIL = "i_host_max_fail";
    private static final String PREF_KEY_SELECT_NETCHANNEL_HOST = "i_host_select_netchannel_host";
    private static final String PREF_KEY_LAST_SELECT_TIME = "i_host_last_select_time";
    private static final String PREF_KEY_ATOMIC_LONG = "i_host_atomic_long";
    private static final String PREF_KEY_LAST_BSSID = "i_host_last_bssid";
    private static final String PREF_KEY_LAST_NET_TYPE = "i_host_last_net_type";

    /**
     * The only message code handled by handleMsg; it drives the repeating selection timer.
     */
    private static final int MSG_NET_CHANNEL_TIME_OUT = 105;


    private static NetChannelSelect instance;

    /**
     * Lazily builds the singleton with double-checked locking; the context passed on the first
     * call is kept for the life of the instance and contexts passed later are ignored.
     */
    public static NetChannelSelect getInstance(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "240d912ed097169d35840a01de9fe565");
        if (proxyResult.isSupported) {
            return (NetChannelSelect) proxyResult.result;
        }
        if (instance == null) {
            synchronized (NetChannelSelect.class) {
                if (instance == null) {
                    instance = new NetChannelSelect(context);
                }
            }
        }
        return instance;
    }

    private NetChannelSelect(Context context) {
        mContext = context;
    }

    /**
     * Returns the live synchronized map itself, so later updates by fromJson are visible through
     * it.
     */
    public Map<String, NetChannel> getNetChannels() {
        return netChannels;
    }

    /**
     * Reads the selection under the class lock and returns its scheme and host, or null when no
     * channel is selected.
     */
    public Pair<String, String> getSelectPair() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d03b00e8ba1749b5020946dc61d39e25");
        if (proxyResult.isSupported) {
            return (Pair) proxyResult.result;
        }
        synchronized (NetChannelSelect.class) {
            if (mSelectedNetChannel != null) {
                if (Logger.debug()) {
                    Logger.d("NetChannelSelect", "getSelectPair mSelectedNetChannel = " + mSelectedNetChannel.toString());
                }
                return new Pair<>(mSelectedNetChannel.scheme, mSelectedNetChannel.host);
            }
            return null;
        }
    }

    /**
     * Reads the detached copy made by setSelectedChannel without taking the lock; the copy holds
     * the measurements from the moment of selection, not later probe results.
     */
    public Pair<String, String> getUiSelectPair() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "73a5c98da3b979664188922e1a7fa8ba");
        if (proxyResult.isSupported) {
            return (Pair) proxyResult.result;
        }
        if (mUiSelectedNetChannel != null) {
            if (Logger.debug()) {
                Logger.d("NetChannelSelect", "getSelectPair mUiSelectedNetChannel = " + mUiSelectedNetChannel.toString());
            }
            return new Pair<>(mUiSelectedNetChannel.scheme, mUiSelectedNetChannel.host);
        }
        return null;
    }

    private final Context mContext;

    /**
     * Bound to the main looper, so timeout messages run on the main thread even though selection
     * runs on the executor.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Default 30 * 60 = 1800 seconds; multiplied by 1000 it becomes the 1,800,000 ms delay of the
     * repeating timer and the minimum age of the last run for onActivityResume and
     * onConnectivityChange.
     */
    private int selectIntervalSeconds = 30 * 60;
    /**
     * With the default 60, a failure-triggered reselect needs more than 60,000 ms since the last
     * run started.
     */
    private int httpTimeoutSeconds = 60;
    /**
     * isOverFailLimit compares with a strict greater-than, so with the default 2 the third counted
     * failure crosses the limit.
     */
    private int maxFailCount = 2;
    /**
     * Insertion order decides probe order and breaks ties in the fallback choice; keys are host
     * names.
     */
    private Map<String, NetChannel> netChannels = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Set when a run starts, not when it finishes, so interval checks measure from the start of
     * the last run.
     */
    private long lastSelectTime;
    private NetChannel mSelectedNetChannel;
    private NetChannel mUiSelectedNetChannel;
    /**
     * Starts at -1 and is incremented once per run, so the first run reports id 0; every event of
     * a run carries the same id.
     */
    private AtomicLong selectId = new AtomicLong(-1L);

    /**
     * lastBssid and lastNetType let onConnectivityChange tell whether the network really changed
     * since the last run.
     */
    private String lastBssid = null;
    private int lastNetType = -1;
    /**
     * TYPE_NONE equals the initial lastNetType of -1, so having no network at startup is not
     * treated as a change.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_UNKNOWN = -2;

    /**
     * Builds a detached snapshot for the UI; failCount is not copied and starts at 0, and a null
     * input gives null.
     */
    private NetChannel copyChannel(NetChannel from) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{from}, this, changeQuickRedirect, false, "36f53adf14e21f7671d2a56bbfdc1cce");
        if (proxyResult.isSupported) {
            return (NetChannel) proxyResult.result;
        }

        if (from == null) {
            return null;
        }
        NetChannel to = new NetChannel();
        to.host = from.host;
        to.maxTime = from.maxTime;
        to.weightTime = from.weightTime;
        to.copyStatusFrom(from);

        return to;
    }

    /**
     * Callers hold the class lock; the live reference is what probes and failure counting update,
     * while the copy gives getUiSelectPair a stable view.
     */
    private void setSelectedChannel(NetChannel netChannel) {
        if (PatchProxy.proxy(new Object[]{netChannel}, this, changeQuickRedirect, false, "964b7202cfce3d4b31188d20a71f4d3b").isSupported) {
            return;
        }
        mSelectedNetChannel = netChannel;

        mUiSelectedNetChannel = copyChannel(netChannel);
    }

    /**
     * Synchronized on the instance and returns at once while a run is in flight; a run also needs
     * a non-empty map, a non-null context, the main process, host selection turned on, an
     * available network and a stored config.
     */
    public synchronized void trySelect(final Context context, final String from) {
        if (PatchProxy.proxy(new Object[]{context, from}, this, changeQuickRedirect, false, "68c6b6bb076693ff52d597936a0a39c0").isSupported) {
            return;
        }
        if (selecting.get()) {
            return;
        }

        if (netChannels != null && netChannels.size() > 0) {
            if (context == null) {
                return;
            }
            try {
                if (!ProcessUtils.isMainProcess(context)) {
                    return;
                }
                if (!AppConfig.getInstance(context).isHostSelectOpen()) {
                    return;
                }
                if (Logger.debug()) {
                    Logger.d("NetChannelSelect", "trySelect");
                }
                if (!NetworkUtils2.isNetworkAvailable(context)) {
                    return;
                }

                if (!AppConfig.getInstance(context).isConfigStored()) {
                    return;
                }

                // The list holds the same NetChannel objects as the map, so results written into
                // them are seen through the map at once; only objects put in by fromJson during
                // the run differ.
                final List<NetChannel> channels = new LinkedList<NetChannel>();
                synchronized (NetChannelSelect.class) {
                    for (Map.Entry<String, NetChannel> entry : netChannels.entrySet()) {
                        channels.add(entry.getValue());
                    }
                }

                // Set here, before the executor starts, so every trySelect call until the worker
                // clears it returns at the selecting check; for example, two triggers inside
                // onConnectivityChange start only one run.
                selecting.getAndSet(true);
                lastSelectTime = System.currentTimeMillis();
                // Removing any pending timeout first restarts the repeating timer, so the next
                // periodic check comes one full interval after this run.
                handler.removeMessages(MSG_NET_CHANNEL_TIME_OUT);
                handler.sendEmptyMessageDelayed(MSG_NET_CHANNEL_TIME_OUT, selectIntervalSeconds * 1000);


                // Records the network identity at the start of the run; the BSSID is only
                // refreshed when the active network is wifi, so it keeps its old value otherwise.
                lastNetType = getNetType(context);
                if (lastNetType == ConnectivityManager.TYPE_WIFI) {
                    lastBssid = getBssid(context);
                }

                // Wraps the id: at Long.MAX_VALUE it is reset to -1 and the increment below then
                // yields 0.
                if (selectId.get() >= Long.MAX_VALUE) {
                    selectId.getAndSet(-1L);
                }
                selectId.getAndIncrement();


                ExecutorHolder.getExecutor().execute((new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "54db33fc198adb58e169308810bf48aa").isSupported) {
                            return;
                        }
                        try {
                            // Covers the map having been emptied between the size check and the
                            // copy; the run still persists and clears the flag.
                            if (channels == null || channels.size() <= 0) {
                                saveToPrefs(context);
                                selecting.getAndSet(false);
                                return;
                            }

                            // The local count of 1 makes the outer loop a single pass, with
                            // is_https set to true at its start and not changed inside it.
                            int maxFailCount = 1;
                            for (int i = 0; i < maxFailCount; ++i) {
                                boolean is_https = true;
                                // Counts probes that threw; compared with channels.size() below to
                                // decide whether the lowest-weight fallback may run.
                                int judge_count = 0;
                                // Holds a JSON snapshot of the selection as it was before this
                                // probe, used as the "pre" part of reportSelect events.
                                JSONObject select_detail = null;
                                Iterator<NetChannel> iterator = channels.iterator();

                                // Probe the channels in order; the first one accepted is selected right away
                                while (iterator.hasNext()) {
                                    NetChannel next = null;
                                    next = iterator.next();
                                    String host = next.host;
                                    String scheme = is_https ? "https" : "http";
                                    String url = scheme + "://" + host + NetChannelSelect.NETWORK_PATH;

                                    long select_time = System.currentTimeMillis();
                                    int select_cost = -1;
                                    // Starts at -2 and is replaced by 200 on success or by the
                                    // value computed in the failure branch.
                                    int status = -2;
                                    try {
                                        // On an "onErr" run the failing current host and scheme
                                        // are not probed: clearing its https measurements makes
                                        // getWeight fall back to the http cost or
                                        // Integer.MAX_VALUE, and continue skips judge_count, so
                                        // the fallback stays possible even if every other probe
                                        // fails.
                                        if (NetChannelSelect.ERR_SELECT_TRIGGER.equals(from) && mSelectedNetChannel != null && host.equals(mSelectedNetChannel.host) && scheme.equals(mSelectedNetChannel.scheme)) {
                                            if (is_https) {
                                                next.httpsSelectCost = -1;
                                                next.httpsSelectTime = -1;
                                                next.httpsStatus = -1;
                                                next.scheme = "https";
                                            } else {
                                                next.httpSelectCost = -1;
                                                next.httpSelectTime = -1;
                                                next.httpStatus = -1;

                                                next.scheme = "http";
                                            }
                                            continue;
                                        }

                                        // When the network is down, no probe is made and control
                                        // reaches the break after the try, ending the loop; the
                                        // fallback then works from measurements already stored.
                                        if (NetworkUtils2.isNetworkAvailable(context)) {
                                            // The response is only logged; returning without an
                                            // exception is what counts as success and is recorded
                                            // as status 200.
                                            String response = TTNetInit.getTTNetDepend().k(-1, url);
                                            if (Logger.debug()) {
                                                Logger.d("NetChannelSelect", "response = " + response);
                                            }
                                            // Elapsed milliseconds of the probe; a probe started
                                            // at 1000 that returns at 1180 gives a cost of 180.
                                            select_cost = (int) (System.currentTimeMillis() - select_time);
                                            if (mSelectedNetChannel != null) {
                                                select_detail = mSelectedNetChannel.toJson();
                                            }
                                            if (is_https) {
                                                next.httpsSelectCost = select_cost;
                                                next.httpsSelectTime = select_time;
                                                next.httpsStatus = 200;
                                            } else {
                                                next.httpSelectCost = select_cost;
                                                next.httpSelectTime = select_time;
                                                next.httpStatus = 200;
                                            }

                                            try {
                                                // The report reads back the values just stored in
                                                // the channel for the scheme that was probed.
                                                long timeStamp = is_https ? next.httpsSelectTime : next.httpSelectTime;
                                                String host2 = next.host;
                                                int cost = is_https ? next.httpsSelectCost : next.httpSelectCost;
                                                String scheme2 = is_https ? "https" : "http";
                                                status = is_https ? next.httpsStatus : next.httpStatus;
                                                reportSelectResult(context, from, timeStamp, host2, cost, scheme2, status);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }

                                            synchronized (NetChannelSelect.class) {
                                                // If the probed host is the current selection and
                                                // its new measurement exceeds maxTime, the selection
                                                // is cleared before anything else is chosen.
                                                if (mSelectedNetChannel != null && mSelectedNetChannel.host != null && mSelectedNetChannel.host.equals(next.host) && !mSelectedNetChannel.isFastEnough()) {
                                                    setSelectedChannel(null);
                                                }

                                                // Copies the measurements into the map entry when it
                                                // is a different object, which happens only if
                                                // fromJson replaced the map during the run.
                                                if (netChannels.containsKey(next.host)) {
                                                    NetChannel cache_channel = netChannels.get(next.host);
                                                    if (cache_channel != next) {
                                                        cache_channel.copyStatusFrom(next);
                                                    }
                                                }
                                            }

                                            // A slow channel is skipped unless any channel is
                                            // acceptable; judge_count is not incremented, so with
                                            // maxTime 300 and a cost of 450 the channel stays a
                                            // fallback candidate with weight 450 plus its
                                            // weightTime.
                                            if (!NetworkUtils2.acceptsAnyChannel(context) && !next.isFastEnough()) {
                                                continue;
                                            }

                                            synchronized (NetChannelSelect.class) {
                                                // The map entry, not the probe object, becomes the
                                                // selection; its scheme is set to the scheme just
                                                // probed so getSelectPair returns it.
                                                if (netChannels.containsKey(next.host)) {
                                                    NetChannel cache_channel = netChannels.get(next.host);
                                                    if (is_https) {
                                                        cache_channel.scheme = "https";
                                                    } else {
                                                        cache_channel.scheme = "http";
                                                    }
                                                    setSelectedChannel(cache_channel);
                                                    reportSelect(from, context, true, select_detail, null);
                                                } else {
                                                    // The host left the map during the run, so nothing
                                                    // is selected and the event carries the probed
                                                    // channel with "map_net_channel" set to "null".
                                                    setSelectedChannel(null);

                                                    try {
                                                        JSONObject tmpJson = new JSONObject();
                                                        tmpJson.put("net_channel", next.toJson());
                                                        tmpJson.put("map_net_channel", "null");
                                                        reportSelect(from, context, false, select_detail, tmpJson);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            // Every exit from the worker persists the state and
                                            // clears the selecting flag before returning; these
                                            // returns skip the final block after the loop.
                                            saveToPrefs(context);
                                            selecting.getAndSet(false);
                                            return;
                                        }

                                    } catch (Throwable e) {
                                        // Failure branch: the start time is kept but the cost is
                                        // set to -1, so getWeight and isFastEnough ignore this
                                        // scheme's measurement; status holds what the dependency's
                                        // "a" call returns for the throwable.
                                        if (mSelectedNetChannel != null) {
                                            select_detail = mSelectedNetChannel.toJson();
                                        }

                                        status = TTNetInit.getTTNetDepend().a(e, null);
                                        if (is_https) {
                                            next.httpsSelectCost = -1;
                                            next.httpsSelectTime = select_time;
                                            next.httpsStatus = status;

                                            next.scheme = "https";
                                        } else {
                                            next.httpSelectCost = -1;
                                            next.httpSelectTime = select_time;
                                            next.httpStatus = status;

                                            next.scheme = "http";
                                        }

                                        try {
                                            long timeStamp = is_https ? next.httpsSelectTime : next.httpSelectTime;
                                            String host3 = next.host;
                                            int cost = is_https ? next.httpsSelectCost : next.httpSelectCost;
                                            String scheme3 = is_https ? "https" : "http";
                                            reportSelectResult(context, from, timeStamp, host3, cost, scheme3, status);
                                        } catch (Throwable e2) {
                                            e2.printStackTrace();
                                        }

                                        // Same bookkeeping as the success path, so a failing
                                        // selected host that is now too slow is cleared and the
                                        // map entry gets the failure data.
                                        synchronized (NetChannelSelect.class) {
                                            if (mSelectedNetChannel != null && mSelectedNetChannel.host != null && mSelectedNetChannel.host.equals(next.host) && !mSelectedNetChannel.isFastEnough()) {
                                                setSelectedChannel(null);
                                            }

                                            if (netChannels.containsKey(next.host)) {
                                                NetChannel cache_channel = netChannels.get(next.host);
                                                if (cache_channel != next) {
                                                    cache_channel.copyStatusFrom(next);
                                                }
                                            }
                                        }

                                        // Counts this failed probe and moves on to the next
                                        // channel.
                                        judge_count++;
                                        continue;
                                    }
                                    // Reached only when the network was unavailable, since the
                                    // success path returns or continues and the skip and failure
                                    // paths continue.
                                    break;
                                }

                                // With is_https true this skips the fallback only when every
                                // channel threw; for example 3 channels with 2 failures and 1 slow
                                // reply give judge_count 2, not 3, so the slow one can still be
                                // chosen.
                                if (!is_https || judge_count != channels.size()) {
                                    // Otherwise take the channel with the lowest weighted cost
                                    NetChannel fastNetChannel = null;
                                    // The first channel with a measured cost seeds the minimum and
                                    // only a strictly smaller weight replaces it, so ties keep the
                                    // earlier channel in map order; for example A at 200 + 0 = 200
                                    // beats B at 150 + 100 = 250.
                                    for (NetChannel channel : channels) {
                                        if (fastNetChannel == null && channel.getWeight() < Integer.MAX_VALUE) {
                                            fastNetChannel = channel;
                                            continue;
                                        }

                                        if (fastNetChannel != null && channel.getWeight() < fastNetChannel.getWeight()) {
                                            fastNetChannel = channel;
                                        }
                                    }
                                    // Stays null when no channel has a measured cost, which leads
                                    // to clearing the selection below.
                                    if (fastNetChannel != null) {
                                        synchronized (NetChannelSelect.class) {
                                            if (netChannels.containsKey(fastNetChannel.host)) {
                                                NetChannel cache_channel = netChannels.get(fastNetChannel.host);
                                                if (is_https) {
                                                    cache_channel.scheme = "https";
                                                } else {
                                                    cache_channel.scheme = "http";
                                                }
                                                setSelectedChannel(cache_channel);
                                                reportSelect(from, context, true, select_detail, null);
                                            } else {
                                                setSelectedChannel(null);

                                                try {
                                                    JSONObject tmpJson = new JSONObject();
                                                    tmpJson.put("net_channel", fastNetChannel.toJson());
                                                    tmpJson.put("map_net_channel", "null");
                                                    reportSelect(from, context, false, select_detail, tmpJson);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        saveToPrefs(context);
                                        selecting.getAndSet(false);
                                        return;
                                    }
                                }

                            }

                            // No channel was chosen: the selection is cleared and the event lists
                            // every channel under "all" together with the previous selection.
                            synchronized (NetChannelSelect.class) {
                                JSONObject former_json = mSelectedNetChannel == null ? null : mSelectedNetChannel.toJson();

                                setSelectedChannel(null);
                                reportSelect(from, context, false, former_json, null);
                            }
                            saveToPrefs(context);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Clears the flag both after the no-selection path and after any exception
                        // in the run.
                        selecting.getAndSet(false);
                    }
                }));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends one event per probe with the run id; any exception while building or sending it is
     * swallowed.
     */
    private void reportSelectResult(Context context, String from, long timeStamp, String host, int cost, String scheme, int status) {
        if (PatchProxy.proxy(new Object[]{context, from, new Long(timeStamp), host, new Integer(cost), scheme, new Integer(status)}, this, changeQuickRedirect, false, "dfaa6ef802685d9b4e5cf7e0d36a4e74").isSupported) {
            return;
        }
        try {
            JSONObject tmpJson = new JSONObject();
            tmpJson.put("id", selectId.get());
            tmpJson.put("from", from);
            tmpJson.put("time", timeStamp);
            tmpJson.put("host", host);
            tmpJson.put("cost", cost);
            tmpJson.put("scheme", scheme);
            tmpJson.put("status", status);
            addToMonitor(context, SELECT_RESULT_LOG_TYPE, tmpJson);
        } catch (Throwable e) {
        }
    }

    /**
     * Builds one of three event shapes: a given payload gets "from" added, a successful pick gets
     * "pre" and "cur", and anything else gets "pre" and the full "all" list from toJson; "pre" is
     * an empty string when there was no previous selection.
     */
    private void reportSelect(String from, Context context, boolean isCurrentSelect, JSONObject former_json, JSONObject net_channel_json) {
        if (PatchProxy.proxy(new Object[]{from, context, new Byte(isCurrentSelect ? (byte) 1 : (byte) 0), former_json, net_channel_json}, this, changeQuickRedirect, false, "52b9fc04cca703bd181aed7b3461d39d").isSupported) {
            return;
        }
        try {
            if (net_channel_json != null) {
                net_channel_json.put("from", from);
                addToMonitor(context, SELECT_LOG_TYPE, net_channel_json);
            } else if (isCurrentSelect && mSelectedNetChannel != null) {
                JSONObject tmpJson = new JSONObject();
                tmpJson.put("id", selectId.get());
                tmpJson.put("pre", former_json == null ? "" : former_json);
                tmpJson.put("cur", mSelectedNetChannel.toJson());
                tmpJson.put("from", from);
                addToMonitor(context, SELECT_LOG_TYPE, tmpJson);
            } else {
                JSONObject tmpJson = new JSONObject();
                tmpJson.put("id", selectId.get());
                tmpJson.put("pre", former_json == null ? "" : former_json);
                tmpJson.put("all", toJson());
                tmpJson.put("from", from);
                addToMonitor(context, SELECT_LOG_TYPE, tmpJson);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses between sending events at once through monitorLogSend and queueing them in
     * monitorQueue.
     */
    private static boolean directMonitor = true;


    /**
     * Events with a null context, an empty log type or a null body are dropped without sending.
     */
    private void addToMonitor(Context context, String logType, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{context, logType, json}, this, changeQuickRedirect, false, "58fef49afd2adb591a3cb3acc03beca5").isSupported) {
            return;
        }
        if (context == null || StringUtils.isEmpty(logType) || json == null) {
            return;
        }
        try {
            if (directMonitor) {
                if (Logger.debug()) {
                    Logger.d("NetChannelSelect", " logType = " + logType + " json = " + json);
                }
                TTNetInit.getTTNetDepend().monitorLogSend(logType, json);
            } else {
                if (Logger.debug()) {
                    Logger.d("NetChannelSelect", "addToMonitor enqueue");
                }
                monitorQueue.offer(new Pair<String, JSONObject>(logType, json));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and unbounded, so it is shared by every instance and grows by one pair per queued
     * event.
     */
    private static final Queue<Pair<String, JSONObject>> monitorQueue = new LinkedBlockingQueue<Pair<String, JSONObject>>();

    /**
     * On each timeout it lets onActivityResume decide whether the interval has passed, then
     * schedules the next timeout, which keeps the timer repeating.
     */
    @Override
    public void handleMsg(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "ded486f300c9662476ffc1f43a028e7e").isSupported) {
            return;
        }
        if (msg == null) {
            return;
        }
        try {
            switch (msg.what) {
                case MSG_NET_CHANNEL_TIME_OUT: {
                    if (Logger.debug()) {
                        Logger.d("NetChannelSelect", "get MSG_NET_CHANNEL_TIME_OUT");
                    }
                    onActivityResume(mContext);
                    handler.sendEmptyMessageDelayed(MSG_NET_CHANNEL_TIME_OUT, selectIntervalSeconds * 1000);
                    break;
                }
                default:
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive match of the URI host against the map keys; a null URI gives false.
     */
    public boolean containsHost(URI url) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "30e0db5ddce4f6da72daba1b9bb2285e");
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (url == null) {
            return false;
        }
        String host = url.getHost();

        if (netChannels != null) {
            return netChannels.containsKey(host);
        }
        return false;
    }

    /**
     * Set by trySelect before the run is queued and cleared by the worker on each of its exits.
     */
    AtomicBoolean selecting = new AtomicBoolean(false);

    /**
     * Failures are counted only on the selected channel and only when the URI's host and scheme
     * both match it; a reselect is triggered once the count passes maxFailCount and more than
     * httpTimeoutSeconds have passed, for example a third failure 90 s after the last run with the
     * defaults 2 and 60.
     */
    public void onRequestError(Context context, URI uri) {
        if (PatchProxy.proxy(new Object[]{context, uri}, this, changeQuickRedirect, false, "f1e61ad94021d9baed354232f485c781").isSupported) {
            return;
        }
        if (context == null || uri == null) {
            return;
        }
        // The decision is made under the class lock, but trySelect is called after the lock is
        // released.
        try {
            boolean shouldSelect = false;
            synchronized (NetChannelSelect.class) {
                if (mSelectedNetChannel != null) {
                    mSelectedNetChannel.countFailure(uri);

                    long now = System.currentTimeMillis();
                    if (mSelectedNetChannel.isOverFailLimit() && now - lastSelectTime > httpTimeoutSeconds * 1000) {
                        if (Logger.debug()) {
                            Logger.d("NetChannelSelect", "select from addErrCount");
                        }
                        shouldSelect = true;
                    }
                }
            }
            if (shouldSelect) {
                trySelect(context, ERR_SELECT_TRIGGER);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs selection only when the last run started longer ago than the interval; since
     * lastSelectTime starts at 0, the first call before any load always qualifies.
     */
    public void onActivityResume(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "a8c14c92b9e378397fa2c964ce243d02").isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            if (System.currentTimeMillis() - lastSelectTime > selectIntervalSeconds * 1000) {
                if (Logger.debug()) {
                    Logger.d("NetChannelSelect", "select from onActivityResume");
                }
                trySelect(context, "onActivityResume");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks in order: on wifi a different non-null BSSID triggers a run and returns; then a
     * changed network type; then an elapsed interval, and later calls return early once a run is
     * in flight.
     */
    public void onConnectivityChange(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "9919751b7bb1d54e9e20d4ede3010da3").isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("NetChannelSelect", "select from onConnectivityChange");
        }
        try {
            int netType = getNetType(context);
            if (netType == ConnectivityManager.TYPE_WIFI) {
                String curBssid = getBssid(context);
                if (curBssid != null && !curBssid.equals(lastBssid)) {
                    trySelect(context, "onConnectivityChange");
                    return;
                }
            }
            if (lastNetType != netType) {
                trySelect(context, "onConnectivityChange");
            }
            if (System.currentTimeMillis() - lastSelectTime > selectIntervalSeconds * 1000) {
                trySelect(context, "onConnectivityChange");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the channel table from a host list, carrying over measurements of hosts already
     * known; missing interval keys reset the fields to 1800, 60 and 2, while lastSelectTime
     * changes only when its key is present.
     */
    public void fromJson(final Context context, JSONObject json) {
        if (PatchProxy.proxy(new Object[]{context, json}, this, changeQuickRedirect, false, "5b8042ed5789c7f47ca197189d83b926").isSupported) {
            return;
        }
        if (context == null || json == null) {
            return;
        }
        try {
            JSONArray netChannelJsonArray = json.optJSONArray(PREF_KEY_HOST_LIST);
            if (Logger.debug()) {
                Logger.d("NetChannelSelect", "fromJson = " + netChannelJsonArray.toString());
            }

            if (json.has(PREF_KEY_LAST_SELECT_TIME)) {
                lastSelectTime = json.optLong(PREF_KEY_LAST_SELECT_TIME);
            }
            selectIntervalSeconds = json.optInt(PREF_KEY_SELECT_INTERVAL, 30 * 60);
            httpTimeoutSeconds = json.optInt(PREF_KEY_SELECT_INTERVAL_HTTP_TIMEOUT, 60);
            maxFailCount = json.optInt(PREF_KEY_MAX_FAIL, 2);
            int length = netChannelJsonArray.length();
            Map<String, NetChannel> newNetChannels = new LinkedHashMap<String, NetChannel>();
            // An entry that fails to parse is skipped; a duplicate host replaces the earlier value
            // but keeps its original position in the LinkedHashMap.
            for (int i = 0; i < length; ++i) {
                try {
                    NetChannel channel = new NetChannel();
                    channel.fromJson(netChannelJsonArray.optJSONObject(i));
                    // Looks up the old table before it is replaced, so a kept host keeps its
                    // measurements and scheme while taking the new host, maxTime and weightTime.
                    NetChannel cache = netChannels.get(channel.host);
                    if (cache != null) {
                        channel.copyStatusFrom(cache);
                    }
                    newNetChannels.put(channel.host, channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            boolean reselect = false;
            // Clear and putAll run under the class lock, so code that locks the class never sees
            // the table half filled.
            synchronized (NetChannelSelect.class) {
                netChannels.clear();
                netChannels.putAll(newNetChannels);
                // A reselect is needed only when the selected host is missing from the new table.
                if (mSelectedNetChannel != null) {
                    String host = mSelectedNetChannel.host;
                    if (!netChannels.containsKey(host)) {
                        if (Logger.debug()) {
                            Logger.d("NetChannelSelect", "select from update");
                        }
                        reselect = true;
                    }
                }
            }
            if (reselect) {
                trySelect(context, "onUpdate");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty table; otherwise it holds only the channel array under
     * PREF_KEY_HOST_LIST, so settings are not part of this JSON.
     */
    private JSONObject toJson() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2fc76b4fd3cb9cd2528e685ce889d23a");
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        if (netChannels != null && netChannels.size() > 0) {
            JSONArray netChannelJsonArray = new JSONArray();
            synchronized (NetChannelSelect.class) {
                Set<Map.Entry<String, NetChannel>> entrySet = netChannels.entrySet();
                for (Map.Entry<String, NetChannel> entry : entrySet) {
                    if (entry != null) {
                        try {
                            netChannelJsonArray.put(entry.getValue().toJson());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            JSONObject result = new JSONObject();
            try {
                result.put(PREF_KEY_HOST_LIST, netChannelJsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }

    /**
     * Restores settings, counters and network identity first, then the table through fromJson,
     * then the selected host, and finally starts an "onInit" run if host selection is on.
     */
    public void loadFromPrefs(Context context, SharedPreferences prefs) {
        if (PatchProxy.proxy(new Object[]{context, prefs}, this, changeQuickRedirect, false, "71ccc6acfb0698541455ab47edc365a8").isSupported) {
            return;
        }
        if (prefs == null) {
            return;
        }
        try {
            String netChannelListString = prefs.getString(PREF_KEY_SELECT, null);
            selectIntervalSeconds = prefs.getInt(PREF_KEY_SELECT_INTERVAL, 30 * 60);
            httpTimeoutSeconds = prefs.getInt(PREF_KEY_SELECT_INTERVAL_HTTP_TIMEOUT, 60);
            maxFailCount = prefs.getInt(PREF_KEY_MAX_FAIL, 2);
            lastSelectTime = prefs.getLong(PREF_KEY_LAST_SELECT_TIME, 0);
            long atomicLong = prefs.getLong(PREF_KEY_ATOMIC_LONG, -1);
            lastBssid = prefs.getString(PREF_KEY_LAST_BSSID, null);
            lastNetType = prefs.getInt(PREF_KEY_LAST_NET_TYPE, -1);

            // Same wrap as in trySelect, so a stored Long.MAX_VALUE restarts the ids from -1.
            if (atomicLong >= Long.MAX_VALUE) {
                atomicLong = -1;
            }
            if (selectId != null) {
                selectId.getAndSet(atomicLong);
            }
            // Without a stored table the method returns before restoring a selection or starting a
            // run.
            if (StringUtils.isEmpty(netChannelListString)) {
                return;
            }

            JSONObject json = null;
            try {
                json = new JSONObject(netChannelListString);
                fromJson(context, json);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Looks the stored host up in the rebuilt table; a host no longer present leaves the
            // selection null.
            String recordSelectedNetChannelHost = prefs.getString(PREF_KEY_SELECT_NETCHANNEL_HOST, "");
            if (!StringUtils.isEmpty(recordSelectedNetChannelHost)) {
                synchronized (NetChannelSelect.class) {
                    setSelectedChannel(netChannels.get(recordSelectedNetChannelHost));
                }
            }
            boolean open = AppConfig.getInstance(context).isHostSelectOpen();
            if (open) {
                if (Logger.debug()) {
                    Logger.d("NetChannelSelect", "select from init");
                }
                trySelect(context, "onInit");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes nothing when toJson returns null, i.e. when the table is empty; the selected host is
     * written as an empty string when there is none, which loadFromPrefs treats as no selection.
     */
    public void saveToEditor(SharedPreferences.Editor edit) {
        if (PatchProxy.proxy(new Object[]{edit}, this, changeQuickRedirect, false, "3e9d5680a6b9474f3ce5f9dc7720ebc9").isSupported) {
            return;
        }
        if (edit == null) {
            return;
        }
        try {
            JSONObject objToSave = toJson();
            if (Logger.debug()) {
                Logger.d("NetChannelSelect", "saveToSp = " + objToSave.toString());
            }
            if (objToSave != null) {
                edit.putString(PREF_KEY_SELECT, objToSave.toString());
                if (mSelectedNetChannel != null) {
                    edit.putString(PREF_KEY_SELECT_NETCHANNEL_HOST, mSelectedNetChannel.host);
                } else {
                    edit.putString(PREF_KEY_SELECT_NETCHANNEL_HOST, "");
                }
                edit.putInt(PREF_KEY_SELECT_INTERVAL, selectIntervalSeconds);
                edit.putInt(PREF_KEY_SELECT_INTERVAL_HTTP_TIMEOUT, httpTimeoutSeconds);
                edit.putInt(PREF_KEY_MAX_FAIL, maxFailCount);
                edit.putLong(PREF_KEY_LAST_SELECT_TIME, lastSelectTime);
                edit.putLong(PREF_KEY_ATOMIC_LONG, selectId.longValue());
                edit.putString(PREF_KEY_LAST_BSSID, lastBssid);
                edit.putInt(PREF_KEY_LAST_NET_TYPE, lastNetType);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the AppConfig.class lock around building and applying the edit of the "ss_app_config"
     * file in private mode (0).
     */
    public void saveToPrefs(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "6efafb018d0b1a11bf083a63997ab98a").isSupported) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            // Serialises with any other code that locks AppConfig.class around the same
            // "ss_app_config" file.
            synchronized (AppConfig.class) {
                SharedPreferences.Editor edit = context.getSharedPreferences("ss_app_config", 0).edit();
                saveToEditor(edit);
                EditorCompat.apply(edit);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a ConnectivityManager network type, TYPE_NONE (-1) when there is no active or
     * available network, or TYPE_UNKNOWN (-2) when the lookup throws.
     */
    public static int getNetType(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "4b7ecb4dcb5a036c07d2dbbf5cf967dc");
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int result = TYPE_UNKNOWN;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            result = info == null || !info.isAvailable() ? TYPE_NONE : info.getType();
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns the connected wifi BSSID, or null when the lookup throws.
     */
    static String getBssid(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "e2b2d736008d305591d952664ec3acc2");
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            WifiInfo info = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            return info.getBSSID();
        } catch (Throwable e) {
            Logger.d("failed to get BSSID: " + e);
        }
        return null;
    }

    /**
     * Non-static so isOverFailLimit can read the outer maxFailCount; https and http measurements
     * are kept separately, and -1 in a cost means that scheme has no measurement.
     */
    public class NetChannel {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static final String KEY_HOST = "host";
        private static final String KEY_MAX_TIME = "max_time";
        private static final String KEY_WEIGHT_TIME = "weight_time";
        private static final String KEY_HTTPS_SELECT_COST = "https_select_cost";
        private static final String KEY_HTTPS_SELECT_TIME = "https_select_time";
        private static final String KEY_HTTPS_STATUS = "https_status";
        private static final String KEY_HTTP_SELECT_COST = "http_select_cost";
        private static final String KEY_HTTP_SELECT_TIME = "http_select_time";
        private static final String KEY_HTTP_STATUS = "http_status";
        private static final String KEY_SCHEME = "scheme";

        String host;
        /**
         * Milliseconds; a measured cost at or below this counts as fast enough.
         */
        int maxTime;
        /**
         * Penalty in milliseconds added to the measured cost in getWeight, which lets the config
         * bias the fallback choice.
         */
        int weightTime;
        int httpsSelectCost = -1;
        long httpsSelectTime = -1;
        int httpsStatus = -1;

        int httpSelectCost = -1;
        long httpSelectTime = -1;
        int httpStatus = -1;

        /**
         * Stays empty until a probe or selection sets it, so countFailure cannot match a URI
         * scheme before then.
         */
        String scheme = "";
        /**
         * Not copied by copyChannel, copyStatusFrom or toJson, so channels rebuilt by fromJson
         * start again at 0.
         */
        int failCount = 0;

        NetChannel() {
        }

        /**
         * With maxFailCount 2, counts of 0 to 2 return false and 3 returns true.
         */
        public boolean isOverFailLimit() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "5ba00180860c14d409cf97e56f899fd2");
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            return this.failCount > NetChannelSelect.this.maxFailCount;
        }

        /**
         * The URI must be non-null; both its host and its scheme must match this channel for the
         * failure to count.
         */
        public void countFailure(URI url) {
            if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, "2bf770d710dd54bd3ca862d2445125f0").isSupported) {
                return;
            }
            if (host != null && host.equals(url.getHost())) {
                if (scheme != null && scheme.equals(url.getScheme())) {
                    this.failCount += 1;
                }
            }
        }

        /**
         * The https cost takes precedence: with maxTime 300 a cost of 250 gives true and 350 gives
         * false even if a faster http cost exists; the http cost is used only when https is
         * unmeasured.
         */
        public boolean isFastEnough() {
            if (httpsSelectCost != -1) {
                if (httpsSelectCost <= maxTime) {
                    return true;
                }
            } else if (httpSelectCost != -1) {
                if (httpSelectCost <= maxTime) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Returns the https cost plus weightTime, else the http cost plus weightTime, else
         * Integer.MAX_VALUE; for example 120 + 50 = 170, and an unmeasured channel is excluded by
         * the fallback's below-MAX_VALUE check.
         */
        public int getWeight() {
            if (httpsSelectCost != -1) {
                return httpsSelectCost + weightTime;
            } else if (httpSelectCost != -1) {
                return httpSelectCost + weightTime;
            }

            return Integer.MAX_VALUE;
        }

        /**
         * Copies only the measurements and scheme, not host, maxTime, weightTime or failCount,
         * which is what lets fromJson keep new config values alongside old measurements.
         */
        public void copyStatusFrom(NetChannel channel) {
            if (channel == null) {
                return;
            }
            this.httpsSelectCost = channel.httpsSelectCost;
            this.httpsSelectTime = channel.httpsSelectTime;
            this.httpsStatus = channel.httpsStatus;

            this.httpSelectCost = channel.httpSelectCost;
            this.httpSelectTime = channel.httpSelectTime;
            this.httpStatus = channel.httpStatus;

            this.scheme = channel.scheme;
        }

        /**
         * Missing measurement keys become -1, meaning unmeasured; missing host and scheme become
         * empty strings and missing maxTime and weightTime become 0, as optString and optInt
         * return.
         */
        public void fromJson(JSONObject json) {
            if (PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, "fde35c905feaf00d490ce0b2b6ced1ea").isSupported) {
                return;
            }
            if (json == null) {
                return;
            }
            host = json.optString(KEY_HOST);
            maxTime = json.optInt(KEY_MAX_TIME);
            weightTime = json.optInt(KEY_WEIGHT_TIME);

            httpsSelectCost = json.optInt(KEY_HTTPS_SELECT_COST, -1);
            httpsSelectTime = json.optLong(KEY_HTTPS_SELECT_TIME, -1);
            httpsStatus = json.optInt(KEY_HTTPS_STATUS, -1);

            httpSelectCost = json.optInt(KEY_HTTP_SELECT_COST, -1);
            httpSelectTime = json.optLong(KEY_HTTP_SELECT_TIME, -1);
            httpStatus = json.optInt(KEY_HTTP_STATUS, -1);

            scheme = json.optString(KEY_SCHEME);
        }

        /**
         * Writes the same keys fromJson reads, so a saved channel round-trips except for
         * failCount.
         */
        public JSONObject toJson() throws JSONException {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1603a852b3566243a708928898c7e0c8");
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
            JSONObject result = new JSONObject();
            result.put(NetChannel.KEY_HOST, host);
            result.put(NetChannel.KEY_MAX_TIME, maxTime);
            result.put(NetChannel.KEY_WEIGHT_TIME, weightTime);

            result.put(NetChannel.KEY_HTTPS_SELECT_COST, httpsSelectCost);
            result.put(NetChannel.KEY_HTTPS_SELECT_TIME, httpsSelectTime);
            result.put(NetChannel.KEY_HTTPS_STATUS, httpsStatus);

            result.put(NetChannel.KEY_HTTP_SELECT_COST, httpSelectCost);
            result.put(NetChannel.KEY_HTTP_SELECT_TIME, httpSelectTime);
            result.put(NetChannel.KEY_HTTP_STATUS, httpStatus);

            result.put(NetChannel.KEY_SCHEME, scheme);
            return result;
        }


        /**
         * Used in debug logging by getSelectPair and getUiSelectPair.
         */
        @Override
        public String toString() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0b735b828a494be2aea59056f3495bf1");
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }

            return "NetChannel{" +
                    "host='" + host + '\'' +
                    ", maxTime=" + maxTime +
                    ", weightTime=" + weightTime +
                    ", httpsSelectCost=" + httpsSelectCost +
                    ", httpsSelectTime=" + httpsSelectTime +
                    ", httpsStatus=" + httpsStatus +
                    ", httpSelectCost=" + httpSelectCost +
                    ", httpSelectTime=" + httpSelectTime +
                    ", httpStatus=" + httpStatus +
                    ", scheme='" + scheme + '\'' +
                    '}';
        }
    }
}
