/*
 * Turns a JSON command string into a CloudMessage by copying four top-level fields, with defaults
 * filled in for absent keys.
 */
package com.ralrino;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command解析
 *
 */
public class CommandParser {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 解析命令
     * @param msg 命令内容
     * @return Command
     * @throws JSONException JSONException
     */
    public static CloudMessage parse(String msg) throws JSONException {
        Object[] objects = new Object[1];
        objects[0] = msg;
        // If a redirect installed in changeQuickRedirect claims this static call, its result is
        // returned in place of the parsing below.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(objects, null, changeQuickRedirect, true, "3c40038162f7cbe5bd29f8b6f2d6dcf7");
        if (patchProxyResult.isSupported) {
            return (CloudMessage) patchProxyResult.result;
        }
        // Null or empty input yields null rather than an exception; any other text that is not a
        // JSON object makes the JSONObject constructor throw JSONException.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        CloudMessage command = new CloudMessage();
        JSONObject jsonObject = new JSONObject(msg);
        // Absent keys fall back to "" for command_id, type and params and to 0 for send_time; a
        // params value that is not a string is coerced to its string form.
        command.setCommandId(jsonObject.optString("command_id"));
        command.setType(jsonObject.optString("type", ""));
        command.setSendTime(jsonObject.optLong("send_time"));
        command.setParams(jsonObject.optString("params"));
        return command;
    }
}
