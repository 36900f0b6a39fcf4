// Stand-in for the IM sugar client's MessageInfo (com.bytedance.im.sugar.wsclient, not served): one
// message to send on the channel.
package com.bytedance.im.sugar.wsclient.model;

public class MessageInfo {
    private final int cmd;
    private final long logid;
    private final long seqid;
    private final int service;
    private final int method;
    private final byte[] payload;
    private final String payloadType;
    private final String payloadEncoding;

    public MessageInfo(int cmd, long logid, long seqid, int service, int method, byte[] payload, String payloadType,
            String payloadEncoding) {
        this.cmd = cmd;
        this.logid = logid;
        this.seqid = seqid;
        this.service = service;
        this.method = method;
        this.payload = payload;
        this.payloadType = payloadType;
        this.payloadEncoding = payloadEncoding;
    }

    public int getCmd() {
        return cmd;
    }

    public long getLogid() {
        return logid;
    }

    public long getSeqid() {
        return seqid;
    }

    public int getService() {
        return service;
    }

    public int getMethod() {
        return method;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }
}
