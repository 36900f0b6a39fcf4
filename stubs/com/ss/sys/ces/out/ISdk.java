// Stand-in for the security SDK's handle (com.ss.sys.ces.out.ISdk), outside code whose work is done
// by its native part. Only the members the project calls.
package com.ss.sys.ces.out;

import java.util.HashMap;

public interface ISdk {
    void setParams(String key, String value);

    void setSession(String session);

    void setCustomInfo(HashMap<String, Object> info);

    void reportNow(String json);
}
