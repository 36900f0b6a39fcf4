/*
 * Static helpers that summarize a list of download segments: one finds where the first uncovered
 * gap begins, the other totals downloaded bytes by merging overlapping ranges. Both walk the list
 * in its given order, and each first lets a patch proxy supply the result.
 */
package com.ss.android.socialbase.downloader.segment;

import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class SegmentUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取第一个空洞的开始位置, 如果没有空洞, 返回文件最后位置
     */
    public static long getFirstOffset(@NonNull List<Segment> segments) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{segments}, null, changeQuickRedirect, true, "d9839ca3ce1809a3cdc0b48da5eb4f84");
        // If the proxy reports the call as supported, its boxed result is returned and the body
        // below is skipped.
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        long offset = 0;
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            Segment segment = segments.get(i);
            // A segment that starts beyond everything read so far leaves a gap at offset; e.g.
            // reads up to 100 and 250, then a segment at 300, returns 250.
            if (segment.getStartOffset() > offset) {
                return offset;
            }
            if (segment.getCurrentOffsetRead() > offset) {
                offset = segment.getCurrentOffsetRead();
            }
        }
        return offset;
    }

    public static long getDownloadedBytes(@NonNull List<Segment> segments) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{segments}, null, changeQuickRedirect, true, "9cef5f1b3f4fc379a4e51dcf97aa27d1");
        if (result.isSupported) {
            return ((Long) result.result).longValue();
        }
        long downloaded = 0;
        long rangeEnd = -1;
        long rangeStart = -1;
        // Merge overlapping downloaded ranges and sum their lengths
        for (Segment segment : segments) {
            // With no open range, one is started only if this segment has downloaded bytes.
            if (rangeStart == -1) {
                if (segment.getDownloadBytes() > 0) {
                    rangeStart = segment.getStartOffset();
                    rangeEnd = segment.getCurrentOffset();
                }
            } else if (segment.getStartOffset() <= rangeEnd) {
                if (segment.getCurrentOffset() > rangeEnd) {
                    rangeEnd = segment.getCurrentOffset();
                }
            } else {
                // A gap closes the open range into the total, then opens a new range or none.
                downloaded += rangeEnd - rangeStart;
                if (segment.getDownloadBytes() > 0) {
                    rangeStart = segment.getStartOffset();
                    rangeEnd = segment.getCurrentOffset();
                } else {
                    rangeStart = -1;
                    rangeEnd = -1;
                }
            }
        }
        // The last open range is added only if valid; e.g. 0–100, 50–180, 200–260 gives 180 + 60 =
        // 240.
        return (rangeStart < 0 || rangeEnd <= rangeStart) ? downloaded : downloaded + (rangeEnd - rangeStart);
    }
}
