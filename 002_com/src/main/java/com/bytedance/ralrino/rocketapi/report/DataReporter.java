/*
 * Provides a process-wide singleton that sends game events to an IDataReport service, which it
 * looks up once when the singleton is built. Callers first hand a BaseGameData to
 * refreshBaseGameData. That method keeps the data and forwards its role and server fields to the
 * service only when isValid() accepts it. Each report method builds a new JSONObject, fills it
 * through the matching ReportUtils helper and passes it to reportEvent, along with one of the
 * ReportUtils event names and a success or failure flag. A failure variant also adds fail_status
 * and fail_msg after the event's own fields.
 */
package com.bytedance.ralrino.rocketapi.report;

import com.bytedance.ralrino.framework.module.spi.ServiceManager;
import com.bytedance.ugame.rocketapi.report.model.BaseGameData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点上报工具类
 * 所有粗略上报接口的数据首先需要刷新游戏基本信息（如果添加即为必传字段，如果不添加即为可传字段，不可为null，但可以为""）
 */
public class DataReporter {
    /**
     * The last BaseGameData accepted by refreshBaseGameData. It is null until the first valid
     * refresh, and an invalid refresh leaves it unchanged.
     */
    private BaseGameData baseGameData;

    /**
     * Set once in the constructor. Every refresh and report call goes through it, so they all
     * depend on that lookup having returned a service.
     */
    private IDataReport iDataReport;

