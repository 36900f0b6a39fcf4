package com.bytedance.ralrino.rocketapi.report;

import org.json.JSONObject;

/**
 * DataReporter passes ReportUtils event names here. Success events send an empty extra unless the
 * event has its own fields.
 */
public interface IDataReport {
    /**
     * 更新游戏基本信息，roleId不能传null，可传""，因此不传（null）会导致整个游戏基本信息更新失败
     *
     * @param roleId        必传
     * @param roleName      可传
     * @param gameServer    可传
     * @param userLevel     可传
     * @param userVipLevel  可传
     */
    void refreshBaseGameData(String roleId, String roleName, String gameServer, String userLevel, String userVipLevel);

    /**
     * @param event     事件的标识
     * @param isSuccess 埋点是成功场景还是失败场景（true为成功场景，false为失败场景）
     * @param extra     事件附带的json字段，各个不同的事件的extra字段不同
     */
    void reportEvent(String event, Boolean isSuccess, JSONObject extra);
}
