/*
 * Tags outgoing requests whose URL matches a configured pattern with a random id, then checks that
 * the response echoes the same id and treats a mismatch as a failed cache check. Configuration
 * comes from a JSON object or from SharedPreferences, and both paths go through applyConfig.
 * applyConfig sets the volatile enabled flag and swaps the shared rule list under a write lock.
 * Before sending, addVerifyHeaderIfEnabled adds the X-TT-VERIFY-ID header on a rule match. After
 * receiving, verifyCdnCache compares that header with the response's copy, records the outcome on
 * the HttpRequestInfo, notifies the CdnVerifyReporter listener and throws on mismatch.
 */
package com.ralrino;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.ttnet.http.HttpRequestInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cdn缓存校验
 */
public class CdnCacheVerifier {

    private static final String TAG = "CDN_CACHE_VERIFY";

    private static final String VERIFY_ID_HEADER = "X-TT-VERIFY-ID";
    public static final String VERIFY_ENABLED_KEY = "ttnet_response_verify_enabled";
    public static final String VERIFY_RULES_KEY = "ttnet_response_verify";

    /**
     * Also the fallback mode when no mode is configured; any mode of zero or below disables
     * verification.
     */
    public static final int VERIFY_NONE = -1; // 关闭验证

    /**
     * The three values below are the outcomes written to requestInfo.cdnVerifyValue by
     * checkCdnCacheVerify.
     */
    public static final int VERIFY_ACCESSIBLE = 1; // 响应未携带校验头
    public static final int VERIFY_SUCCESS = 2; // 验证成功
    public static final int VERIFY_FAIL = 3; // 验证失败

    /**
     * Read without any lock, while rules is only read or replaced under rwLock.
     */
    private static volatile boolean enabled = false;
    private static List<VerifyRule> rules = new ArrayList<>();

    /**
     * The read lock guards iteration in matchesVerifyRule, and the write lock guards the reference
     * swap in setRules.
     */
    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private static Lock readLock = rwLock.readLock();
    private static Lock writeLock = rwLock.writeLock();

    public static class VerifyRule {
        private Pattern pattern;

        /**
         * Uri是否满足校验规则
         */
        public boolean matchesUri(URI uri) {
            if (uri == null || TextUtils.isEmpty(uri.getHost()) || pattern == null) {
                return false;
            }
            String host = uri.getHost();
            if (!TextUtils.isEmpty(uri.getPath())) {
                host += uri.getPath();
            }
            return pattern.matcher(host).matches();
        }

