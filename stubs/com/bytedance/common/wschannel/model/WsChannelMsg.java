// Stand-in for the WsChannel SDK's message frame (com.bytedance.common.wschannel, not served). The
// real SDK sends it as protobuf; here it travels as one JSON text frame (payload in base64).
package com.bytedance.common.wschannel.model;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class WsChannelMsg {
    private final int channelId;
    private final long logId;
    private final long seqId;
    private final int service;
    private final int method;
    private final byte[] payload;
    private final String payloadType;
    private final String payloadEncoding;
    private final Map<String, String> headers;

    private WsChannelMsg(int channelId, long logId, long seqId, int service, int method, byte[] payload,
            String payloadType, String payloadEncoding, Map<String, String> headers) {
        this.channelId = channelId;
        this.logId = logId;
        this.seqId = seqId;
        this.service = service;
        this.method = method;
        this.payload = payload == null ? new byte[0] : payload;
        this.payloadType = payloadType == null ? "" : payloadType;
        this.payloadEncoding = payloadEncoding == null ? "" : payloadEncoding;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
    }

    public int getChannelId() {
        return channelId;
    }

    public long getLogId() {
        return logId;
    }

    public long getSeqId() {
        return seqId;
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

    public Map<String, String> getMsgHeaders() {
        return headers;
    }

    /** The frame as sent on the socket. */
    public String toJson() {
        try {
            JSONObject h = new JSONObject();
            for (Map.Entry<String, String> e : headers.entrySet()) {
                h.put(e.getKey(), e.getValue());
            }
            return new JSONObject().put("log_id", logId).put("seq_id", seqId).put("service", service)
                    .put("method", method).put("payload_type", payloadType).put("payload_encoding", payloadEncoding)
                    .put("headers", h).put("payload", Base64.encodeToString(payload, Base64.NO_WRAP)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A frame read from the socket of channel CHANNELID. */
    public static WsChannelMsg fromJson(int channelId, String text) throws JSONException {
        JSONObject o = new JSONObject(text);
        Map<String, String> headers = new LinkedHashMap<>();
        JSONObject h = o.optJSONObject("headers");
        if (h != null) {
            for (Iterator<String> it = h.keys(); it.hasNext(); ) {
                String k = it.next();
                headers.put(k, h.optString(k));
            }
        }
        return new WsChannelMsg(channelId, o.optLong("log_id"), o.optLong("seq_id"), o.optInt("service"),
                o.optInt("method"), Base64.decode(o.optString("payload"), Base64.NO_WRAP), o.optString("payload_type"),
                o.optString("payload_encoding"), headers);
    }

    @Override
    public String toString() {
        return "WsChannelMsg{channel=" + channelId + ", seq=" + seqId + ", service=" + service + ", method=" + method
                + ", headers=" + headers + ", payload=" + new String(payload, java.nio.charset.StandardCharsets.UTF_8) + "}";
    }

    public static final class Builder {
        private final int channelId;
        private long logId;
        private long seqId;
        private int service;
        private int method;
        private byte[] payload;
        private String payloadType;
        private String payloadEncoding;
        private final Map<String, String> headers = new LinkedHashMap<>();

        private Builder(int channelId) {
            this.channelId = channelId;
        }

        public static Builder create(int channelId) {
            return new Builder(channelId);
        }

        public Builder setLogId(long logId) {
            this.logId = logId;
            return this;
        }

        public Builder setSeqId(long seqId) {
            this.seqId = seqId;
            return this;
        }

        public Builder setService(int service) {
            this.service = service;
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setPayload(byte[] payload) {
            this.payload = payload;
            return this;
        }

        public Builder setPayloadType(String payloadType) {
            this.payloadType = payloadType;
            return this;
        }

        public Builder setPayloadEncoding(String payloadEncoding) {
            this.payloadEncoding = payloadEncoding;
            return this;
        }

        public Builder addMsgHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public WsChannelMsg build() {
            return new WsChannelMsg(channelId, logId, seqId, service, method, payload, payloadType, payloadEncoding, headers);
        }
    }
}
