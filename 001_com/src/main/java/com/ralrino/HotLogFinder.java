/*
 * Collects absolute paths of ".hot" files in one directory that belong to the calling process and
 * whose start time, parsed from the file name, falls inside [startTime, endTime]. Main-process
 * files carry no "-" in the name, while sub-process files carry the process name with ":" replaced
 * by "-". The start time comes from the fourth "_"-separated field when there are at least four
 * fields, otherwise from the first field, and is compared in seconds.
 */
package com.ralrino;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HotLogFinder implements LogFileFinder {
    @Override
    public List<String> findLogFiles(Context context, String dir, long startTime, long endTime) {
        // 该进程是否是主进程
        boolean isMainProcess = !ProcessUtils.getCurProcessName(context).contains(":") ? true : false;

        List<String> hotLogFiles = new ArrayList<String>();
        if (TextUtils.isEmpty(dir))
            return hotLogFiles;

        try {
            File file = new File(dir);
            if (file.exists() && file.listFiles() != null) {
                for (File perFile : file.listFiles()) {
                    String name = perFile.getName();
                    if (!name.endsWith(".hot")) {
                        continue;
                    }

                    //1.过滤条件辨别是热日志文件; 2.指定进程;
                    if ((isMainProcess && !perFile.getName().contains("-"))
                            || (!isMainProcess && perFile.getName().contains("-"))) {
                        // For example, process "com.app:push" matches only files whose names
                        // contain "com.app-push".
                        if (name.contains(isMainProcess ? ProcessUtils.getCurProcessName(context) : ProcessUtils.getCurProcessName(context).replace(
                                ":", "-"))) {
                            String[] splitArray = name.split("_");
                            if (splitArray != null && splitArray.length >= 4) {
                                // 过滤条件2.过滤时间范围
                                long perFileStartTimeInS = Long.parseLong(splitArray[3]) / 1000;
                                if (perFileStartTimeInS >= startTime && perFileStartTimeInS <= endTime) {
                                    hotLogFiles.add(perFile.getAbsolutePath());
                                }
                            } else if (splitArray != null && splitArray.length > 1) {
                                // 过滤条件2.过滤时间范围
                                long perFileStartTimeInS = Long.parseLong(splitArray[0]) / 1000;
                                if (perFileStartTimeInS >= startTime && perFileStartTimeInS <= endTime) {
                                    hotLogFiles.add(perFile.getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {}
        return hotLogFiles;
    }
}
