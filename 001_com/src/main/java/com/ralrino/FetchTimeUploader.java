/*
 * Turns a task naming a fetch time window into a log fetch request, after the same submit, Wi-Fi
 * and network gates that DebugLogUploader applies. A task whose upload_type is exactly debug_log
 * goes to DebugLogUploader instead. Other requests are throttled by an identifier built from the
 * window and types, one ThrottleRecord each in a static map, so a repeat within ten minutes is
 * dropped.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 拉取文件上报管理器
 */
public class FetchTimeUploader {
    private static final ConcurrentHashMap<String, ThrottleRecord> records = new ConcurrentHashMap<>();

    private Context mContext;
    public FetchTimeUploader(Context context){
       if(context!=null){
           mContext=context.getApplicationContext();
       }
    }

    public void uploadFetchTime(JSONObject task){
        if(task==null||task.length()<=0){
            return;
        }
        if (task.optInt("should_submit_debugreal", 0) == 0) {
             return;
        }
        // Wi-Fi is required when wifi_only is absent; false or 0 lifts it.
        if (task.optBoolean("wifi_only", true) && task.optInt("wifi_only", 1) == 1) {
            if (!NetworkUtils.isWifi(mContext)) {
                return;
            }
        }
        if(!NetworkUtils.isNetworkAvailable(mContext)){
            return;
        }

        // 解析上报时间戳
        long startFetchTime = task.optLong("fetch_start_time");
        long endFetchTime = task.optLong("fetch_end_time");

        // optLong gives 0 for a missing key, so both times must be present and positive.
        if(startFetchTime <= 0 || endFetchTime <= 0 ){
            return;
        }
        // 解析上报类型
        List<String> uploadType = RuleUtils.getStringList(task, "upload_type");
        if (uploadType != null && uploadType.size() == 1 && uploadType.contains("debug_log")) {
            new DebugLogUploader(mContext).uploadDebugLog(task);
            return;
        }

        // 生成唯一标识
        String identifier = startFetchTime + endFetchTime + (CollectionUtils.isEmpty(uploadType) ? "" : TextUtils.join(",", uploadType));

        long currentTime = System.currentTimeMillis();
        ThrottleRecord record = getRecord(identifier);
        if(record == null){
            return;
        }
        long lastReqTime = record.lastTime;

        if(currentTime - lastReqTime < ThrottleRecord.MIN_INTERVAL_MS){
            return;
        }

        // 产生新的请求
        record.lastTime = currentTime;
        if(AppContext.getInstance() != null && AppContext.getInstance().getLogFetcher() != null){
            // Times are multiplied by 1000, e.g. 1,500 becomes 1,500,000; lastTime is already
            // updated even if no fetcher is available.
            AppContext.getInstance().getLogFetcher().fetch(new FetchRequest(startFetchTime * 1000, endFetchTime * 1000, uploadType));
        }
    }

    /**
     * 生成类型的上报控制器
     * @param identifier 类型
     */
    private ThrottleRecord getRecord(String identifier){
        // New records start with lastTime 0, so the first request for an identifier passes.
        if(TextUtils.isEmpty(identifier)){
            return null;
        }
        if(records.containsKey(identifier)){
            return records.get(identifier);
        }else{
            ThrottleRecord record = new ThrottleRecord(identifier, 0);
            records.put(identifier, record);
            return record;
        }
    }
}
