/*
 * Keeps one lazily created instance that routes network-layer requests for signing, encryption and
 * decryption to TokenEncryptor, using a session token held in the instance. A static
 * TokenControlConfig, set through setControlConfig and shared by all callers, gates everything:
 * while it is null or reports disabled, those operations return false with their input untouched,
 * a(URI) returns false and jG returns an empty map. The constructor passes the instance to
 * NetworkParams.a and takes its first session token from TtTokenConfig; m(Map) can later replace
 * it.
 */
package com.ralrino;

import android.util.Pair;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.ttnet.encrypt.TtTokenConfig;

import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * token管理
 */
public class TokenManager implements NetworkParams.ai,NetworkParams.aj{
    /**
     * Created on the first getInstance call; the second null check inside the lock stops two
     * threads that both saw null from building two instances.
     */
    private static TokenManager instance;
    /**
     * Static, so one setControlConfig call affects the singleton and every caller; until it is
     * set, the null value makes every gated operation fall back to returning its input.
     */
    private static TokenControlConfig controlConfig;
    /**
     * Supplies key and axc to TokenEncryptor; if it becomes null after m(Map), every encrypt,
     * decrypt and sign call returns false with its input.
     */
    private  TtTokenConfig.ab sessionToken;

    public static TokenManager getInstance() {
        if (instance == null) {  //null:未初始化
            synchronized (TokenManager.class) {    //防止出现线程安全问题
               if (instance == null) {    //判断是为null?
                    instance = new TokenManager();  //初始化
                }
            }
        }
        return instance;
    }

    /**
     * control config
     */
    public static void setControlConfig(TokenControlConfig controlConfig) {
        TokenManager.controlConfig=controlConfig;
    }

    /**
     *get control config
     */
    public static TokenControlConfig getControlConfig() {
        return controlConfig;
    }


    private TokenManager() {
        NetworkParams.a((NetworkParams.aj) this);
        sessionToken = TtTokenConfig.tN().tO();
    }

    /**
     * 是否加密
     *
     * @param uri 请求地址
     * @return 是否对该请求加密
     */
    @Override
    public boolean a(URI uri) {
        // A URI passes only if the config is set and enabled, the scheme is exactly http, the API
        // set is non-empty, and the host contains one of the set entries as a substring; for
        // example, entry "abc" matches host "x.abc.y".
        if (uri != null && controlConfig!= null) {
                if (!controlConfig.isTtnetTokenEnabled()) {
                if (Logger.debug()) {
                    Logger.d("TtTokenManager", "isHttpEncryptOpen false for " + uri.toString() + " isTtnetTokenEnabled == false ");
                }
                return false;
            }
            // The comparison is exact and case-sensitive, so any other scheme, including https,
            // upper-case HTTP or a null scheme, stops here.
            if (!"http".equals(uri.getScheme())) {
                return false;
            }
            Set<String> ttnetTokenApis =controlConfig.getTtnetTokenApis();
            if (ttnetTokenApis == null || ttnetTokenApis.isEmpty()) {
                if (Logger.debug()) {
                    Logger.d("TtTokenManager", "isHttpEncryptOpen false for " + uri.toString() + " ttnetTokenApis == null");
                }
                return false;
            }
            boolean contain = false;
            for (String token_api : ttnetTokenApis) {
                // getHost is null for URIs without a host part, so such a URI never matches any
                // entry.
                if (uri.getHost() != null && uri.getHost().contains(token_api)) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                if (Logger.debug()) {
                    Logger.d("TtTokenManager", "isHttpEncryptOpen false for " + uri.toString() + " host dot match ttnetTokenApis");
                }
                return false;
            }
            if (Logger.debug()) {
                Logger.d("TtTokenManager", "isHttpEncryptOpen true for " + uri.toString());
            }
            return true;
        }
        if (Logger.debug()) {
            Logger.d("TtTokenManager", "isHttpEncryptOpen false for uri = " + String.valueOf(uri) + " sTtnetTokenControlConfig = " + String.valueOf(controlConfig));
        }
        return false;
    }

    /**
     * key获取通道
     */
    @Override
    public Map<String, ?> jG() {
        // Returns an immutable empty map while the config is missing or disabled; otherwise the
        // map comes from TtTokenConfig.
        if (controlConfig == null  || !controlConfig.isTtnetTokenEnabled()) {
            return Collections.emptyMap();
        }
        return TtTokenConfig.tN().tP();
    }


    /**
     * 签名
     */
    @Override
    public Pair<Boolean, String> cP(String value) {
        if (controlConfig == null  || !controlConfig.isTtnetTokenEnabled()) {
            return new Pair<>(false, value);
        }
        return TokenEncryptor.sign(sessionToken, value);
    }

    /**
     * 加密
     */
    @Override
    public Pair<Boolean, byte[]> l(byte[] value) {
        if (controlConfig == null || !controlConfig.isTtnetTokenEnabled()) {
            return new Pair<>(false, value);
        }
        return TokenEncryptor.encrypt(sessionToken, value);
    }


    /**
     * 解密
     */
    @Override
    public Pair<Boolean, byte[]> m(byte[] encrypted) {
        if (controlConfig == null  || !controlConfig.isTtnetTokenEnabled()) {
            return new Pair<>(false, encrypted);
        }
        return TokenEncryptor.decrypt(sessionToken, encrypted);
    }


    /**
     * 获取token
     */
    @Override
    public void jH() {
        TtTokenConfig.tN().jH();
    }

    /**
     * 配置token
     */
    @Override
    public void m(Map<String, ?> configMap) {
        if (configMap == null) {
            return;
        }
        // A null map keeps the old token, but a map without a session_token entry sets
        // sessionToken to null, and an entry of another type throws ClassCastException.
        sessionToken = (TtTokenConfig.ab) configMap.get("session_token");
    }

    /**
     * Implemented outside this class and passed to setControlConfig; isTtnetTokenEnabled is
     * consulted on every gated call, so a change in its answer applies from the next call.
     */
    public interface TokenControlConfig {

        /**
         * Whether the token is enabled.
         *
         * @return The token enable or not.
         */
        boolean isTtnetTokenEnabled();

        /**
         * Get the Set of apis for token.
         *
         * @return Set of apis.
         */
        Set<String> getTtnetTokenApis();
    }

}
