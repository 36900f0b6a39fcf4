package com.ralrino;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the alog cloud command: packs the log files of the command's time range
 * (fetch_start_time, fetch_end_time in seconds) into one zip with ZipManager, uploads it to the
 * file report address and reports the outcome.
 */
public class AlogModule extends BaseModule {

    @Override
    public String getModuleName() {
        return ModuleName.ALOG;
    }

    @Override
    public boolean handle(CloudMessage cloudMessage) throws Exception {
        JSONObject params = new JSONObject(cloudMessage.getParams());
        if (intercept(params, cloudMessage)) {
            return true;
        }
        long start = params.optLong("fetch_start_time");
        long end = params.optLong("fetch_end_time");
        if (start <= 0 || end <= start) {
            reportFailure("empty time range", null, cloudMessage);
            return true;
        }
        final List<String> files = new ArrayList<>(CloudCollectManager.collect(start, end, params));
        if (files.isEmpty()) {
            reportFailure("no log file in the time range", null, cloudMessage);
            return true;
        }
        HashMap<String, String> uploadParams = new HashMap<>();
        uploadParams.put("command_id", cloudMessage.getCommandId());
        ZipTask task = new ZipTask("alog", 0, false, FileReporter.getUploadUrl(), new ListSource(files), uploadParams);
        ZipManager.process(task);
        if (task.isFinished()) {
            HashMap<String, String> data = new HashMap<>();
            data.put("files", String.valueOf(files.size()));
            data.put("zips", String.valueOf(task.getZipResults()));
            reportFailureOrSuccess(true, null, data, cloudMessage);
        } else {
            reportFailureOrSuccess(false, task.getErrorMsg(), null, cloudMessage);
        }
        return true;
    }

    private void reportFailureOrSuccess(boolean success, String message, HashMap<String, String> data, CloudMessage cloudMessage) {
        CloudCommandManager.getInstance().report(cloudMessage, success, message, data);
    }

    /** The files of one command. */
    static final class ListSource implements ZipSource {
        private final List<String> files;

        ListSource(List<String> files) {
            this.files = files;
        }

        @Override
        public List<String> getFiles() {
            return files;
        }

        @Override
        public void addFile(String file) {
            files.add(file);
        }

        @Override
        public void notifyZipped(String destZip, boolean success) {
        }
    }
}
