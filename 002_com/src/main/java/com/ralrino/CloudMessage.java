/*
 * Plain data holder for one cloud command: its params as JSON text, its type, its command id and a
 * deprecated send time, each with a getter and a setter. AbTestModule builds a JSONObject from
 * getParams(), so the params must be valid JSON text there.
 */
package com.ralrino;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 云控指令携带的参数信息实体
 */
public class CloudMessage {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String params; //携带的参数，json格式
    private String type; //指令类型
    @Deprecated
    private long sendTime; //命令发送时间
    private String commandId; //命令id

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getCommandId() {
        return this.commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e19a4882f30d6c247551b90879c33dd4");
        if (result.isSupported) {
            return (String) result.result;
        }
        // The output labels (mParams, mType, send_time, command_id) differ from the field names,
        // so match on these labels when reading logs.
        return "CloudMessage{mParams='" + this.params + '\'' + ", mType=" + this.type + ", send_time=" + this.sendTime + ", command_id='" + this.commandId + '\'' + '}';
    }
}
