/*
 * One log record plus a recycling pool for it: obtain() hands out a pooled entry or a new one, and
 * recycle() resets the fields and pushes the entry back. There are two singly linked free lists
 * chained through next. One is used only on the main thread and is touched without locking; the
 * other is shared by all other threads under POOL_LOCK. The list is picked by the calling thread,
 * so an entry obtained on one thread may be returned to the other list.
 */
package com.ralrino;

import android.os.Looper;
import android.support.annotation.RestrictTo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.agilelogger.ALog;

/**
 * 日志内容
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LogEntry2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public int mLevel;
    public String mTag;
    public String message;
    public LogFormat.Type2 type;  //消息日志格式类型
    public long timestamp; // 时间戳
    public boolean fromMain;
    public String detail;
    public int pid = -1;

    public String className;
    public String threadInfo;
    public Object payload;
    public Object payloadExtra;
    public String stackTrace;
    public String processName;
    public ALog.ad formatter;

    // pool维护的next引用字段
    private LogEntry2 next;
    /**
     * Head and size of the list for threads other than the main one; they are read and written
     * only inside POOL_LOCK.
     */
    private static LogEntry2 sPool;
    private static int sPoolSize = 0;
    /**
     * Head and size of the main-thread list; only code running on the main looper touches them, so
     * no lock guards them.
     */
    private static LogEntry2 mainPool;
    private static int mainPoolSize = 0;
    /**
     * Each list keeps at most 60 entries; recycle compares against this.
     */
    private static final int MAX_POOL_SIZE = 60;
    // 池锁
    private static final Object POOL_LOCK = new Object();

    /**
     * 从对象池获取一个LogEntry2实例, 线程安全的
     */
    public static LogEntry2 obtain() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e2ce91b3d24ef63ecd893731ea259db4");
        if (result.isSupported) {
            return (LogEntry2) result.result;
        } else {
            // A thread without a looper also gets null here, so it uses the locked list.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                synchronized(POOL_LOCK) {
                    if (sPool != null) {
                        LogEntry2 entry = sPool;
                        sPool = entry.next;
                        entry.next = null;
                        --sPoolSize;
                        return entry;
                    }
                }
            } else if (mainPool != null) {
                LogEntry2 entry = mainPool;
                mainPool = entry.next;
                entry.next = null;
                --mainPoolSize;
                return entry;
            }

            // Reached when the calling thread's list is empty.
            return new LogEntry2();
        }
    }

    /**
     * Other fields keep the values recycle() left, such as type MSG and a null detail, or Java
     * defaults on a fresh entry.
     */
    public static LogEntry2 obtain(int level, String tag, String msg, long time, boolean fromMain) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(level), tag, msg, new Long(time), new Byte(fromMain ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "acd34b5493955191120b449adbd2d587");
        if (result.isSupported) {
            return (LogEntry2) result.result;
        } else {
            LogEntry2 entry = obtain();
            entry.mLevel = level;
            entry.mTag = tag;
            entry.message = msg;
            entry.timestamp = time;
            entry.fromMain = fromMain;
            return entry;
        }
    }

    /**
     * Sets no timestamp, so a reused entry carries -1 from recycle() and a fresh one carries 0.
     */
    public static LogEntry2 obtain(int level, String tag, String msg, String detail, String stackTrace) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(level), tag, msg, detail, stackTrace}, null, changeQuickRedirect, true, "7514020fbdb950468aeae894e50bf0db");
        if (result.isSupported) {
            return (LogEntry2) result.result;
        } else {
            LogEntry2 entry = obtain();
            entry.mLevel = level;
            entry.mTag = tag;
            entry.message = msg;
            entry.detail = detail;
            entry.stackTrace = stackTrace;
            return entry;
        }
    }

    /**
     * 回收日志对象. 线程安全的
     */
    public void recycle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9c85d48edb0a4990bb14311ec1334067").isSupported) {
            return;
        } else {
            // Strings are reset to empty and references to null, so a reused entry shows none of
            // its previous text and the payload objects can be garbage collected.
            this.mLevel = 0;
            this.mTag = "";
            this.message = "";
            this.type = LogFormat.Type2.MSG;
            this.timestamp = -1L;
            this.fromMain = false;
            this.payload = null;
            this.payloadExtra = null;
            this.formatter = null;
            this.className = "";
            this.processName = "";
            this.threadInfo = "";
            this.detail = null;
            this.stackTrace = null;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Once the list already holds 60 entries, this entry is simply dropped. Callers
                // must not touch an entry after recycle(), since a later obtain() may hand it out
                // again.
                if (mainPoolSize < MAX_POOL_SIZE) {
                    this.next = mainPool;
                    mainPool = this;
                    ++mainPoolSize;
                }
            } else {
                synchronized(POOL_LOCK) {
                    if (sPoolSize < MAX_POOL_SIZE) {
                        this.next = sPool;
                        sPool = this;
                        ++sPoolSize;
                    }

                }
            }

        }
    }
}
