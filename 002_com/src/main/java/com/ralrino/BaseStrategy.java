package com.ralrino;

import android.content.Context;
import android.os.Process;

import org.json.JSONArray;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * Builds the payload of one kind of report in numbered stages (0 to 5), each on the payload the
 * stage before returned. Subclasses add their header and fields per stage.
 */
public class BaseStrategy {
    static final int STAGE_COUNT = 6;
    static final int CRASH_VERSION = 1;

    protected final CrashType mType;
    protected final Context mContext;
    protected final StrategyEnv mEnv;
    protected final Set<String> mHeaderFilter;
    protected final NpthConfig mUserProvider;

    BaseStrategy(CrashType type, Context context, StrategyEnv strategyEnv, StrategyOptions strategyOptions) {
        this.mType = type;
        this.mContext = context;
        this.mEnv = strategyEnv;
        this.mHeaderFilter = strategyOptions == null ? null : strategyOptions.getHeaderFilter();
        this.mUserProvider = strategyEnv.getConfig();
    }

    public CrashType getType() {
        return mType;
    }

    /**
     * Runs every stage in order; a kind that needs a header and got none from its stages gets the
     * full one.
     */
    public EventPayload buildEventParams(EventPayload eventPayload) {
        EventPayload payload = eventPayload == null ? new EventPayload() : eventPayload;
        for (int i = 0; i < STAGE_COUNT; i++) {
            payload = buildParams(i, payload);
        }
        if (needsHeader() && payload.getHeader() == null) {
            applyDefaultHeader(payload);
        }
        return payload;
    }

    /**
     * The full header, as of the payload's crash time, set on it and copied into its json.
     */
    protected void applyDefaultHeader(EventPayload payload) {
        payload.setHeader(HeaderBuilder.create(mContext, payload.getJson().optLong("crash_time", System.currentTimeMillis())));
        HeaderFiller.fill(payload, payload.getHeader(), mHeaderFilter);
    }

    /**
     * Stage 0 names the kind, 3 adds the logcat and the files beside the report, 4 the host's tags
     * and custom data and the app's process.
     */
    public EventPayload buildParams(int stage, EventPayload eventPayload) {
        EventPayload payload = eventPayload == null ? new EventPayload() : eventPayload;
        if (stage == 0) {
            if (!payload.getJson().has("event_type")) {
                payload.put("event_type", mType.getName());
            }
        } else if (stage == 3) {
            attachLogcat(payload);
            if (needsFileList() && payload.getFilePath() != null) {
                String[] names = new File(payload.getFilePath()).getParentFile().list();
                JSONArray files = new JSONArray();
                for (int i = 0; names != null && i < names.length; i++) {
                    files.put(names[i]);
                }
                payload.put("file_list", files);
            }
        } else if (stage == 4) {
            for (Map.Entry<String, String> tag : NpthGlobals.getStore().getTags().entrySet()) {
                payload.putField(tag.getKey(), tag.getValue());
            }
            // A report written at the crash already holds the host's custom data; it is collected only once.
            if (!payload.getJson().has("custom")) {
                for (Map.Entry<String, String> data : NpthGlobals.getStore().collectData(mType).entrySet()) {
                    payload.putExtra(data.getKey(), data.getValue());
                }
            }
            if (needsAppInfo()) {
                payload.put("package", mContext.getPackageName());
                payload.put("pid", Process.myPid());
            }
        }
        return payload;
    }

    protected void addCommonFields(EventPayload eventPayload) {
        eventPayload.put("crash_version", getCrashVersion());
        eventPayload.put("process_name", ParamManager.getCurProcessName(mContext));
        eventPayload.put("aid", mUserProvider.getAppId());
    }

    protected boolean needsHeader() {
        return true;
    }

    protected boolean needsFileList() {
        return true;
    }

    protected boolean needsAppInfo() {
        return true;
    }

    /**
     * The logcat lines saved beside the report, when the payload has none yet.
     */
    protected void attachLogcat(EventPayload eventPayload) {
        JSONArray logcat = eventPayload.getJson().optJSONArray("logcat");
        if (logcat == null || logcat.length() == 0) {
            eventPayload.put("logcat", LogcatReader.readLogcat(eventPayload.getFilePath()));
        }
    }

    public int getCrashVersion() {
        return CRASH_VERSION;
    }
}