    /**
     * Declared volatile so that a thread seeing a non-null value in the unlocked check also sees a
     * fully built instance.
     */
    volatile private static DataReporter sInstance = null;

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from creating two instances.
     */
    public static DataReporter getInstance() {
        if (sInstance == null) {
            synchronized (DataReporter.class) {
                if (sInstance == null) {
                    sInstance = new DataReporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to get an instance. Any Throwable from the service
     * lookup is swallowed, which leaves iDataReport null.
     */
    private DataReporter() {
        try {
            iDataReport = ServiceManager.get().getService(IDataReport.class);
        } catch (Throwable t) {

        }
    }

    /**
     * 更新BaseGameData
     *
     * @param baseGameData 基本信息字段
     * @return 游戏基本信息是否有效
     */
    public boolean refreshBaseGameData(BaseGameData baseGameData) {
        // A null argument throws here. When isValid() is false, nothing is stored or forwarded and
        // the method returns false, so the caller can tell that the data was rejected.
        if (baseGameData.isValid()) {
            // The data is stored before it is forwarded, so getBaseGameData returns it even if the
            // service call then throws.
            this.baseGameData = baseGameData;
            iDataReport.refreshBaseGameData(
                    baseGameData.getRoleId(),
                    baseGameData.getRoleName(),
                    baseGameData.getGameServer(),
                    baseGameData.getUserLevel(),
                    baseGameData.getUserVipLevel());
            return true;
        }
        return false;
    }

    public BaseGameData getBaseGameData() {
        return baseGameData;
    }

    //创角text成功场景
    public void reportCreateGameRoleSuccess() {
        // A success event with no extra fields still sends an empty JSONObject rather than null.
        iDataReport.reportEvent(ReportUtils.CREATE_GAME_ROLE, true, new JSONObject());
    }

    //创角text失败场景
    public void reportCreateGameRoleFail(String failStatus, String failMsg) {
        try {
            JSONObject extra = new JSONObject();
            // A JSONException while filling the object skips reportEvent, so the event is dropped
            // and only the stack trace is printed.
            ReportUtils.addFailMessage(extra, failStatus, failMsg);
            iDataReport.reportEvent(ReportUtils.CREATE_GAME_ROLE, false, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //角色登录/创角完成text成功场景
    public void reportRoleLoginSuccess() {
        iDataReport.reportEvent(ReportUtils.ROLE_LOGIN, true, new JSONObject());
    }

    //角色登录/创角完成失败场景
    public void reportRoleLoginFail(String failStatus, String failMsg) {
        try {
            JSONObject extra = new JSONObject();
            ReportUtils.addFailMessage(extra, failStatus, failMsg);
            iDataReport.reportEvent(ReportUtils.ROLE_LOGIN, false, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //角色登出text成功场景
    public void reportRoleLogoutSuccess(String onlineTime) {
        try {
            JSONObject extra = new JSONObject();
            // Example: reportRoleLogoutSuccess("120") sends role_logout with true and
            // {"online_time":"120"}.
            ReportUtils.addRoleLogoutMessage(extra, onlineTime);
            iDataReport.reportEvent(ReportUtils.ROLE_LOGOUT, true, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //角色登出text失败场景
    public void reportRoleLogoutFail(String onlineTime, String failStatus, String failMsg) {
        try {
            JSONObject extra = new JSONObject();
            ReportUtils.addRoleLogoutMessage(extra, onlineTime);
            // Failure fields are added after the event's own fields, and the keys don't overlap,
            // so nothing is overwritten. Example: reportRoleLogoutFail("120", "2", "net") sends
            // role_logout with false and {"online_time":"120","fail_status":"2","fail_msg":"net"}.
            ReportUtils.addFailMessage(extra, failStatus, failMsg);
            iDataReport.reportEvent(ReportUtils.ROLE_LOGOUT, false, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //进入新手流程text成功场景
    public void reportNewbieSuccess(String stepId, String stepName) {
        try {
            JSONObject extra = new JSONObject();
            // Follows the same shape as the other pairs: a new object, the event fields, then
            // reportEvent with true. The Fail twin differs only in the added fail fields and
            // false.
            ReportUtils.addRoleNewbieMessage(extra, stepId, stepName);
            iDataReport.reportEvent(ReportUtils.NEWBIE, true, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //进入新手流程text失败场景
    public void reportNewbieFail(String stepId, String stepName, String failStatus, String failMsg) {
        try {
            JSONObject extra = new JSONObject();
            ReportUtils.addRoleNewbieMessage(extra, stepId, stepName);
            ReportUtils.addFailMessage(extra, failStatus, failMsg);
            iDataReport.reportEvent(ReportUtils.NEWBIE, false, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //任务text成功场景
    public void reportMissionSuccess(String missionId, String missionName, String missionProgress, String missionState) {
        try {
            JSONObject extra = new JSONObject();
            ReportUtils.addMissionMessage(extra, missionId, missionName, missionProgress, missionState);
            iDataReport.reportEvent(ReportUtils.MISSION, true, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //任务text失败场景
    public void reportMissionFail(String missionId, String missionName, String missionProgress, String missionState, String failStatus, String failMsg) {
        try {
            JSONObject extra = new JSONObject();
            ReportUtils.addMissionMessage(extra, missionId, missionName, missionProgress, missionState);
            ReportUtils.addFailMessage(extra, failStatus, failMsg);
            iDataReport.reportEvent(ReportUtils.MISSION, false, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取item成功场景
    public void reportItemSuccess(String itemId, String itemName, String getType, String method, String num, String newNum, String oldNum) {
        try {
            JSONObject extra = new JSONObject();
            // Item and resource reports share the get_type, method, num, new_num and old_num keys
            // and differ only in their id and name keys. Counts are sent as the strings given.
            ReportUtils.addItemMessage(extra, itemId, itemName, getType, method, num, newNum, oldNum);
            iDataReport.reportEvent(ReportUtils.ITEM, true, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取item失败场景
    public void reportItemFail(String itemId, String itemName, String getType, String method, String num, String newNum, String oldNum, String failStatus, String failMsg) {
        try {
            JSONObject extra = new JSONObject();
            ReportUtils.addItemMessage(extra, itemId, itemName, getType, method, num, newNum, oldNum);
            ReportUtils.addFailMessage(extra, failStatus, failMsg);
            iDataReport.reportEvent(ReportUtils.ITEM, false, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取虚拟资源成功场景
    public void reportResourceSuccess(String resourceId, String resourceName, String getType, String method, String num, String newNum, String oldNum) {
        try {
            JSONObject extra = new JSONObject();
            // Apart from the resource_id and resource_name keys, the RESOURCE event name is the
            // only thing that separates this report from an item report.
            ReportUtils.addResourceMessage(extra, resourceId, resourceName, getType, method, num, newNum, oldNum);
            iDataReport.reportEvent(ReportUtils.RESOURCE, true, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取虚拟资源失败场景
    public void reportResourceFail(String resourceId, String resourceName, String getType, String method, String num, String newNum, String oldNum, String failStatus, String failMsg) {
        try {
            JSONObject extra = new JSONObject();
            ReportUtils.addResourceMessage(extra, resourceId, resourceName, getType, method, num, newNum, oldNum);
            ReportUtils.addFailMessage(extra, failStatus, failMsg);
            iDataReport.reportEvent(ReportUtils.RESOURCE, false, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //活动玩法参与text成功场景
    public void reportActivitySuccess(String activityId, String activityName, String activityProgress, String activityState) {
        try {
            JSONObject extra = new JSONObject();
            // Progress and state are passed through as given, with no check on their values.
            ReportUtils.addActivityMessage(extra, activityId, activityName, activityProgress, activityState);
            iDataReport.reportEvent(ReportUtils.ACTIVITY, true, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //活动玩法参与text失败场景
    public void reportActivityFail(String activityId, String activityName, String activityProgress, String activityState, String failStatus, String failMsg) {
        try {
            JSONObject extra = new JSONObject();
            ReportUtils.addActivityMessage(extra, activityId, activityName, activityProgress, activityState);
            ReportUtils.addFailMessage(extra, failStatus, failMsg);
            // As in every Fail variant, reportEvent receives false, and a JSONException leaves the
            // event unsent.
            iDataReport.reportEvent(ReportUtils.ACTIVITY, false, extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
