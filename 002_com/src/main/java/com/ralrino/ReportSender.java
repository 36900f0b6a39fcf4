package com.ralrino;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Tells the log server which files of a log type are about to be uploaded (ReportUploader sends
 * this before the files themselves).
 */
public class ReportSender {
    public static volatile String reportUrl = "https://amfr.snssdk.com/file_report/report";

    /**
     * Posts {aid, device_id, process_name, log_type, files, header}; logType may also be a full
     * URL to post to. Returns the server's answer, or null when it could not be sent.
     */
    public static String send(String aid, String did, String processName, List<String> files, String logType,
                              JSONObject header) {
        try {
            JSONObject body = new JSONObject();
            body.put("aid", aid);
            body.put("device_id", did);
            body.put("process_name", processName);
            JSONArray names = new JSONArray();
            for (String f : files) {
                names.put(new File(f).getName());
            }
            body.put("files", names);
            boolean isUrl = logType != null && logType.startsWith("http");
            if (!isUrl) {
                body.put("log_type", logType);
            }
            if (header != null) {
                body.put("header", header);
            }
            String url = isUrl ? logType : reportUrl;
            AppContext appContext = AppContext.getInstance();
            if (appContext != null) {
                url = appContext.resolveUrl(url);
            }
            return HttpClient.postJson(url, body.toString());
        } catch (JSONException | IOException e) {
            return null;
        }
    }
}
