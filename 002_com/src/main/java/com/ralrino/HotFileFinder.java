/*
 * Finds the .hot files in a directory that belong to the calling process and whose name carries a
 * timestamp inside a given range, and returns their absolute paths for ReportUploader to send.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HotFileFinder implements ProcessLister {

    @Override
    public List<String> listProcesses(Context context, String logDir, long startTimestamp, long endTimestamp) {
        // A process name without a colon counts as the main process. Sub-process files are told
        // apart by a hyphen, since the colon in the process name appears as a hyphen in file
        // names.
        final boolean isMainProcess = !ProcessUtils.getCurProcessName(context).contains(":");
        List<String> hotFiles = new ArrayList<>();
        if (TextUtils.isEmpty(logDir)) {
            return hotFiles;
        }

        try {
            File dir = new File(logDir);
            if (dir.exists() && dir.listFiles() != null) {
                for (File file : dir.listFiles()) {
                    final String name = file.getName();
                    if (name.endsWith(".hot") &&
                            (!isMainProcess || !file.getName().contains("-")) &&
                            (isMainProcess || file.getName().contains("-"))) {

                        // 文件名是否包含正确的进程名
                        if (!name.contains(isMainProcess ? ProcessUtils.getCurProcessName(context) :
                                ProcessUtils.getCurProcessName(context).replace(":", "-"))) {
                            continue;
                        }

                        // 文件名是否包含有效的时间戳
                        String[] str = name.split("_");
                        long timestamp;

                        // 至少四段时，时间戳在第四段
                        if (str != null && str.length >= 4) {
                            timestamp = Long.parseLong(str[3]) / 1000;

                            if (timestamp >= startTimestamp
                                    && timestamp <= endTimestamp) {
                                hotFiles.add(file.getAbsolutePath());
                            }
                        }
                        // 否则时间戳在第一段
                        else if (str != null && str.length > 1) {
                            timestamp = Long.parseLong(
                                    str[0]) / 1000;

                            if (timestamp >= startTimestamp
                                    && timestamp <= endTimestamp) {
                                hotFiles.add(file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return hotFiles;
    }
}
