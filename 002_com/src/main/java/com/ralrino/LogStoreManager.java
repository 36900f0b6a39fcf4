/*
 * Stores monitoring log rows and app version rows in two tables reached through a content
 * provider, one database per aid, and reads, counts, trims and deletes them. Inserts first call
 * weedOutLogIfNeed, which compares a cached row count against the shared ceiling sMaxLogSaveCount
 * and, when it would be reached, deletes the oldest unsampled rows and then version rows older
 * than any remaining log. Reads return LocalLog lists ordered by _id and never null, and the
 * cached counters mTotalRowCount and mTotalSampleCount are adjusted on each insert and delete so
 * that most calls avoid a count query. Every method first asks PatchProxy.proxy for a replacement
 * result and returns it when isSupported is set, and most public methods are synchronized on the
 * instance.
 */
package com.ralrino;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.frameworks.core.monitor.MonitorContentProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LogStoreManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Row ceiling shared by every instance because it is static; weedOutLogIfNeed compares against
     * it and setMaxLogSaveCount replaces it, falling back to 40000 for non-positive values.
     */
    static long sMaxLogSaveCount = 40000;
    /**
     * Column order matters only loosely here: getLogSampled looks the indexes up by name rather
     * than by position.
     */
    static final String[] LOG_PROJECTION_SAMPLED = new String[] { "_id", "type", "version_id", "data" };
    /**
     * Read by position in getLatestLocalVersion and getLocalVersionById, so index 0 to 4 must stay
     * _id, version_code, version_name, manifest_version_code, update_version_code.
     */
    static final String[] VERSION_PROJECTION = new String[] { "_id", "version_code", "version_name", "manifest_version_code",
            "update_version_code"};
    private static final String TAG = "LogStoreManager";
    /**
     * Read by position in getLegacyLog and getLocalLog: index 0 is _id, 1 is version_id, 2 is
     * data.
     */
    static final String[] LOG_PROJECTION_BASIC = new String[] { "_id", "version_id", "data" };
    /**
     * Number of oldest unsampled rows removed each time weedOutLogIfNeed finds the ceiling
     * reached.
     */
    static final int WEED_BATCH_SIZE = 5000;
    /**
     * Three placeholders filled in order with start time, end time and upload type; only rows
     * whose data2 is null match.
     */
    private static final String LOG_SELECTION_BASIC = "create_time >=? AND create_time <=? AND data2 IS NULL  AND type2 = ? ";
    private Uri mVersionUri = null;
    /**
     * Same as the basic selection with a fourth placeholder for version_id, used by
     * deleteLegacyLog.
     */
    private static final String LOG_SELECTION_WITH_VERSION = "create_time >=? AND create_time <=? AND data2 IS NULL  AND type2 = ? AND version_id = ? ";
    private static final String ORDER_BY_ID_ASC = "_id ASC ";
    private Uri mLogUri = null;
    private Context mContext;

    private String mAuthority;
    private String aid;

    private static String TOTAL_COUNT_SQL = "SELECT count(*) FROM local_monitor_log";

    private static String SAMPLE_COUNT_SQL = "SELECT count(*) from local_monitor_log WHERE is_sampled = 1";
    /**
     * Cached number of log rows; -1 or 0 means unknown and makes weedOutLogIfNeed reload it with a
     * count query. It is raised on inserts and lowered on deletes and trims without re-reading the
     * table.
     */
    private volatile long mTotalRowCount = -1;
    /**
     * Cached number of sampled rows; a negative value makes getLogSampledCount query the database,
     * and inserts start it from 0 when it is still negative.
     */
    private long mTotalSampleCount = -1;
    /**
     * Counts calls answered from mTotalSampleCount since the last database read;
     * getLogSampledCount re-reads once it passes 5.
     */
    private int mFastReadSampleTimes = 0;

    public LogStoreManager(Context context, String aid) {
        mContext = context;

        try {
            mAuthority = context.getPackageName() + ".monitor";
            mLogUri = Uri.parse("content://" + mAuthority + "/" +
                    aid + "_" + "ss_local_monitor.db" + "/local_monitor_log");
            mVersionUri = Uri.parse("content://" + mAuthority + "/" +
                    aid + "_" + "ss_local_monitor.db" + "/local_monitor_version");
            this.aid = aid;
        } catch (Throwable e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.<init>");
        }
    }

    public String getAid() {
        return aid;
    }

    /**
     * Returns the database file size in whole megabytes, truncated, or -1 when the file does not
     * exist. For example, 5,500,000 bytes gives 5,500,000 / 1024 / 1024 = 5.
     */
    public int getDbSizeMb() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "184bc6ded8fec25b9be98e2f48572a6f");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // The file name is the same aid-based name used in the URIs with a further .db suffix.
        File dbFile = mContext.getDatabasePath(aid + "_" + "ss_local_monitor.db" + ".db");
        if (dbFile.exists()) {
            return (int) (dbFile.length() / 1024 / 1024);
        } else {
            return -1;
        }
    }

    /**
     * Returns the size of the database's -journal file in kilobytes, truncated, or -1 when that
     * file does not exist; 3000 bytes gives 2.
     */
    public int getJournalSizeKb() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a3816d67414d9a17671ffa1841545459");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        File journalFile = new File(mContext.getDatabasePath(aid + "_" + "ss_local_monitor.db" + ".db").getAbsolutePath() + "-journal");
        if (journalFile.exists()) {
            return (int) (journalFile.length()) / 1024;
        } else {
            return -1;
        }
    }

    /**
     * Inserts one log and returns its new row id taken from the last segment of the returned URI.
     * Returns -1 for a null log, for a null URI or when the insert throws; returns 1 when the row
     * was inserted but its id could not be parsed.
     */
    public synchronized long insertLocalLog(LocalLog log) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{log}, this, changeQuickRedirect, false, "0911aee667b2cfa4c3e3d9bbb948ecae");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (log == null) {
            return -1;
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug("insertLocalLog : " + log.toString());
        }

        try {
            // Trimming runs before the insert so room for this one row exists first; it may delete
            // the oldest unsampled rows.
            weedOutLogIfNeed(1);
            ContentValues values = toContentValues(log);
            Uri uri = mContext.getContentResolver().insert(mLogUri, values);
            if (uri == null) {
                return -1;
            }
            // The cached counters only move after the provider returned a URI, so a failed insert
            // leaves them unchanged.
            mTotalRowCount++;
            if (log.isSampled) {
                if (mTotalSampleCount < 0) {
                    mTotalSampleCount = 0;
                }
                mTotalSampleCount++;
            }

            try {
                return Long.parseLong(uri.getLastPathSegment());
            } catch (Exception e) {
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.insertLocalLog");
                return 1;
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.insertLocalLog");
            return -1;
        }
    }

    /**
     * Maps LocalLog fields to column names; is_sampled is stored as 1 or 0 since the column is an
     * integer.
     */
    private ContentValues toContentValues(LocalLog monitorLog) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{monitorLog}, this, changeQuickRedirect, false, "59282112a24c023ea396f180119cb2e5");
        if (proxy.isSupported) {
            return (ContentValues) proxy.result;
        }
        ContentValues values = new ContentValues();
        values.put("type", monitorLog.type);
        values.put("type2", monitorLog.type2);
        values.put("create_time", monitorLog.createTime);
        values.put("version_id", monitorLog.versionId);
        values.put("data", monitorLog.data);
        values.put("is_sampled", monitorLog.isSampled ? 1 : 0);
        return values;
    }

    /**
     * Maximum operations per applyBatch call, used by both batch insert and batch delete.
     */
    private static final int BATCH_SIZE = 100;

    /**
     * Inserts the logs in groups of BATCH_SIZE with one applyBatch call per group; 250 logs become
     * groups of 100, 100 and 50. A failed group is reported and the remaining groups are still
     * sent, and nothing is returned.
     */
    protected synchronized void insertLocalLogBatch(List<LocalLog> logs) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{logs}, this, changeQuickRedirect, false, "46d96b7d9fdaf4c1222fde6bc3392861");
        if (proxy.isSupported) {
            return;
        }
        if (logs == null || logs.size() == 0) {
            return;
        }
        int size = logs.size();
        if (MonitorLogger.isDebugMode()) {
            logDebug("insertLocalLogBatch : log size: " + size);
        }
        // Trimming is checked once for the whole list before any group is written, using the full
        // list size as the needed row count.
        weedOutLogIfNeed(logs.size());

        int index = 0;
        while (index < size) {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(16);
            int batchCount = 0;
            while (batchCount < BATCH_SIZE && index < size) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(mLogUri);
                LocalLog monitorLog = logs.get(index);
                builder.withValues(toContentValues(monitorLog));
                ops.add(builder.build());
                index++;
                batchCount++;
                // The sampled counter is raised while building the group, before applyBatch runs,
                // so it also counts rows of a group that later fails.
                if (monitorLog.isSampled) {
                    if (mTotalSampleCount < 0) {
                        mTotalSampleCount = 0;
                    }
                    mTotalSampleCount++;
                }
            }
            try {
                mContext.getContentResolver().applyBatch(mAuthority, ops);
                // The row count is raised only after the group's applyBatch returned without
                // throwing.
                mTotalRowCount += ops.size();
            } catch (Exception e) {
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.insertLocalLogBatch");
            }
        }
    }

    /**
     * Returns logs whose create_time lies in [startTime, endTime], whose type2 equals uploadType
     * and whose data2 is null, ordered by _id. An empty uploadType, no rows or any error gives an
     * empty list.
     */
    public synchronized List<LocalLog> getLegacyLog(long startTime, long endTime, String uploadType, String limit) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(startTime), new Long(endTime), uploadType, limit}, this, changeQuickRedirect, false, "6269f584939daa75075bdb14b557313f");
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug("getLegacyLog : startTime: " + startTime + " , endTime: " + endTime + " , uploadType: " + uploadType + " , limit: " + limit);
        }

        if (TextUtils.isEmpty(uploadType)) {
            return Collections.emptyList();
        }

        Cursor cursor = null;

        try {
            String[] selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime), uploadType};
            // The limit is read as "offset,count"; "20,10" becomes " LIMIT 10 OFFSET 20". A null
            // limit or one without exactly one comma adds no limit.
            String[] splitLimit = (limit != null) ? limit.split(",") : new String[]{};
            String limitStr = "";
            if (splitLimit.length == 2) {
                limitStr = " LIMIT " + splitLimit[1] + " OFFSET " + splitLimit[0];
            }
            // The limit text is appended to the sort order because the resolver query has no
            // separate limit argument.
            cursor = mContext.getContentResolver().query(mLogUri, LOG_PROJECTION_BASIC, LOG_SELECTION_BASIC, selectionArgs, ORDER_BY_ID_ASC + limitStr);
            if (cursor != null && cursor.getCount() > 0) {
                List<LocalLog> result = new LinkedList<LocalLog>();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    long versionId = cursor.getLong(1);
                    String data = cursor.getString(2);
                    // Only id, version id and data are filled in; type is not read by this query.
                    result.add(new LocalLog().setVersionId(versionId).setData(data).setId(id));
                }
                return result;
            }
        } catch (Throwable e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.getLegacyLog");
        } finally {
            closeCursorSafely(cursor);
        }
        return Collections.emptyList();
    }

    /**
     * Like getLegacyLog but matches any type2 in uploadTypeList and does not filter on data2; a
     * null or empty list drops the type filter and returns all rows in the time range.
     */
    public synchronized List<LocalLog> getLocalLog(long startTime, long endTime, List<String> uploadTypeList, String limit) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(startTime), new Long(endTime), uploadTypeList, limit}, this, changeQuickRedirect, false, "5ce4735c572487667567f7e881caeacd");
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug("getLocalLog: startTime: " + startTime + " , endTime: " + endTime +
                    " uploadTypeList: " + (uploadTypeList == null ? " null " : CollectionUtils.join(uploadTypeList, ",")));
        }
        Cursor cursor = null;
        try {
            String collects = "create_time >=? AND create_time <=? ";

            String[] selectionArgs = null;
            if (uploadTypeList != null && uploadTypeList.size() > 0) {
                // Builds one placeholder per type: three types give "type2 IN ( ?,?,? )" and an
                // argument array of 2 + 3 = 5 entries, times first.
                collects += " AND type2 IN ( " + TextUtils.join(",", Collections.nCopies(uploadTypeList.size(), "?")) + " )";
                int length = 2 + uploadTypeList.size();
                selectionArgs = new String[length];
                selectionArgs[0] = String.valueOf(startTime);
                selectionArgs[1] = String.valueOf(endTime);

                for (int i = 0; i < uploadTypeList.size(); i++) {
                    selectionArgs[i + 2] = uploadTypeList.get(i);
                }
            } else {
                selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime)};
            }

            // Same "offset,count" parsing as getLegacyLog.
            String[] splitLimit = (limit != null) ? limit.split(",") : new String[]{};
            String limitStr = "";
            if (splitLimit.length == 2) {
                limitStr = " LIMIT " + splitLimit[1] + " OFFSET " + splitLimit[0];
            }

            cursor = mContext.getContentResolver().query(mLogUri, LOG_PROJECTION_BASIC, collects, selectionArgs, ORDER_BY_ID_ASC + limitStr);

            if (cursor != null && cursor.getCount() > 0) {
                List<LocalLog> result = new LinkedList<LocalLog>();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    long versionId = cursor.getLong(1);
                    String data = cursor.getString(2);
                    result.add(new LocalLog().setVersionId(versionId).setData(data).setId(id));
                }
                return result;
            }
        } catch (Throwable e) {
            logError("obtain ensureNotReachHere logs failed:" + e.toString());
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.getLocalLog");
        } finally {
            closeCursorSafely(cursor);
        }
        return Collections.emptyList();
    }


    /**
     * Deletes matching rows for one version only: it reads the first matching row to learn its
     * version_id, then deletes rows with the same time range, type2, null data2 and that
     * version_id. Rows of other versions in the range remain.
     */
    public synchronized void deleteLegacyLog(long startTime, long endTime, String uploadType) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(startTime), new Long(endTime), uploadType}, this, changeQuickRedirect, false, "bacb0a9ebd12ae9674e1e610de130c72");
        if (proxy.isSupported) {
            return;
        }
        if (TextUtils.isEmpty(uploadType)) {
            return;
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug("deleteLegacyLog: startTime: " + startTime + " , endTime: " + endTime + " uploadType: " + uploadType);
        }
        // The limit "0,1" becomes " LIMIT 1 OFFSET 0", so only the lowest _id match is fetched.
        List<LocalLog> monitorLogs = getLegacyLog(startTime, endTime, uploadType, "0,1");
        if (CollectionUtils.isEmpty(monitorLogs)) {
            return;
        }
        try {
            long versionId = monitorLogs.get(0).versionId;
            String[] selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime), uploadType, String.valueOf(versionId)};
            mContext.getContentResolver().delete(mLogUri, LOG_SELECTION_WITH_VERSION, selectionArgs);
        } catch (Throwable e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.deleteLegacyLog");
        }
    }

    /**
     * Returns up to limit sampled rows with null data2, ordered by _id, optionally restricted to
     * the listed types. This filters on the type column, not type2 as the time-range reads do.
     */
    public synchronized List<LocalLog> getLogSampled(List<String> uploadTypeList, int limit) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uploadTypeList, new Integer(limit)}, this, changeQuickRedirect, false, "023021b1189e701db9a3c81857bb2227");
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug("getLogSampled: uploadTypeList: " +
                    (uploadTypeList == null ? " null " : CollectionUtils.join(uploadTypeList, ",")));
        }
        Cursor cursor = null;
        final String LOG_SELECTION_SAMPLED = "is_sampled = ? AND data2 IS NULL ";
        try {
            String[] selectionArgs = null;
            String collects = LOG_SELECTION_SAMPLED;
            if (uploadTypeList != null && uploadTypeList.size() > 0) {
                // With two types the selection ends "AND type IN ( ?,? ) " and the arguments are
                // "1" followed by the two types.
                collects += " AND type IN ( " + TextUtils.join(",", Collections.nCopies(uploadTypeList.size(), "?")) + " ) ";

                int length = 1 + uploadTypeList.size();
                selectionArgs = new String[length];
                selectionArgs[0] = String.valueOf(1);

                for (int i = 0; i < uploadTypeList.size(); i++) {
                    selectionArgs[i + 1] = uploadTypeList.get(i);
                }
            } else {
                selectionArgs = new String[]{String.valueOf(1)};
            }
            cursor = mContext.getContentResolver()
                    .query(mLogUri, LOG_PROJECTION_SAMPLED, collects,
                            selectionArgs, ORDER_BY_ID_ASC + " LIMIT " + limit);


            if (cursor != null && cursor.getCount() > 0) {
                List<LocalLog> result = new LinkedList<LocalLog>();
                // Indexes are looked up by column name, so the projection order does not affect
                // the values read.
                int idIndex = cursor.getColumnIndex("_id");
                int typeIndex = cursor.getColumnIndex("type");
                int versionIndex = cursor.getColumnIndex("version_id");
                int dataIndex = cursor.getColumnIndex("data");
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idIndex);
                    String type = cursor.getString(typeIndex);
                    long versionId = cursor.getLong(versionIndex);
                    String data = cursor.getString(dataIndex);
                    result.add(new LocalLog(id, type, versionId, data));
                }
                return result;
            }
        } catch (Throwable e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.getLogSampled");
        } finally {
            closeCursorSafely(cursor);
        }
        return Collections.emptyList();
    }

    /**
     * Runs a count of rows with is_sampled = 1 through the provider's raw query; returns -1 when
     * the cursor is empty or the query throws.
     */
    public synchronized long getLogSampleCountFromDb() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4d909fe649e42d06605b3e8ccd49e2eb");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug("getLogSampleCountFromDb:");
        }
        long count = -1;
        Cursor cursor = null;
        try {
            cursor = MonitorContentProvider.rawQueryForResolver(mContext, mLogUri, SAMPLE_COUNT_SQL, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getLong(0);
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.getLogSampleCountFromDb");
        } finally {
            closeCursorSafely(cursor);
        }
        return count;
    }

    /**
     * After each database read the cached value is returned on the next six calls, since the
     * counter goes 1 through 6, and the seventh call reads the database again. A -1 from a failed
     * read forces a read on the next call.
     */
    public synchronized long getLogSampledCount() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "03da15f827d745e14915b134ac9f9dd7");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug("getLogSampledCount, mTotalSampleCount: " + mTotalSampleCount + " , mFastReadSampleTimes: " + mFastReadSampleTimes);
        }

        // The cached count is served a few times before it is re-read from the database
        if (mTotalSampleCount < 0 || mFastReadSampleTimes > 5) {
            mTotalSampleCount = getLogSampleCountFromDb();
            mFastReadSampleTimes = 0;
            if (MonitorLogger.isDebugMode()) {
                logDebug("getLogSampledCount from database, mTotalSampleCount: " + mTotalSampleCount + " , mFastReadSampleTimes: " + mFastReadSampleTimes);
            }
        } else {
            mFastReadSampleTimes++;
            if (MonitorLogger.isDebugMode()) {
                logDebug("getLogSampledCount from cache, mTotalSampleCount: " + mTotalSampleCount + " , mFastReadSampleTimes: " + mFastReadSampleTimes);
            }
        }

        return mTotalSampleCount;
    }

    /**
     * Counts every row with create_time in [startTime, endTime] regardless of type or sampling;
     * returns -1 on failure.
     */
    public synchronized long getLogCountInTime(long startTime, long endTime) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(startTime), new Long(endTime)}, this, changeQuickRedirect, false, "0db5383979f174ef45e5cd38d4b86704");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug("aid: " + aid + " , getLogCountInTime:");
        }
        long count = -1;
        Cursor cursor = null;
        try {
            String sql = "SELECT count(*) FROM local_monitor_log WHERE create_time >= ? AND create_time <= ?";
            String[] selectionArgs = {String.valueOf(startTime), String.valueOf(endTime)};
            cursor = MonitorContentProvider.rawQueryForResolver(mContext, mLogUri, sql, selectionArgs);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getLong(0);
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.getLogCountInTime");
        } finally {
            closeCursorSafely(cursor);
        }
        return count;
    }

    /**
     * Counts all rows in the log table; returns -1 when the cursor is empty or the query throws,
     * which leaves weedOutLogIfNeed with an unknown count again.
     */
    public synchronized long getLogTotalCount() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "30da51b892d1c4756e38781d7a0d91df");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug("getLogTotalCount:");
        }
        long count = -1;
        Cursor cursor = null;
        try {
            cursor = MonitorContentProvider.rawQueryForResolver(mContext, mLogUri, TOTAL_COUNT_SQL, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getLong(0);
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.getLogTotalCount");
        } finally {
            closeCursorSafely(cursor);
        }
        return count;
    }

    /**
     * Decides whether to trim before writing needRowCount rows. With a cached count of 39,999, one
     * new row and the default ceiling, 39,999 + 1 >= 40,000, so 5000 rows are removed.
     */
    private synchronized void weedOutLogIfNeed(long needRowCount) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(needRowCount)}, this, changeQuickRedirect, false, "ab8d0d8b45971990c0647534a82e1205");
        if (proxy.isSupported) {
            return;
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug(" weedOutLogIfNeed: needRowCount: " + needRowCount +
                    " , totalRowCount: " + mTotalRowCount + " ,sMaxLogSaveCount " + sMaxLogSaveCount);
        }
        // Reloads the count only when it is unknown; if the reload also fails it stays -1 and the
        // check below uses that value.
        if (mTotalRowCount <= 0) {
            mTotalRowCount = getLogTotalCount();
        }

        if (mTotalRowCount + needRowCount >= sMaxLogSaveCount) {
            weedOutOldLogs(WEED_BATCH_SIZE);
        }
    }

    /**
     * Deletes up to haveWeedOutCount unsampled rows with the smallest _id; sampled rows are never
     * removed here. Non-positive counts do nothing.
     */
    public synchronized void weedOutOldLogs(long haveWeedOutCount) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(haveWeedOutCount)}, this, changeQuickRedirect, false, "ffbf67928dea914d0ad72087b9179d8f");
        if (proxy.isSupported) {
            return;
        }
        if (haveWeedOutCount <= 0) {
            return;
        }
        if (MonitorLogger.isDebugMode()) {
            logDebug(" weedOutOldLogs:");
        }
        try {
            String sql = " DELETE FROM local_monitor_log" +
                    " WHERE _id IN (SELECT _id FROM local_monitor_log WHERE is_sampled = 0 ORDER BY _id ASC LIMIT " + haveWeedOutCount + ")";
            MonitorContentProvider.execSqlForResolver(mContext, mLogUri, sql);
            // The cached count drops by the requested amount, not by the number of rows the
            // statement actually removed.
            mTotalRowCount -= haveWeedOutCount;
            // Version rows are trimmed after the log rows so the oldest remaining log decides
            // which versions are still needed.
            weedOutVersionTableIfNeed();
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.weedOutOldLogs");
        }
    }

    /**
     * Deletes rows whose create_time is below the threshold, converted from seconds to the
     * milliseconds compared here: 3600 becomes 3,600,000. Negative thresholds do nothing; the
     * cached counters are not changed.
     */
    public synchronized void cleanExpiredLog(long timeThresholdInSeconds) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(timeThresholdInSeconds)}, this, changeQuickRedirect, false, "eebef4974f153032d0d5a47fb469fb7e");
        if (proxy.isSupported) {
            return;
        }
        if (timeThresholdInSeconds < 0) {
            return;
        }

        try {
            final String COLLUMN_TIME = "create_time";
            String selection = COLLUMN_TIME + "< ? ";
            String[] selectArgs = {String.valueOf(timeThresholdInSeconds * 1000)};
            mContext.getContentResolver().delete(mLogUri, selection, selectArgs);
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.cleanExpiredLog");
        }
    }

    /**
     * Reads the version_id of the log row with the smallest _id and passes it to
     * weedOutVersionTable; an empty log table leaves the version table untouched.
     */
    private synchronized void weedOutVersionTableIfNeed() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d9b428981c4d992ef34d7a973f0bb236");
        if (proxy.isSupported) {
            return;
        }
        Cursor cursor = null;

        try {
            cursor = mContext.getContentResolver().query(mLogUri,
                    new String[]{"version_id"}, null, null, ORDER_BY_ID_ASC);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    weedOutVersionTable(cursor.getLong(0));
                }
            }
        } catch (Throwable e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.weedOutVersionTableIfNeed");
        } finally {
            closeCursorSafely(cursor);
        }
    }

    /**
     * Deletes version rows whose _id is below versionId, so versionId itself is kept; negative ids
     * do nothing.
     */
    public synchronized void weedOutVersionTable(long versionId) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(versionId)}, this, changeQuickRedirect, false, "691187a3f27880f760edd78556f1e6fd");
        if (proxy.isSupported) {
            return;
        }
        if (versionId < 0) {
            return;
        }

        try {
            final String COLLUMN_ID = "_id";
            String selection = COLLUMN_ID + "< ? ";
            String[] selectArgs = {String.valueOf(versionId)};
            mContext.getContentResolver().delete(mVersionUri, selection, selectArgs);
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.weedOutVersionTable");
        }
    }

    public void release() {
    }

    /**
     * Static so it can run without an instance; closes only a non-null, open cursor and reports
     * any exception instead of throwing.
     */
    protected static void closeCursorSafely(Cursor cursor) {
        if (PatchProxy.proxy(new Object[]{cursor}, null, changeQuickRedirect, true, "5e1274003367678c70ceadeb4436c5be").isSupported) {
            return;
        }
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.safeCloseCursor");
        }
    }

    /**
     * Inserts a version row and returns its id from the returned URI. When the URI is null or its
     * last segment cannot be parsed, the id of the newest version row is returned instead, or -1
     * if none can be read.
     */
    public synchronized long insertLocalVersion(String versionCode, String versionName,
                                                String manifestVecode, String updateVecode) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{versionCode, versionName, manifestVecode, updateVecode}, this, changeQuickRedirect, false, "7f4faf80e1f730869b7d81819d4f3205");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        try {
            ContentValues values = new ContentValues();
            values.put("version_code", versionCode);
            values.put("version_name", versionName);
            values.put("manifest_version_code", manifestVecode);
            values.put("update_version_code", updateVecode);
            Uri uri = mContext.getContentResolver().insert(mVersionUri, values);
            if (uri == null) {
                VersionInfo versionInfo = getLatestLocalVersion();
                return versionInfo == null ? -1 : versionInfo.id;
            }
            try {
                return Long.parseLong(uri.getLastPathSegment());
            } catch (Exception e) {
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.saveLocalVersion");
                VersionInfo versionInfo = getLatestLocalVersion();
                return versionInfo == null ? -1 : versionInfo.id;
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.saveLocalVersion");
        }
        return -1;
    }

    /**
     * Unpacks the VersionInfo into insertLocalVersion; null gives -1.
     */
    public synchronized long saveLocalVersion(VersionInfo versionInfo) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{versionInfo}, this, changeQuickRedirect, false, "0702cd8217b88ebe0b276aee96c8eca1");
        if (proxy.isSupported) {
            return ((Long) proxy.result).longValue();
        }
        if (versionInfo == null) {
            return -1;
        }
        return insertLocalVersion(versionInfo.versionCode, versionInfo.versionName, versionInfo.manifestVersionCode, versionInfo.updateVersionCode);
    }


    /**
     * Deletes rows whose _id appears in logIds, which is placed into the IN list as given, so it
     * must already be a comma-separated id list such as "3,7,9". Returns 1 when the statement ran,
     * -1 when logIds is empty or execution throws; cached counters are not changed.
     */
    public synchronized int deleteLocalLogByIdString(String logIds) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{logIds}, this, changeQuickRedirect, false, "e4a7296cccd5d4d18e5dc5397ad609fa");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (TextUtils.isEmpty(logIds)) {
            return -1;
        }
        String sql = "delete from local_monitor_log where _id in ( " + logIds + " )";
        try {
            MonitorContentProvider.execSqlForResolver(mContext, mLogUri, sql);
            return 1;
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.deleteLocalLogByIds");
        }
        return -1;
    }

    /**
     * Sends one delete per id, in batches of BATCH_SIZE. A failed batch is reported and the
     * remaining batches are still sent. Returns 1 when every batch succeeded, else -1.
     */
    public synchronized int deleteLocalLogByIds(List<Long> id) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{id}, this, changeQuickRedirect, false, "f07b933294e2d1fab0054b6cbcb7d957");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (id == null || id.size() == 0) {
            return -1;
        }
        int size = id.size();
        if (MonitorLogger.isDebugMode()) {
            logDebug("deleteLocalLogByIds: log size: " + size);
        }

        int index = 0;
        boolean failed = false;
        while (index < size) {
            // Each id gets its own delete operation matching "_id = ?", so 250 ids are sent as
            // batches of 100, 100 and 50.
            ArrayList<ContentProviderOperation> deleteOps = new ArrayList<ContentProviderOperation>(32);
            int batchCount = 0;
            while (batchCount < BATCH_SIZE && index < size) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(mLogUri);
                builder.withSelection("_id = ? ", new String[]{String.valueOf(id.get(index))});
                deleteOps.add(builder.build());
                index++;
                batchCount++;
            }
            try {
                mContext.getContentResolver().applyBatch(mAuthority, deleteOps);
            } catch (Exception e) {
                failed = true;
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.deleteLocalLogByIds");
            }
        }
        // Both cached counters are reduced by the number of ids passed in, whatever the batches
        // actually deleted.
        mTotalSampleCount -= size;
        mTotalRowCount -= size;
        return failed ? -1 : 1;
    }

    /**
     * Returns the version row with the largest _id, or null when the table is empty or the query
     * fails.
     */
    public synchronized VersionInfo getLatestLocalVersion() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "246b98d9dce60185ba30b15ca3fe543d");
        if (proxy.isSupported) {
            return (VersionInfo) proxy.result;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(mVersionUri, VERSION_PROJECTION, null, null, "_id DESC");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String versionCode = cursor.getString(1);
                    String versionName = cursor.getString(2);
                    String manifestVecode = cursor.getString(3);
                    String updateVecode = cursor.getString(4);
                    return new VersionInfo(id, versionCode, versionName, manifestVecode, updateVecode);
                }
            }
        } catch (Throwable e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.getLatestLocalVersion");
        } finally {
            closeCursorSafely(cursor);
        }
        return null;
    }

    /**
     * Returns the version row with exactly this _id, or null when none exists or the query fails.
     */
    public synchronized VersionInfo getLocalVersionById(long versionId) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(versionId)}, this, changeQuickRedirect, false, "69cea6a7097cd5105f349761328f93e7");
        if (proxy.isSupported) {
            return (VersionInfo) proxy.result;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(mVersionUri, VERSION_PROJECTION, " _id = ?", new String[]{String.valueOf(versionId)}, "_id DESC" + " LIMIT 1");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String versionCode = cursor.getString(1);
                    String versionName = cursor.getString(2);
                    String manifestVecode = cursor.getString(3);
                    String updateVecode = cursor.getString(4);
                    return new VersionInfo(id, versionCode, versionName, manifestVecode, updateVecode);
                }
            }
        } catch (Throwable e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.getLocalVersionById");
        } finally {
            closeCursorSafely(cursor);
        }
        return null;
    }

    /**
     * Replaces the shared ceiling with the value MonitorConfigs.getLongTimeoutMillis returns for
     * this aid, passing through setMaxLogSaveCount.
     */
    public void refreshMaxLogSaveCount() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "88e190a794fa0a62060f92adfd04eab2");
        if (proxy.isSupported) {
            return;
        }
        setMaxLogSaveCount(MonitorConfigs.getLongTimeoutMillis(aid));
    }

    /**
     * Zero or negative values restore the default of 40000; the change affects every instance
     * because the field is static.
     */
    private void setMaxLogSaveCount(long count) {
        if (count <= 0) {
            sMaxLogSaveCount = 40000;
        } else {
            sMaxLogSaveCount = count;
        }
    }

    /**
     * Drops and recreates both tables in one SQL string sent through the log URI, which removes
     * every stored log and version row. The cached counters are left as they were.
     */
    public synchronized void reCreateTable() {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b0952ec40e26f98cef35e975b1e6b8ef");
        if (proxy.isSupported) {
            return;
        }
        try {
            // Statements are joined with semicolons into a single string for one
            // execSqlForResolver call.
            StringBuilder sql = new StringBuilder("DROP TABLE IF EXISTS local_monitor_log;");
            sql.append("DROP TABLE IF EXISTS local_monitor_version;");
            sql.append("CREATE TABLE local_monitor_log ( _id Integer PRIMARY KEY AUTOINCREMENT, type VARCHAR, type2 VARCHAR, create_time Integer, version_id Integer, is_sampled Integer DEFAULT 0, data TEXT, data2 TEXT, data3 TEXT  );");
            sql.append("CREATE TABLE local_monitor_version ( _id INTEGER PRIMARY KEY AUTOINCREMENT, version_code TEXT, version_name TEXT, manifest_version_code TEXT, update_version_code TEXT  )");
            MonitorContentProvider.execSqlForResolver(mContext, mLogUri, sql.toString());
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:LogStoreManager.reCreateTable");
        }
    }

    /**
     * Reports the store as open on every call.
     */
    synchronized boolean isOpen() {
        return true;
    }

    /**
     * Tags each message with the aid so output from several stores can be told apart.
     */
    private void logDebug(String msg) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "9117e6acbb44dc81b234e56d6f0bf527");
        if (proxy.isSupported) {
            return;
        }

        MonitorLogger.i(MonitorLogger.TAG + "[" + aid + "]", msg);
    }

    private void logError(String msg) {
        final PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "cddcaaeba5504b454538364cdf38d385");
        if (proxy.isSupported) {
            return;
        }
        MonitorLogger.e(MonitorLogger.TAG + "[" + aid + "]", msg);
    }
}
