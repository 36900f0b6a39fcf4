/*
 * Keeps one process-wide token for requests to allowed hosts, stores it in SharedPreferences and
 * renews it on a timer. The static addHeaders and verifySignedHeaders act on the instance created
 * by init: the first puts the token and an sdk-version header on outgoing requests, and the second
 * takes X-Tt-Token and X-Tt-Token-Sign from responses and passes them to saveToken. refreshToken
 * drives a loop on the main looper: after a request ends, it posts MSG_REFRESH after a delay, and
 * handleMsg calls refreshToken again. On a first launch with no stored token it asks for a changed
 * token, and otherwise it sends beat requests. The volatile flags are shared between network
 * callbacks and the main thread.
 */
package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Header;
import com.ss.android.account.token.IGetTokenApi;

import java.security.PrivateKey;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Token 管理器
 *
 */
public class TokenManager2 implements WeakHandler.IHandler {

    /**
     * Set from elapsedRealtime when a request finishes, so wall-clock changes do not shift it.
     */
    private volatile long lastRequestTime = 0;
    private final int MSG_REFRESH = 1000;

    /**
     * Stops refreshToken from starting a second request while one is in flight; the callbacks and
     * the offline early return reset it.
     */
    private volatile boolean requesting = false;
    private volatile boolean hasToken = false;
    private volatile boolean changeTokenClaimed = false;
    /**
     * Counts failed change-token requests on this instance; rescheduling stops once it reaches 5.
     */
    private volatile int mRetryCount = 0;
    /**
     * Grows by one each time refreshToken finds no network and resets to 0 once a network is
     * found; it sets the length of the offline backoff.
     */
    private volatile int offlineRetryCount = 0;
    private final long offlineBaseDelay = 10000L;

    private volatile String token;
    private IGetTokenApi tokenApi;
    private String lastApiUrl;

    private static TokenManager2 instance;
    private TokenConfig config;
    private Handler mHandler;
    private Context mContext;

    private PrivateKey privateKey;
    private SharedPreferences prefs;

    private volatile boolean enabled = true;
    /**
     * While true, addHeaders leaves out X-Tt-Token; saveToken clears it when it stores a new
     * token.
     */
    private volatile boolean tokenStale = false;
    private volatile boolean firstLaunch;
    private volatile boolean changeTokenDone;

    /**
     * Replaces any earlier instance. Until this runs, getInstance returns null and the static
     * header methods do nothing.
     */
    protected static void init(Context context, TokenConfig config) {
        instance = new TokenManager2(context, config);
    }

    protected static TokenManager2 getInstance() {
        return instance;
    }

    private TokenManager2(Context context, TokenConfig config) {
        this.config = config;
        this.mContext = context.getApplicationContext();

        // Each construction registers another interceptor with the factory.
        RetrofitFactory.addInterceptor(new HeaderInterceptor());

        String prefName = config.getPrefName();
        if (TextUtils.isEmpty(prefName)) {
            prefName = "token_shared_preference";
        }
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        token = prefs.getString("X-Tt-Token", "");
        // 是否为首次启动
        firstLaunch = prefs.getBoolean("first-launch", true);
        prefs.edit().putBoolean("first-launch", false).apply();
        // Handler messages and posted runnables run on the main thread, which is where handleMsg
        // and the marshalled logout execute.
        this.mHandler = new WeakHandler(Looper.getMainLooper(), this);
        this.hasToken = !TextUtils.isEmpty(token);
    }

    public String getSdkVersion() {
        return "1";
    }

    public String getToken() {
        return token;
    }

    /**
     * 仅一次返回true的机会
     *
     * @return true/false
     */
    public boolean claimTokenChange() {
        // Needs hasToken together with an empty or "change.token" token. clearToken empties the
        // token without resetting hasToken, so a stored token followed by clearToken makes this
        // return true once.
        if (!changeTokenClaimed && hasToken && ("change.token".equals(token) ||
                TextUtils.isEmpty(token))) {
            changeTokenClaimed = true;
            return true;
        }
        return false;
    }

