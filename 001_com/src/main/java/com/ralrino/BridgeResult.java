package com.ralrino;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a bridge method, sent to the page as {"code": .., "msg": .., "data": {..}}.
 * Codes: 1 success, 0 error, -1 no privilege, -2 method not found or failed, -3 invalid params.
 */
public class BridgeResult implements ActivityListener {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;
    public static final int CODE_NO_PRIVILEGE = -1;
    public static final int CODE_FAIL = -2;
    public static final int CODE_INVALID = -3;

    public static final Factory factory = new Factory();

    private final int code;
    private final String message;
    private final JSONObject data;

    public BridgeResult(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            if (message != null) {
                json.put("msg", message);
            }
            json.put("data", data != null ? data : new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    public static class Factory {

        public BridgeResult success(JSONObject data, String msg) {
            return new BridgeResult(CODE_SUCCESS, msg, data);
        }

        public BridgeResult error(String msg, JSONObject data) {
            return new BridgeResult(CODE_ERROR, msg, data);
        }

        public BridgeResult denied(String msg, JSONObject data) {
            return new BridgeResult(CODE_NO_PRIVILEGE, msg, data);
        }

        public BridgeResult denied() {
            return denied(BridgeConstants.NO_PRIVILEGE, new JSONObject());
        }

        public BridgeResult fail(String msg, JSONObject data) {
            return new BridgeResult(CODE_FAIL, msg, data);
        }

        public BridgeResult invalid(String msg, JSONObject data) {
            return new BridgeResult(CODE_INVALID, msg, data);
        }
    }
}