        /**
         * 设置验证规则pattern
         *
         * @return pattern 正确返回true, 编译错误返回false
         */
        public boolean setPattern(String patternString) {
            try {
                pattern = Pattern.compile(patternString);
                return true;
            } catch (PatternSyntaxException ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 给url添加校验头X-TT-VERIFY-ID, 满足条件添加
     *
     * @param url     url
     * @param headers 请求的headers
     */
    public static void addVerifyHeaderIfEnabled(String url, List<Header> headers) {
        if (!enabled){
            return;
        }

        addVerifyHeader(url, headers);
    }

    /**
     * Cdn缓存校验, 失败则抛异常ResponseException返回
     *
     * @param request request
     * @param response httpResponse
     * @param requestInfo req info
     */
    public static void verifyCdnCache(Request request, Response response, HttpRequestInfo requestInfo) throws IOException {
        if (!enabled){
            return;
        }

        if (requestInfo == null){
            Logger.w(TAG, "Req info is null");
            return;
        }

        checkCdnCacheVerify(request, response, requestInfo);
    }

    /**
     * Any Throwable from URI creation or rule matching is printed and swallowed, so the request
     * goes out without the header instead of failing.
     */
    private static void addVerifyHeader(String url, List<Header> headers) {
        try {
            URI uri = UriUtils.safeCreateUri(url);
            String verifyId = getVerifyId(uri);
            if (!TextUtils.isEmpty(verifyId)) {
                headers.add(new Header(VERIFY_ID_HEADER, verifyId));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 获取校验id, 不满足规则返回null
     */
    private static String getVerifyId(URI uri) {
        // A fresh UUID per request means a response can only match if it echoes this request's own
        // id.
        if (matchesVerifyRule(uri)) {
            return generateVerifyId();
        }
        return null;
    }

    /**
     * uri是否满足规则
     */
    private static boolean matchesVerifyRule(URI uri) {
        try {
            readLock.lock();
            // Returns on the first matching rule; an empty list never matches.
            for (VerifyRule rule : rules) {
                if (rule.matchesUri(uri)) {
                    return true;
                }
            }
            return false;
        } finally {
            readLock.unlock();
        }
    }

    private static String generateVerifyId(){
        return UUID.randomUUID().toString();
    }

    /**
     * Cdn缓存校验, 失败则抛异常返回
     */
    private static void checkCdnCacheVerify(Request request, Response httpResponse, HttpRequestInfo requestInfo) throws IOException {
        String verifyId, verifyId1 = null;
        Header h = request.getFirstHeader(VERIFY_ID_HEADER);
        verifyId = h != null ? h.getValue() : null;
        h = httpResponse.getFirstHeader(VERIFY_ID_HEADER);
        verifyId1 = h != null ? h.getValue() : null;

        // Requests that were never tagged leave cdnVerifyValue untouched and skip the listener.
        if (verifyId == null) {
            return;
        }

        // 验证结果
        if (verifyId1 == null) {
            requestInfo.cdnVerifyValue = VERIFY_ACCESSIBLE;
            Logger.w(TAG, "Cdn cache verify accessible");
        } else if (verifyId.equals(verifyId1)) {
            requestInfo.cdnVerifyValue = VERIFY_SUCCESS;
            Logger.w(TAG, "Cdn cache verify success");
        } else {
            requestInfo.cdnVerifyValue = VERIFY_FAIL;
            Logger.w(TAG, "Cdn cache verify fail");
            try {
                // Closes the body here because the throw below means no caller will read it.
                InputStream inputStream = httpResponse.getBody().in();
                inputStream.close();
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.w(TAG, "Cdn cache verify stream close fail:" + e.toString());
            }
        }

        // The listener runs before the throw, so failures are reported as well as successes.
        CdnVerifyReporter.Listener callback = CdnVerifyReporter.getListener();
        if (callback != null) {
            callback.onVerifyResult(request.getUrl(), requestInfo);
        }

        if (requestInfo.cdnVerifyValue == VERIFY_FAIL) {
            throw new ResponseException("Fail to verify cdn cache");
        }
    }

    /**
     * Holds the mode and the rule array's JSON text, or "" when the array is absent, under the
     * same keys loadFromPreferences reads.
     */
    public static class VerifyConfig{
        public int verifyMode;
        public String rulesJson;
    }

    public static void loadFromPreferences(SharedPreferences preferences){
        int verifyMode = preferences.getInt(VERIFY_ENABLED_KEY, VERIFY_NONE);
        JSONArray rulesJson = null;
        String json = preferences.getString(VERIFY_RULES_KEY, "");
        if (!TextUtils.isEmpty(json)){
            // Malformed JSON leaves rulesJson null, so applyConfig keeps the current rules.
            try {
                rulesJson = new JSONArray(json);
            } catch (Throwable e){
                e.printStackTrace();
            }
        }
        applyConfig(verifyMode, rulesJson);
    }

    /**
     * 解析并应用校验配置
     */
    public static VerifyConfig parseConfig(JSONObject jsonObj) {
        VerifyConfig verifyConfig = null;

        int verifyMode = jsonObj.optInt(VERIFY_ENABLED_KEY, VERIFY_NONE);
        String rulesJson = "";
        JSONArray jsonArray = jsonObj.optJSONArray(VERIFY_RULES_KEY);
        if (jsonArray != null) {
            rulesJson = jsonArray.toString();
        }

        applyConfig(verifyMode, jsonArray);

        verifyConfig = new VerifyConfig();
        verifyConfig.verifyMode = verifyMode;
        verifyConfig.rulesJson = rulesJson;

        return verifyConfig;
    }

    private static void applyConfig(int verifyMode, JSONArray jsonArray){
        // Only a positive mode enables verification; 0 and VERIFY_NONE both disable it.
        if (verifyMode > 0){
            List<VerifyRule> verifyRules = new ArrayList<>();
            if (jsonArray != null){
                for(int i = 0, size = jsonArray.length(); i < size; i ++){
                    String ruleString = jsonArray.optString(i);
                    // Empty entries and patterns that fail to compile are skipped, so an array of
                    // only bad entries installs an empty list that matches nothing.
                    if (!TextUtils.isEmpty(ruleString)){
                        VerifyRule rule = new VerifyRule();
                        if (rule.setPattern(ruleString)){
                            verifyRules.add(rule);
                        }
                    }
                }
                // Rules are replaced only when an array was supplied; a null array with a positive
                // mode re-enables verification with the previous rules.
                setRules(verifyRules);
            }
            setEnabled(true);
        } else {
            // Disabling leaves the current rules in place for a later re-enable.
            setEnabled(false);
        }
    }

    public static void setEnabled(boolean enabled) {
        CdnCacheVerifier.enabled = enabled;
    }

    /**
     * Stores the caller's list itself rather than a copy, so readers see any later changes made to
     * it.
     */
    public static void setRules(List<VerifyRule> rules) {
        try {
            writeLock.lock();
            CdnCacheVerifier.rules = rules;
        } finally {
            writeLock.unlock();
        }
    }
}