    /**
     * 标记当前token已失效，请求中不再携带，直到保存新的token。
     */
    protected void markTokenStale() {
        tokenStale = true;
    }

    /**
     * 用于判断某个url是否是安全请求
     *
     * @param url url
     * @return true/false
     */
    private boolean isAllowed(String url) {
        // A disabled manager counts every URL as disallowed, which blocks headers in both
        // directions.
        return enabled && UrlUtils.isHostAllowed(url, config.getAllowedHosts());
    }

    /**
     * 判断某个url是否被排除
     *
     * @param url url
     * @return is excluded
     */
    private boolean isExcluded(String url) {
        if (url != null) {
            TokenConfig.UrlFilter filter = config.getUrlFilter();
            if (filter != null) {
                return filter.isExcluded(url);
            }
        }
        return false;
    }

    public List<Header> getHeaders(String urlString) {

        List<Header> headers = new LinkedList<>();
        addHeaders(urlString, headers);
        return headers;
    }

    /**
     * 以 Map 形式返回 headers，没有 header 时返回 null
     *
     * @param urlString urlString
     * @return headers
     */
    public Map<String, String> getHeaderMap(String urlString) {

        List<Header> headers = new LinkedList<>();
        addHeaders(urlString, headers);

        // Returns null rather than an empty map when the URL is disallowed or excluded, since then
        // no header was added.
        if (!headers.isEmpty()) {
            Map<String, String> headerMap = new HashMap<>(headers.size());
            for (Header header : headers) {
                headerMap.put(header.getName(), header.getValue());
            }
            return headerMap;
        }

        return null;
    }

    /**
     * Checks run in this order: allowed host, then filter exclusion. The token header is added
     * only if it is non-empty and not stale, and sdk-version is added for every URL that passes
     * both checks.
     */
    public static void addHeaders(String url, List<Header> headers) {
        if (instance == null || !instance.isAllowed(url)) {
            return;
        }

        if (instance.isExcluded(url)) {
            return;
        }

        if (!TextUtils.isEmpty(instance.token) && !instance.tokenStale) {
            headers.add(new Header("X-Tt-Token", instance.getToken()));
        }

        headers.add(new Header("sdk-version", instance.getSdkVersion()));

        if (instance.claimTokenChange()) {
            TokenLogger.reportChangeToken(url);
        }
    }

