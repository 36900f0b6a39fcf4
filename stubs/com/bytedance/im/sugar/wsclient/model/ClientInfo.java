// Stand-in for the IM sugar client's ClientInfo (com.bytedance.im.sugar.wsclient, not served): the ids a
// message channel connects with.
package com.bytedance.im.sugar.wsclient.model;

import java.util.List;

public class ClientInfo {
    public int appId;
    public String appKey;
    public String deviceId;
    public int fpid;
    public String installId;
    public String token;
    public List<String> urls;
}
