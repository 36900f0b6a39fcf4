package com.bytedance.ralrino.channel;

import com.bytedance.ralrino.channelapi.IDataReportChannel;
import com.bytedance.ugame.framework.module.applog.AppLogContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The channel DataReport loads by name: each game event goes to the log server through AppLog, with
 * the role the game last gave and whether the step succeeded.
 */
public class DataReportChannel implements IDataReportChannel {
    private final JSONObject role = new JSONObject();

    public DataReportChannel() {
    }

    @Override
    public void reportEvent(String eventType, boolean isSuccess, JSONObject eventContent) {
        JSONObject params = new JSONObject();
        try {
            synchronized (role) {
                for (Iterator<String> keys = role.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, role.get(key));
                }
            }
            for (Iterator<String> keys = eventContent.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, eventContent.get(key));
            }
            params.put("is_success", isSuccess ? 1 : 0);
        } catch (JSONException e) {
            return;
        }
        AppLogContext.getInstance().onEventV3(eventType, params);
    }

    @Override
    public void refreshBaseGameData(String roleId, String roleName, String gameServer, String userLevel,
                                    String userVipLevel) {
        synchronized (role) {
            try {
                role.put("role_id", roleId);
                role.put("role_name", roleName);
                role.put("server_id", gameServer);
                role.put("role_level", userLevel);
                role.put("vip_level", userVipLevel);
            } catch (JSONException ignored) {
            }
        }
    }
}