    /**
     * 分析返回的headers
     *
     * @param urlString urlString
     * @param headers   headers
     */
    public static void verifySignedHeaders(String urlString, List<Header> headers) {
        if (instance == null || !instance.isAllowed(urlString)) {
            return;
        }

        if (instance.isExcluded(urlString)) {
            return;
        }

        String token = null;
        String signature = null;

        // Names match case-insensitively. A later duplicate overwrites an earlier one until both
        // values are non-empty. For example, X-Tt-Token a, X-Tt-Token b, then X-Tt-Token-Sign s
        // ends with token b.
        for (Header header : headers) {
            if ("X-Tt-Token-Sign".equalsIgnoreCase(header.getName())) {
                signature = header.getValue();
            } else if ("X-Tt-Token".equalsIgnoreCase(header.getName())) {
                token = header.getValue();
            }

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(signature)) {
                // 两者都非空时，才操作
                break;
            }
        }

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(signature)) {
            return;
        }

        // 如果token，X-Tt-Token-Sign 都非空
        if (instance.sameToken(token, urlString)) {
            // 保存 signed token
            instance.saveToken(signature, token);
        }
    }

    // 对于BEAT请求场景，判断返回的token与当前token是否为同一版本，即判断相同位置的序列号是否一致
    // 如果不是同一版本，则不保存返回的token
    private boolean sameToken(String signed, String url) {
        // 当前url是否为BEAT请求
        if (url == null || !url.contains("/passport/token/beat/")) {
            return true; // 如果不是BEAT请求，则不干扰正常流程，直接判定为OK
        }
        // The check compares characters 2 to 33, which is 32 characters. Any value is accepted if
        // the current token is empty or shorter than 34 characters. If the current token is 34 or
        // longer, a received value shorter than 34 is rejected.
        return TextUtils.isEmpty(this.token) || this.token.length() < 34 ||
                (signed.length() >= 34 && signed.substring(2, 34).equals(this.token.substring(2, 34)));
    }


    /**
     * It is synchronized so that concurrent responses cannot interleave the key creation, the
     * comparison and the write to preferences.
     */
    private synchronized void saveToken(String signedToken, String token) {
        if (this.config.isEncrypted()) {
            // 加密后的token
            String error = "";

            // The key is created lazily on first use and kept. If creation fails, its message is
            // passed on to the failure report.
            if (privateKey == null) {
                try {
                    privateKey = RsaCrypto.generatePrivateKey();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e.getMessage();
                }
            }

            if (privateKey != null) {
                byte[] encrypt = RsaCrypto.encrypt(RsaCrypto.toBytes(signedToken), privateKey);
                String sign = encrypt == null ? null : new String(encrypt);

                // Both sides are cut to at most 100 characters before comparing; a 150-character
                // token is matched on its first 100 only.
                if (sign != null && sign.length() > 100) {
                    sign = sign.substring(0, 100);
                }

                String compareToken = token;
                if (compareToken != null && compareToken.length() > 100) {
                    compareToken = compareToken.substring(0, 100);
                }

                if (sign != null && token != null && sign.equals(compareToken)) {
                    // 检查完毕
                    if (tokenStale) {
                        tokenStale = false;
                    }
                    this.token = token;
                    prefs.edit().putString("X-Tt-Token", this.token).apply();

                    // A stored "change.token" or empty value leaves hasToken false.
                    this.hasToken = !"change.token".equals(this.token)
                            && !TextUtils.isEmpty(this.token);
                } else {
                    TokenLogger.reportVerifyFailure("compare", signedToken, token, error);
                    clearToken();
                }
            } else {
                TokenLogger.reportVerifyFailure("privateKey", signedToken, token, error);
                clearToken();
            }
        } else if (!TextUtils.isEmpty(token)) {
            if (tokenStale) {
                tokenStale = false;
            }
            this.token = token;
            prefs.edit().putString("X-Tt-Token", this.token).apply();

            this.hasToken = !"change.token".equals(this.token) && !TextUtils.isEmpty(this.token);
        }
    }

    /**
     * token 校验异常，清理保存的值
     */
    public void clearToken() {
        // It changes only the in-memory and stored token. hasToken and tokenStale keep their
        // values.
        token = "";
        prefs.edit().putString("X-Tt-Token", "").apply();
    }

    /**
     * 请求完成后等待 beat 间隔再继续；change token 失败时按 retry 间隔重试，最多5次
     */
    protected void refreshToken() {
        // Calls made while a request is pending or the manager is disabled return without
        // scheduling anything.
        if (requesting || !enabled) {
            return;
        }
        requesting = true;
        String baseUrl = config.getBaseUrl();
        // The service is rebuilt from the current base URL when none exists or the URL differs
        // from lastApiUrl.
        if (tokenApi == null || !baseUrl.equals(lastApiUrl)) {
            tokenApi = RetrofitFactory.createService(baseUrl, IGetTokenApi.class);
        }

        if (TextUtils.isEmpty(this.token) && firstLaunch && !changeTokenDone) {
            if (changeTokenDone) {
                return;
            }
            tokenApi.requestChangeToken("").enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                    try {

                        requesting = false;
                        lastRequestTime = SystemClock.elapsedRealtime();
                        // The next beat is scheduled before the status check, so the loop
                        // continues after a non-200 reply.
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, config.getBeatInterval());

                        // A null response counts as success and marks the change done.
                        if (response != null && response.code() != 200) {
                            TokenLogger.reportRequestFailure("tt_token_change", response.headers(), response.code(),
                                    response.body());
                        } else {
                            changeTokenDone = true;
                        }

                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {

                    try {

                        requesting = false;
                        lastRequestTime = SystemClock.elapsedRealtime();

                        // With the default 5-minute retry, failures 1 to 4 wait 5, 10, 15 and 20
                        // minutes. After the fifth failure nothing is scheduled and the loop stops
                        // until refreshToken is called again.
                        mRetryCount++;
                        if (mRetryCount < 5) {
                            // 如果5次都失败，终止
                            mHandler.sendEmptyMessageDelayed(MSG_REFRESH,
                                    config.getRetryInterval() * mRetryCount);
                        }

                        TokenLogger.reportRequestFailure("tt_token_change", null, -1, t.getMessage());
                    } catch (Exception ignored) {
                    }
                }
            });

        } else {
            if (!NetworkUtils2.isNetworkAvailable(mContext)) {
                //网络不可用，延迟一定时间重试
                offlineRetryCount++;
                // With default settings the waits are 10 s, 20 s, 30 s and so on, capped at the
                // 600000 ms beat interval from the sixtieth attempt onward.
                long realDelay = Math.min(offlineRetryCount * offlineBaseDelay,
                        config.getBeatInterval());
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH, realDelay);
                requesting = false;
                return;
            }
            offlineRetryCount = 0;
            tokenApi.requestToken("").enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                    try {

                        requesting = false;
                        lastRequestTime = SystemClock.elapsedRealtime();
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, config.getBeatInterval());

                        if (response != null && response.code() != 200) {
                            TokenLogger.reportRequestFailure("tt_token_beat", response.headers(), response.code(),
                                    response.body());
                        }

                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    try {

                        requesting = false;
                        lastRequestTime = SystemClock.elapsedRealtime();

                        // 失败后同样按 beat 间隔继续
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH, config.getBeatInterval());
                        TokenLogger.reportRequestFailure("tt_token_beat", null, -1, t.getMessage());
                    } catch (Exception ignored) {
                    }
                }
            });

        }

    }

    @Override
    public void handleMsg(Message msg) {
        // Dropping any other pending MSG_REFRESH keeps a single timer, so the loop does not
        // multiply.
        if (msg.what == MSG_REFRESH) {
            mHandler.removeMessages(MSG_REFRESH);
            refreshToken();
        }
    }

    public void handleRequest(final String url, final List headers,
                              boolean unauthorized, final Callback<String> callback) {

        // Every request is reported, whether or not it was unauthorized.
        TokenLogger.reportRequest(url, headers);

        if (!unauthorized) {
            return;
        }

        // Logout always runs on the main thread, either directly or posted through the handler.
        if (isMainThread()) {
            logout(url, headers, callback);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logout(url, headers, callback);
                }
            });
        }
    }

    /**
     * 退出当前账号
     *
     * @param url      url
     * @param headers  headers
     * @param callback Callback
     */
    private void logout(final String url, final List headers, final Callback<String> callback) {
        String baseUrl = config.getBaseUrl();
        if (tokenApi == null || !baseUrl.equals(lastApiUrl)) {
            tokenApi = RetrofitFactory.createService(baseUrl, IGetTokenApi.class);
        }

        try {
            // The callback may be null. An exception thrown while enqueuing is swallowed and
            // printed only when debug logging is on.
            tokenApi.logout("sdk_expired_logout").enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, SsResponse<String> response) {
                    if (callback != null) {
                        callback.onResponse(call, response);
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(call, t);
                    }
                }
            });
        } catch (Exception exception) {
            if (Logger.debug()) {
                exception.printStackTrace();
            }
        }
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public TokenListener getListener() {
        return config.getListener();
    }

    /**
     * 不再执行 BEAT 操作。
     */
    public void cancelBeat() {
        // Only removes the pending timer. A request already in flight reschedules a beat when its
        // callback runs.
        mHandler.removeMessages(MSG_REFRESH);
    }

    /**
     * 是否开启功能
     *
     * @param enabled true,false
     */
    public void setEnabled(boolean enabled) {
        // Disabling also makes refreshToken return early. Re-enabling does not restart the beat
        // loop by itself.
        this.enabled = enabled;
        if (!enabled) {
            // 开关被关闭，清理Token，不发送，不接收Token
            clearToken();
        }
    }

}
