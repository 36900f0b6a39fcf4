/*
 * Outcome of one command: a success flag, a failure message and extra string pairs for the server.
 * The constructor is private, so instances come only from create(). AbTestModule reads isSuccess
 * and, on failure, forwards the message and data to reportFailure.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

/**
 * 代表一个指令运行结果的实体类
 */
public class CommandResult {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 指令运行成功的标识
     */
    private boolean success;
    /**
     * 当指令运行失败时的错误信息
     */
    private String message;
    /**
     * 需要返回给服务端的附加数据
     */
    private HashMap<String, String> data;
    public static CommandResult create(boolean success, String message, HashMap<String, String> data) {
        // The boolean reaches PatchProxy boxed as Byte 1 or 0; when the proxy reports the call as
        // supported, its result is returned in place of a new instance.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), message, data}, null, changeQuickRedirect, true, "defbf742c03bbbf8a33b9b861700431e");
        if (result.isSupported) {
            return (CommandResult) result.result;
        }
        return new CommandResult(success, message, data);
    }
    private CommandResult(boolean success, String message, HashMap<String, String> data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public HashMap<String, String> getData() {
        // Returns the stored map itself, so a caller's changes show in this result; nothing stops
        // it from being null.
        return data;
    }
}
