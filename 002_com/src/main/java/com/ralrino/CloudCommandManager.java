package com.ralrino;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches the cloud commands the server has for this device, hands each to the module registered
 * for its type (BaseModule.getModuleName) and sends every command's result back to the server.
 */
public class CloudCommandManager implements CommandDispatcher {
    public static final String COMMAND_URL = "https://amfr.snssdk.com/cloudcontrol/get_command";
    public static final String RESULT_URL = "https://amfr.snssdk.com/cloudcontrol/upload_result";

    private static final CloudCommandManager instance = new CloudCommandManager();

    private final Map<String, BaseModule> modules = new ConcurrentHashMap<>();
    private final List<CommandFilter> filters = new CopyOnWriteArrayList<>();

    public static CloudCommandManager getInstance() {
        return instance;
    }

    public void register(BaseModule module) {
        if (module != null && !TextUtils.isEmpty(module.getModuleName())) {
            modules.put(module.getModuleName(), module);
        }
    }

    public void addFilter(CommandFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    /** True when one of the filters refuses the command; the refusal is reported. */
    public boolean intercept(CloudMessage cloudMessage) {
        for (CommandFilter filter : filters) {
            if (!filter.accept(cloudMessage)) {
                report(cloudMessage, false, "command refused", null);
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the server for this device's commands (aid and device_id from the monitor context) and
     * dispatches them in order, on the calling thread. Returns the commands read; one the parser
     * cannot read is skipped.
     */
    public List<CloudMessage> fetchAndDispatch() throws Exception {
        AppContext appContext = AppContext.getInstance();
        String url = appContext == null ? COMMAND_URL : appContext.resolveUrl(COMMAND_URL);
        JSONObject answer = new JSONObject(HttpClient.postJson(url, "{}"));
        JSONObject data = answer.optJSONObject("data");
        JSONArray commands = data == null ? null : data.optJSONArray("commands");
        List<CloudMessage> messages = new ArrayList<>();
        for (int i = 0; commands != null && i < commands.length(); i++) {
            try {
                CloudMessage message = CommandParser.parse(commands.getString(i));
                if (message != null) {
                    messages.add(message);
                }
            } catch (Exception e) {
                // not a command object
            }
        }
        for (CloudMessage message : messages) {
            dispatch(message);
        }
        return messages;
    }

    /**
     * A command of a type no module takes, one its module does not take and one whose module
     * throws are reported as failed.
     */
    @Override
    public void dispatch(CloudMessage cloudMessage) {
        if (cloudMessage == null) {
            return;
        }
        BaseModule module = cloudMessage.getType() == null ? null : modules.get(cloudMessage.getType());
        if (module == null) {
            report(cloudMessage, false, "unknown command: " + cloudMessage.getType(), null);
            return;
        }
        try {
            if (!module.handle(cloudMessage)) {
                report(cloudMessage, false, "command not handled", null);
            }
        } catch (Exception e) {
            report(cloudMessage, false, String.valueOf(e.getMessage()), null);
        }
    }

    /** Sends the command's result to the server; returns the JSON sent. */
    public JSONObject report(CloudMessage cloudMessage, boolean success, String message, HashMap<String, String> data) {
        JSONObject result = new JSONObject();
        try {
            result.put("command_id", cloudMessage.getCommandId());
            result.put("type", cloudMessage.getType());
            result.put("status", success ? 0 : 1);
            result.put("message", success ? "success" : message);
            if (data != null) {
                result.put("data", new JSONObject(data));
            }
            AppContext appContext = AppContext.getInstance();
            HttpClient.postJson(appContext == null ? RESULT_URL : appContext.resolveUrl(RESULT_URL), result.toString());
        } catch (Exception e) {
            Logger.logWarning("cloud command result not sent: " + e);
        }
        return result;
    }
}
