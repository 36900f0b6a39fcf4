// Stand-in for TTNet's token config (com.bytedance.ttnet.encrypt.TtTokenConfig; TTNet is not served): the
// session token whose keys encrypt and sign request bodies. The members the project calls: tN() the
// config, tO() its current token, tP() the token as its key values, jH() a new token. The real library
// agrees the keys with its server; here jH() makes a fresh pair of random keys.
package com.bytedance.ttnet.encrypt;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class TtTokenConfig {
    private static final TtTokenConfig INSTANCE = new TtTokenConfig();
    private volatile ab token;

    /** A session token: the AES key and the HMAC key. */
    public static final class ab {
        public final byte[] key;
        public final byte[] axc;

        public ab(byte[] key, byte[] axc) {
            this.key = key;
            this.axc = axc;
        }
    }

    private TtTokenConfig() {
    }

    public static TtTokenConfig tN() {
        return INSTANCE;
    }

    /** The current token; null until jH() made one. */
    public ab tO() {
        return token;
    }

    /** The current token under "session_token"; empty while there is none. */
    public Map<String, Object> tP() {
        Map<String, Object> map = new HashMap<>();
        ab current = token;
        if (current != null) {
            map.put("session_token", current);
        }
        return map;
    }

    /** Makes a new token: a 16-byte AES key and a 32-byte HMAC key. */
    public void jH() {
        SecureRandom random = new SecureRandom();
        byte[] key = new byte[16];
        byte[] hmac = new byte[32];
        random.nextBytes(key);
        random.nextBytes(hmac);
        token = new ab(key, hmac);
    }
}
