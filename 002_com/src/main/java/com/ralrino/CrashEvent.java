/*
 * Holds one crash or reported event record: timestamps, event names and state, error text, and
 * device and app metadata, each field tagged with the JSON key it travels under. Callers fill it
 * through chained setters that return this. toJson writes the fields under their keys and
 * parseFile reads such JSON back by reflection over the JsonKey annotations, so a key changed in
 * one place must match in the other. The methods that call PatchProxy.proxy return its result
 * whenever isSupported is set, skipping their own body.
 */
package com.ralrino;

import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashEvent implements Serializable {
    /**
     * Passed to every PatchProxy.proxy call in this class; it carries no JsonKey, so parseFile
     * skips it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @JsonKey("crash_time")
    long crashTime;
    @JsonKey("event_time")
    long eventTime;
    @JsonKey("event")
    String event;
    /**
     * A new event starts as "crash"; parseFile keeps this default when the JSON lacks event_type.
     */
    @JsonKey("event_type")
    String eventType = "crash";
    @JsonKey("crash_summary")
    String crashSummary;
    @JsonKey("crash_type")
    String crashType;
    @JsonKey("state")
    int state = 0x00;
    @JsonKey("error_info")
    String errorInfo;
    @JsonKey("os")
    String os = "Android";
    @JsonKey("os_version")
    String osVersion;
    /**
     * Read from Build.MODEL when the object is constructed, so a parsed event shows the current
     * device unless its JSON carries device_model.
     */
    @JsonKey("device_model")
    String deviceModel = Build.MODEL;
    @JsonKey("app_version")
    String appVersion;
    @JsonKey("update_version_code")
    String updateVersionCode;
    @JsonKey("sdk_version")
    String sdkVersion;
    @JsonKey("mcc_mnc")
    String mccMnc;
    @JsonKey("access")
    String access;
    @JsonKey("aid")
    String aid;
    @JsonKey("device_id")
    String deviceId;
    /**
     * No setter here assigns it; EventFileStore sets it when saving and uses it in the file name.
     */
    @JsonKey("uuid")
    String uuid;
    public CrashEvent setState(int state) {
        this.state = state;
        return this;
    }

    /**
     * Stores the JSON's text form; a null argument leaves errorInfo as it was rather than clearing
     * it.
     */
    public CrashEvent setErrorInfoJson(JSONObject json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, "417016b88bc32d2cff613663ebef3262");
        if(result.isSupported) {
            return (CrashEvent) result.result;
        } else {
            if (json != null) {
                this.errorInfo = json.toString();
            }
            return this;
        }
    }

    public CrashEvent setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    /**
     * Stores the full stack trace text from Log.getStackTraceString; a null throwable leaves
     * errorInfo unchanged.
     */
    public CrashEvent setErrorInfoFromThrowable(Throwable e) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, "68438c7ddf47a4f46e6dc3177a8c5649");
        if(result.isSupported) {
            return (CrashEvent) result.result;
        } else {
            if (e != null) {
                this.errorInfo = android.util.Log.getStackTraceString(e);
            }
            return this;
        }
    }

    public CrashEvent setEvent(String event) {
        this.event = event;
        return this;
    }

    public CrashEvent setCrashTime(long time) {
        this.crashTime = time;
        return this;
    }

    public long getCrashTime() {
        return this.crashTime;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1590f4996c0db061b37094943c672bb4");
        if(result.isSupported) {
            return (String) result.result;
        } else {
            StringBuilder detail = new StringBuilder();
            // Tab-separated crashType, crashTime, event, state and crashSummary; StringBuilder
            // prints null strings as "null", e.g. "java\t42\tnull\t0\tnull".
            detail.append(this.crashType).append("\t").append(this.crashTime).append("\t").append(this.event).append("\t").append(this.state).append("\t").append(this.crashSummary);
            return detail.toString();
        }
    }

    /**
     * Builds a new event field by field; uuid is not carried over, so EventFileStore gives the
     * copy its own uuid and file name.
     */
    public CrashEvent copy() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "06c2a5a166eb09f08599cbfc6db68b48");
        if(result.isSupported) {
            return (CrashEvent) result.result;
        } else {
            CrashEvent crashEvent = new CrashEvent();
            crashEvent.crashTime = this.crashTime;
            crashEvent.eventTime = this.eventTime;
            crashEvent.event = this.event;
            crashEvent.eventType = this.eventType;
            crashEvent.crashSummary = this.crashSummary;
            crashEvent.crashType = this.crashType;
            crashEvent.state = this.state;
            crashEvent.errorInfo = this.errorInfo;
            crashEvent.os = this.os;
            crashEvent.osVersion = this.osVersion;
            crashEvent.deviceModel = this.deviceModel;
            crashEvent.appVersion = this.appVersion;
            crashEvent.updateVersionCode = this.updateVersionCode;
            crashEvent.sdkVersion = this.sdkVersion;
            crashEvent.mccMnc = this.mccMnc;
            crashEvent.access = this.access;
            crashEvent.aid = this.aid;
            crashEvent.deviceId = this.deviceId;
            return crashEvent;
        }
    }

    /**
     * Package-private; EventFileStore.saveEvent writes its text to disk. On a JSONException the
     * trace is printed and the partly filled object is still returned.
     */
    JSONObject toJson() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7d2f5eda8d51127ca7a0bf3bfa3aac79");
        if(result.isSupported) {
            return (JSONObject) result.result;
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("crash_time", this.crashTime);
                jsonObject.put("event_time", this.eventTime);
                // With Android's org.json, putting a null value removes the key, so null fields
                // are absent from the output and parseFile then keeps the field's default.
                jsonObject.put("event", this.event);
                jsonObject.put("event_type", this.eventType);
                jsonObject.put("crash_summary", this.crashSummary);
                jsonObject.put("crash_type", this.crashType);
                jsonObject.put("state", this.state);
                jsonObject.put("error_info", this.errorInfo);
                jsonObject.put("os", this.os);
                jsonObject.put("os_version", this.osVersion);
                jsonObject.put("device_model", this.deviceModel);
                jsonObject.put("app_version", this.appVersion);
                jsonObject.put("update_version_code", this.updateVersionCode);
                jsonObject.put("sdk_version", this.sdkVersion);
                jsonObject.put("mcc_mnc", this.mccMnc);
                jsonObject.put("access", this.access);
                jsonObject.put("aid", this.aid);
                jsonObject.put("device_id", this.deviceId);
                jsonObject.put("uuid", this.uuid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * Reads an event back from the JSON file toJson wrote (keys as its JsonKey names); null when
     * the file is missing or not such JSON.
     */
    static CrashEvent parseFile(String filePath) {
        try {
            // The whole file is read as UTF-8 in one go, matching how saveEvent writes it; any
            // read or parse error drops to the catch below.
            JSONObject json = new JSONObject(new String(java.nio.file.Files.readAllBytes(new java.io.File(filePath).toPath()),
                    java.nio.charset.StandardCharsets.UTF_8));
            CrashEvent event = new CrashEvent();
            // Only fields with a JsonKey are filled, and keys missing from the JSON leave the
            // constructor defaults, e.g. os stays "Android".
            for (java.lang.reflect.Field field : CrashEvent.class.getDeclaredFields()) {
                JsonKey key = field.getAnnotation(JsonKey.class);
                if (key == null || !json.has(key.value())) {
                    continue;
                }
                // The field type picks the getter: long and int use optLong and optInt, everything
                // else gets optString, which fits because the remaining annotated fields are all
                // String.
                if (field.getType() == long.class) {
                    field.setLong(event, json.optLong(key.value()));
                } else if (field.getType() == int.class) {
                    field.setInt(event, json.optInt(key.value()));
                } else {
                    field.set(event, json.optString(key.value()));
                }
            }
            return event;
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "06c2a5a166eb09f08599cbfc6db68b48");
        if(result.isSupported) {
            return (Object) result.result;
        } else {
            // Delegates to copy, so this body never throws CloneNotSupportedException and, like
            // copy, leaves uuid unset.
            return this.copy();
        }
    }

}
