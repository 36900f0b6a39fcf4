/*
 * Declares the native side of the channel: message handles are longs that native code creates,
 * frames, processes and frees, and setDataClientHelp gives it the client instance.
 */
package com.ss.cgpa;

import android.support.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;

@Keep
public class NativeDataHelp {
    public static ChangeQuickRedirect changeQuickRedirect;

    public final native void setDataClientHelp(DataClientHelp dataClientHelp);
    public final native void closeDataClientHelp();

    public final native byte[] packCgpMsgInfo(long msgInfo, int msgSn);
    /**
     * BaseDataHelp treats a 0 result as "no complete message here".
     */
    public final native long unpackCgpMsgInfo(byte[] in);
    public final native int getCgpMsgInfoSizes(long msgInfo);
    public final native boolean procReadCgpMsg(long msgInfo);
    public final native void freeMsgInfo(long msgInfo);
    public final native void flushCacheMsg();

    public final native void stopReport();
}
