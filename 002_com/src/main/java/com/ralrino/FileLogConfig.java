package com.ralrino;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The ALog file appender: entries at or above fileLevel are buffered and written to the current
 * ".hot" file in cacheDir, named "yyyy_MM_dd_<start ms>_<process>_<version code>.hot". A file that
 * would grow past maxFileSize is closed and a new one is started; at most maxFileCount files of the
 * process are kept, the oldest going first.
 */
public class FileLogConfig implements LogAppender {
    private final Context context;
    private final String cacheDir;
    private final String logDir;
    private final int level;
    private final int fileLevel;
    private final boolean compress;
    private final boolean enableConsole;
    private final int bufferSize;
    private final int maxFileSize;
    private final int maxFileCount;
    private final int versionCode;
    private volatile boolean fileEnabled = true;

    private final StringBuilder buffer = new StringBuilder();
    private File current;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private FileLogConfig(Builder b) {
        context = b.context;
        cacheDir = b.cacheDir;
        logDir = b.logDir;
        level = b.level;
        fileLevel = b.fileLevel;
        compress = b.compress;
        enableConsole = b.enableConsole;
        bufferSize = b.bufferSize;
        maxFileSize = b.maxFileSize;
        maxFileCount = b.maxFileCount;
        versionCode = b.versionCode == -1 ? VersionUtils.getVersionCode(b.context) : b.versionCode;
    }

    public boolean isEnableConsole() {
        return enableConsole;
    }

    public int getLevel() {
        return level;
    }

    public void setFileEnabled(boolean enabled) {
        fileEnabled = enabled;
    }

    /** The appender's settings as JSON text. */
    public String getConfig() {
        JSONObject json = new JSONObject();
        try {
            json.put("cache_dir", cacheDir);
            json.put("log_dir", logDir);
            json.put("level", level);
            json.put("file_level", fileLevel);
            json.put("compress", compress);
            json.put("buffer_size", bufferSize);
            json.put("max_file_size", maxFileSize);
            json.put("max_file_count", maxFileCount);
            json.put("version_code", versionCode);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    @Override
    public synchronized void append(LogEntry2 entry) {
        if (!fileEnabled || entry.mLevel < fileLevel) {
            return;
        }
        long time = entry.timestamp > 0 ? entry.timestamp : System.currentTimeMillis();
        buffer.append(timeFormat.format(new Date(time))).append(' ')
                .append(levelChar(entry.mLevel)).append('/').append(entry.mTag)
                .append(" [").append(entry.threadInfo == null ? "" : entry.threadInfo).append("]: ")
                .append(entry.message).append('\n');
        if (buffer.length() >= bufferSize) {
            flush();
        }
    }

    @Override
    public synchronized void flush() {
        if (buffer.length() == 0) {
            return;
        }
        byte[] data = buffer.toString().getBytes(StandardCharsets.UTF_8);
        buffer.setLength(0);
        try {
            if (current == null || !current.exists()
                    || (current.length() > 0 && current.length() + data.length > maxFileSize)) {
                current = newFile();
            }
            OutputStream out = new FileOutputStream(current, true);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("ALog", "write failed: " + e);
        }
    }

    /** Writes what is buffered and closes the current file; the next write starts a new one. */
    public synchronized void shard() {
        flush();
        current = null;
    }

    private File newFile() {
        File dir = new File(cacheDir);
        dir.mkdirs();
        String process = LogPaths.getLogFileName(context);
        long start = System.currentTimeMillis();
        File file;
        do {
            file = new File(dir, dayFormat.format(new Date(start)) + "_" + start + "_" + process + "_" + versionCode + ".hot");
            start++;
        } while (file.exists());
        removeOldest(dir, process);
        return file;
    }

    /** Keeps room for one more file of the process within maxFileCount. */
    private void removeOldest(File dir, String process) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> own = new ArrayList<>();
        for (File f : files) {
            String[] parts = f.getName().split("_");
            if (f.getName().endsWith(".hot") && parts.length >= 5 && f.getName().contains("_" + process + "_")) {
                own.add(f);
            }
        }
        own.sort((x, y) -> Long.compare(startMillis(x.getName()), startMillis(y.getName())));
        for (int i = 0; i <= own.size() - maxFileCount; i++) {
            own.get(i).delete();
        }
    }

    private static long startMillis(String name) {
        String[] parts = name.split("_");
        try {
            return parts.length >= 4 ? Long.parseLong(parts[3]) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * ".hot" files in dir whose span, from the start time in the name to the last write, overlaps
     * [startSeconds, endSeconds]; empty when the range is empty.
     */
    public static List<String> findFiles(String dir, long startSeconds, long endSeconds) {
        List<String> result = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null || startSeconds > endSeconds) {
            return result;
        }
        Arrays.sort(files);
        for (File f : files) {
            long start = startMillis(f.getName());
            if (!f.getName().endsWith(".hot") || start < 0) {
                continue;
            }
            if (start / 1000 <= endSeconds && f.lastModified() / 1000 >= startSeconds) {
                result.add(f.getAbsolutePath());
            }
        }
        return result;
    }

    private static char levelChar(int level) {
        switch (level) {
            case Log.VERBOSE:
                return 'V';
            case Log.DEBUG:
                return 'D';
            case Log.INFO:
                return 'I';
            case Log.WARN:
                return 'W';
            case Log.ERROR:
                return 'E';
            default:
                return 'A';
        }
    }

    public static class Builder {
        private final Context context;
        private String cacheDir;
        private String logDir;
        private int level = Log.DEBUG;
        private int fileLevel = Log.DEBUG;
        private boolean compress;
        private boolean enableConsole = true;
        private int bufferSize = LogConfig.DEFAULT_BUFFER_SIZE;
        private int maxFileSize = LogConfig.MAX_LOG_FILE_SIZE;
        private int maxFileCount = Integer.MAX_VALUE;
        private int versionCode = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder withLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder withLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder withFileLevel(int fileLevel) {
            this.fileLevel = fileLevel;
            return this;
        }

        public Builder withCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder withEnableConsole(boolean enableConsole) {
            this.enableConsole = enableConsole;
            return this;
        }

        public Builder withBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public Builder withMaxFileSize(int maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder withMaxFileCount(int maxFileCount) {
            this.maxFileCount = maxFileCount;
            return this;
        }

        public Builder withVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public FileLogConfig build() {
            return new FileLogConfig(this);
        }
    }
}
