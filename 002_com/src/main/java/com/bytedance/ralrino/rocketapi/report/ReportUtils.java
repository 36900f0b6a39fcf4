/*
 * Holds the event names passed to IDataReport.reportEvent and static helpers that write each
 * event's fields into a caller-supplied JSONObject under fixed snake_case keys. DataReporter
 * creates the object, calls one event helper and, for a failure, addFailMessage, then sends the
 * object. The helpers only put values and never clear them, so a repeated key keeps the last value
 * written. Each helper declares JSONException and leaves handling it to the caller.
 */
package com.bytedance.ralrino.rocketapi.report;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 埋点通用方法
 */
public class ReportUtils {
    //创角
    public static final String CREATE_GAME_ROLE = "create_gamerole";
    //进入游戏事件
    public static final String ROLE_LOGIN = "role_login";
    //玩家下线事件
    public static final String ROLE_LOGOUT = "role_logout";
    //进入新手流程事件
    public static final String NEWBIE = "newbie";
    //任务事件
    public static final String MISSION = "mission";
    //获取item
    public static final String ITEM = "item";
    //获取虚拟资源
    public static final String RESOURCE = "resource";
    //活动/玩法参与
    public static final String ACTIVITY = "activity";

    //公共方法：失败场景
    public static void addFailMessage(JSONObject extra, String failStatus, String failMsg) throws JSONException {
        // JSONObject.put with a null value removes the key instead of storing it. So a null
        // failStatus leaves fail_status absent, while "" keeps it as an empty string.
        extra.put("fail_status", failStatus);
        extra.put("fail_msg", failMsg);
    }

    //公共方法：玩家下线在线时长
    public static void addRoleLogoutMessage(JSONObject extra, String onlineTime) throws JSONException {
        // Online time is stored as the string given, with no parsing or unit conversion.
        extra.put("online_time", onlineTime);
    }

    //新手流程所需字段
    public static void addRoleNewbieMessage(JSONObject extra, String stepId, String stepName) throws JSONException {
        // Example: stepId "3" and stepName "tutorial" give {"step_id":"3","step_name":"tutorial"}.
        extra.put("step_id", stepId);
        extra.put("step_name", stepName);
    }

    //任务所需字段
    public static void addMissionMessage(JSONObject extra, String missionId, String missionName, String missionProgress, String missionState) throws JSONException {
        extra.put("mission_id", missionId);
        extra.put("mission_name", missionName);
        extra.put("mission_progress", missionProgress);
        extra.put("mission_state", missionState);
    }

    //获得item所需字段
    public static void addItemMessage(JSONObject extra, String itemId, String itemName, String getType, String method, String num, String newNum, String oldNum) throws JSONException {
        // Writing both item and resource fields into one object would overwrite the five shared
        // keys, get_type through old_num, with whichever helper ran last.
        extra.put("item_id", itemId);
        extra.put("item_name", itemName);
        extra.put("get_type", getType);
        extra.put("method", method);
        extra.put("num", num);
        extra.put("new_num", newNum);
        extra.put("old_num", oldNum);
    }

    //获取虚拟资源所需字段
    public static void addResourceMessage(JSONObject extra, String resourceId, String resourceName, String getType, String method, String num, String newNum, String oldNum) throws JSONException {
        extra.put("resource_id", resourceId);
        extra.put("resource_name", resourceName);
        extra.put("get_type", getType);
        extra.put("method", method);
        extra.put("num", num);
        extra.put("new_num", newNum);
        extra.put("old_num", oldNum);
    }

    //活动参与所需字段
    public static void addActivityMessage(JSONObject extra, String activityId, String activityName, String activityProgress, String activityState) throws JSONException {
        // As in the mission helper, progress and state are strings written without checks, so
        // their format is up to the caller.
        extra.put("activity_id", activityId);
        extra.put("activity_name", activityName);
        extra.put("activity_progress", activityProgress);
        extra.put("activity_state", activityState);
    }
}
