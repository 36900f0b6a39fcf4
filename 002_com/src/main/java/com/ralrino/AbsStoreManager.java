/*
 * Keeps a bounded local store of log rows in one table, reached only through the app's content
 * provider under the authority "<package>.monitor". Inserts call checkAndWeedOut first: when the
 * cached row count plus the incoming rows reaches the limit, the oldest unsampled rows are deleted
 * in a batch of 5000. Query methods build selections on create time, type, type2, sampled and
 * delete flags and turn cursor rows into LocalLog objects. Two in-memory counters, the total and
 * the sampled row count, are kept in step by inserts and deletes, and are reloaded from count
 * queries when they are -1 (unknown). Every public DB method is synchronized on the instance and
 * reports failures to Ensure rather than throwing.
 */
package com.ralrino;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frameworks.core.monitor.MonitorContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 本地数据缓存DB管理类
 */
public abstract class AbsStoreManager<T extends LocalLog> {
    private static final String TAG = "AbsStoreManager";

    /**
     * Built lazily by getUri and then reused, so authority, getContentPath and getTableName must
     * be fixed before the first call.
     */
    protected Uri mUri = null;
    protected Context mContext = null;
    /**
     * Content provider authority, also passed to applyBatch; stays null if reading the package
     * name throws in the constructor.
     */
    protected String authority = null;
    protected String monitorName = null;

    /**
     * Row limit checked by checkAndWeedOut; setMaxLocalLogCount replaces it, falling back to this
     * same 40000 for values of zero or less.
     */
    protected long maxLocalLogCount = 40000;
    /**
     * Number of oldest unsampled rows removed per trim, however many rows the pending insert adds.
     */
    private static final int TRIM_BATCH_SIZE = 5000;

    /**
     * Cached total row count; -1 or 0 makes checkAndWeedOut reload it with getTotalCount before
     * comparing against the limit.
     */
    private volatile long localLogCount = -1;

    /**
     * Cached count of rows with is_sampled = 1; -1 means unknown and makes getSampledCount run a
     * count query.
     */
    private long sampledLogCount = -1;
    private int fastReadCount = 0; //连续读取缓存的采样数量而未重新统计的次数

    //数据库字段

    abstract public String getTableName();

    abstract public String getContentPath();

    /**
     * Column names come from these package-private getters, and the field initializers below read
     * them when the object is constructed.
     */
    String getCreateTimeColumn() {
        return "createtime";
    }

    String getVersionIdColumn() {
        return "version_id";
    }

    String getIdColumn() {
        return "_id";
    }

    String getDataColumn() {
        return "data";
    }

    String getTypeColumn() {
        return "type";
    }

    String getType2Column() {
        return "type2";
    }

    String getIsSampledColumn() {
        return "is_sampled";
    }

    String getDeleteFlagColumn() {
        return "delete_flag";
    }

    /**
     * Produces the CREATE TABLE statement used by recreateTable, with the columns named literally
     * rather than through the getters above.
     */
    String getCreateTableSql() {
        // Create local log table
        StringBuffer create = new StringBuffer();
        //create t_apiall
        create.append("CREATE TABLE ");
        create.append("t_apiall");
        create.append(" ( ");
        create.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");       //log id
        create.append("version_id").append(" Integer, ");     //log version id
        create.append("front").append(" Integer, ");           //in front or backgroud 在前台或后台
        create.append("createtime").append(" Integer, ");  //create time
        create.append("hit_rules").append(" Integer DEFAULT 0, ");         //the rules num
        create.append("traffic_value").append(" Integer DEFAULT 0, ");     //flow
        create.append("type").append(" TEXT, ");          //分组1
        create.append("type2").append(" TEXT, ");         //分组2
        create.append("type3").append(" TEXT, ");         //分组3
        create.append("type4").append(" TEXT, ");         //分组4
        create.append("network_type").append(" Integer, ");    //network type
        create.append("sid").append(" Integer, ");             //sample id
        create.append("is_sampled").append(" Integer, ");   //is sample
        create.append("delete_flag").append(" Integer, ");     //删除标记，指示删除，合并删除
        create.append("data").append(" TEXT, ");          //json
        create.append("extra1").append(" TEXT, ");         //extra 1
        create.append("extra2").append(" TEXT, ");         //extra 2
        create.append("extra3").append(" TEXT ");         //extra 3
        create.append(" )");
        return create.toString();
    }


    //查询字段
    private final String[] QUERY_COLUMNS_BASIC = {
            getIdColumn(),
            getVersionIdColumn(),
            getDataColumn()
    };
    /**
     * Column order here fixes the cursor order in querySampledLogs, though that method looks
     * columns up by name.
     */
    private final String[] QUERY_COLUMNS_FULL = {
            getIdColumn(),
            getTypeColumn(),
            getVersionIdColumn(),
            getDataColumn()
    };

    /**
     * Placeholders bind in order: begin time, end time, type2; only rows whose delete flag is NULL
     * match.
     */
    private final String SELECTION_TIME_RANGE = getCreateTimeColumn() + " >=? AND " + getCreateTimeColumn() + " <=?"
            + " AND " + getDeleteFlagColumn() + " IS NULL "
            + " AND " + getType2Column() + " = ? ";

    private final String ORDER_BY_ID_ASC = getIdColumn() + " ASC ";
    /**
     * Same as SELECTION_TIME_RANGE plus a fourth placeholder for version_id.
     */
    private final String SELECTION_TIME_RANGE_VERSION = getCreateTimeColumn() + " >=? AND " + getCreateTimeColumn() + " <=?"
            + " AND " + getDeleteFlagColumn() + " IS NULL "
            + " AND " + getType2Column() + " = ? AND " + getVersionIdColumn() + " = ? ";

    /**
     * getTableName is called here while the base class is still initializing, before subclass
     * fields are assigned, so a subclass must return it without relying on its own instance state.
     */
    private final String COUNT_SAMPLED_SQL = "SELECT count(*) from " + getTableName() + " WHERE " + getIsSampledColumn() + " = 1";
    private final String COUNT_ALL_SQL = "SELECT count(*) FROM " + getTableName();

    /**
     * monitorName selects the config read by refreshMaxLocalLogCount and tags debug logs.
     */
    public AbsStoreManager(Context context, String monitorName) {
        this.monitorName = monitorName;

        // Stores the application context; a context that is already an Application is used as is.
        mContext = (context instanceof Application) ? context : context.getApplicationContext();
        try {
            authority = context.getPackageName() + ".monitor";
        } catch (Throwable throwable) {
            Ensure.getDelegate().ensureNotReachHere(throwable, "MONITORLIB_DB:AbsStoreManager.<init>");
        }
    }

    public Uri getUri() {
        if (mUri == null) {
            mUri = Uri.parse("content://" + authority + "/" + getContentPath() + "/" + getTableName());
        }
        return mUri;
    }


    /**
     * Subclasses map one log object to the column values inserted for it.
     */
    abstract ContentValues toContentValues(T t);

    /**
     * Returns the new row id parsed from the Uri the provider returns, 1 if that segment is not a
     * number, and -1 for a null log, a null Uri or any exception.
     */
    public synchronized <I extends T> long insert2(I cApp) {
        if (cApp == null) {
            return -1;
        }
        try {
            // Runs before the insert so the table is trimmed to leave room for this one row.
            checkAndWeedOut(1);

            ContentValues contentValues = toContentValues(cApp);
            Uri uri = mContext.getContentResolver().insert(getUri(), contentValues);
            if (uri == null) {
                return -1;
            }
            // Total counter grows only after the provider returned a Uri.
            localLogCount++;

            // An unknown (-1) sampled counter restarts at 0 here, so after the first sampled
            // insert getSampledCount treats the value as known until its refresh limit is reached.
            if (cApp.isSampled) {
                if (sampledLogCount < 0) {
                    sampledLogCount = 0;
                }
                sampledLogCount += 1;
            }
            try {
                return Long.parseLong(uri.getLastPathSegment());
            } catch (Exception e) {
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.insertLocalLog");
                return 1;
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.insertLocalLog");
        }
        return -1;
    }

    private static final int BATCH_SIZE = 100;

    /**
     * Writes the list in applyBatch chunks of BATCH_SIZE; for example, 250 logs become batches of
     * 100, 100 and 50.
     */
    protected synchronized void insertBatch(List<? extends T> apps) {
        if (apps == null || apps.size() == 0) {
            return;
        }

        final int size = apps.size();
        // A single capacity check covers the whole list, so at most one TRIM_BATCH_SIZE trim
        // happens however large the list is.
        checkAndWeedOut(apps.size());

        int offset = 0;
        while (offset < size) {
            //use batch insert
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(8);
            int count = 0;
            while (count < BATCH_SIZE && offset < size) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(getUri());
                T log = apps.get(offset++);
                // The sampled counter counts each log while the batch is built, before applyBatch
                // runs.
                if (log.isSampled) {
                    if (sampledLogCount < 0) {
                        sampledLogCount = 0;
                    }
                    sampledLogCount += 1;
                }
                builder.withValues(toContentValues(log));
                operations.add(builder.build());
                count++;
            }

            try {
                mContext.getContentResolver().applyBatch(authority, operations);

                // The total counter grows by the batch size only when applyBatch returns; a failed
                // batch is reported and the loop goes on with the next chunk.
                localLogCount += operations.size();
            } catch (Exception e) {
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.insertLocalLogBatch");
            }
        }
    }

    /**
     * Returns rows of one type2 whose create time lies in [begin, end] and whose delete flag is
     * NULL, oldest id first, or an empty list for an empty type2, no rows or any error.
     */
    public synchronized List<LocalLog> queryLegacyLogs(long begin, long end, String type2, String limit) {
        if (TextUtils.isEmpty(type2)) {
            return Collections.emptyList();
        }
        Cursor cursor = null;
        try {
            //Query condition
            String selection = SELECTION_TIME_RANGE;
            String[] selectionArgs = {String.valueOf(begin), String.valueOf(end), type2};
            // limit is read as "offset,count"; for example "0,1" becomes " LIMIT 1 OFFSET 0", and
            // any other shape adds no limit.
            String[] strLimit = limit != null ? limit.split(",") : new String[0];
            String limitClause = "";
            if (strLimit.length == 2) {
                limitClause = " LIMIT " + strLimit[1] + " OFFSET " + strLimit[0];
            }

            // Cursor indexes 0, 1 and 2 below follow QUERY_COLUMNS_BASIC: id, version id, data.
            cursor = mContext.getContentResolver().query(getUri(), QUERY_COLUMNS_BASIC, selection, selectionArgs, ORDER_BY_ID_ASC + limitClause);

            if (cursor == null || cursor.getCount() <= 0) {
                return Collections.emptyList();
            }

            LinkedList<LocalLog> apps = new LinkedList<>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long versionId = cursor.getLong(1);
                String data = cursor.getString(2);

                // Each result is tagged with the requested type2, since that column is not read
                // from the cursor.
                LocalLog sApp = LocalLog.ofType2(type2).setVersionId(versionId).setData(data).setId(id);
                apps.add(sApp);
            }
            return apps;
        } catch (Throwable throwable) {
            Ensure.getDelegate().ensureNotReachHere(throwable, "MONITORLIB_DB:AbsStoreManager.getLegacyLog");
        } finally {
            closeCursorSafely(cursor);
        }
        return Collections.emptyList();
    }

    /**
     * Unlike queryLegacyLogs, this ignores the delete flag, and a null or empty type2 list leaves
     * only the time filter.
     */
    public synchronized List<LocalLog> queryLocalLogs(long begin, long end,
                                                                 List<String> appType2List, String limit) {
        Cursor cursor = null;
        try {
            //Query condition
            String selection = getCreateTimeColumn() + " >=? AND " + getCreateTimeColumn() + " <=? ";
            String[] selectionArgs = new String[]{String.valueOf(begin), String.valueOf(end)};
            // Example: ["a","b"] adds "type2 IN ( ?,? )" and args [begin, end, "a", "b"], so the
            // first two slots keep the time bounds.
            if (appType2List != null && appType2List.size() > 0) {
                selection += " AND " + getType2Column() + " IN ( "
                        + TextUtils.join(",", Collections.nCopies(appType2List.size(), "?")) + " )";
                selectionArgs = new String[selectionArgs.length + appType2List.size()];
                selectionArgs[0] = String.valueOf(begin);
                selectionArgs[1] = String.valueOf(end);
                for (int i = 0; i < appType2List.size(); i++) {
                    selectionArgs[i + 2] = appType2List.get(i);
                }
            }

            String[] strLimit = limit != null ? limit.split(",") : new String[0];
            String limitClause = "";
            if (strLimit.length == 2) {
                limitClause = " LIMIT " + strLimit[1] + " OFFSET " + strLimit[0];
            }

            cursor = mContext.getContentResolver().query(getUri(), QUERY_COLUMNS_BASIC, selection, selectionArgs, ORDER_BY_ID_ASC + limitClause);

            if (cursor == null || cursor.getCount() <= 0) {
                return Collections.emptyList();
            }

            LinkedList<LocalLog> apps = new LinkedList<>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                long versionId = cursor.getLong(1);
                String data = cursor.getString(2);

                // Results here carry no type2, as it is not selected.
                LocalLog sApp = new LocalLog().setVersionId(versionId).setData(data).setId(id);
                apps.add(sApp);
            }
            return apps;
        } catch (Throwable throwable) {
            Ensure.getDelegate().ensureNotReachHere(throwable, "MONITORLIB_DB:AbsStoreManager.getLocalLog");
        } finally {
            closeCursorSafely(cursor);
        }
        return Collections.emptyList();
    }
    /**
     * 删除之前老的数据
     */
    public synchronized void deleteLegacyLog(long begin, long end, String type2) {

        if (TextUtils.isEmpty(type2)) {
            return;
        }

        // Fetches one matching row ("0,1" means LIMIT 1 OFFSET 0) to learn the version of the
        // oldest entry in the range.
        List<LocalLog> list = queryLegacyLogs(begin, end, type2, "0,1");
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        try {
            // Only rows sharing that first row's version, along with the same range, type2 and
            // NULL delete flag, are deleted; the cached counters are left unchanged.
            long version = list.get(0).versionId;

            String selection = SELECTION_TIME_RANGE_VERSION;
            String[] selectionArgs = {String.valueOf(begin), String.valueOf(end), type2, String.valueOf(version)};
            mContext.getContentResolver().delete(getUri(), selection, selectionArgs);
        } catch (Throwable throwable) {
            Ensure.getDelegate().ensureNotReachHere(throwable, "MONITORLIB_DB:AbsStoreManager.deleteLegacyLog");
        }
    }

    /**
     * Returns up to limit sampled, not-deleted rows in id order, narrowed by type when a list is
     * given; limit is appended to the ORDER BY text as is.
     */
    public synchronized List<? extends LocalLog> querySampledLogs(List<String> types,
                                                                                     int limit) {
        Cursor cursor = null;
        try {
            //Query condition
            String selection = getIsSampledColumn() + " = ? AND "
                    + getDeleteFlagColumn() + " IS NULL ";
            String[] selectionArgs = null;
            if (types != null && types.size() > 0) {
                selection += " AND " + getTypeColumn() + " IN ( "
                        + TextUtils.join(",", Collections.nCopies(types.size(), "?")) + " ) ";
                // Slot 0 binds is_sampled = 1, and the types fill slots 1..n in order.
                selectionArgs = new String[types.size() + 1];
                selectionArgs[0] = String.valueOf(1);
                for (int i = 0; i < types.size(); i++) {
                    selectionArgs[i + 1] = types.get(i);
                }
            } else {
                selectionArgs = new String[]{String.valueOf(1)};
            }


            String limitClause = " LIMIT " + limit;

            cursor = mContext.getContentResolver().query(getUri(), QUERY_COLUMNS_FULL, selection, selectionArgs, ORDER_BY_ID_ASC + limitClause);

            if (cursor == null || cursor.getCount() <= 0) {
                return Collections.emptyList();
            }

            LinkedList<LocalLog> apps = new LinkedList<>();
            // Columns are found by name, so the projection order does not affect the reads below.
            int columnIdIndex = cursor.getColumnIndex(getIdColumn());
            int columnTypeIndex = cursor.getColumnIndex(getTypeColumn());
            int columnVersionIndex = cursor.getColumnIndex(getVersionIdColumn());
            int columnDataIndex = cursor.getColumnIndex(getDataColumn());

            while (cursor.moveToNext()) {
                long id = cursor.getLong(columnIdIndex);
                String type = cursor.getString(columnTypeIndex);
                long version = cursor.getLong(columnVersionIndex);
                String data = cursor.getString(columnDataIndex);

                apps.add(new LocalLog(id, type, version, data));
            }

            return apps;
        } catch (Throwable throwable) {
            Ensure.getDelegate().ensureNotReachHere(throwable, "MONITORLIB_DB:AbsStoreManager.getLogSampled");
            Log.e(TAG, "obtain monitor logs failed:" + throwable.toString());
        } finally {
            closeCursorSafely(cursor);
        }
        return Collections.emptyList();
    }

    /**
     * Counts sampled rows with a raw query through the provider; -1 means the query failed or
     * returned no row.
     */
    public synchronized long getSampledCountInner() {
        long count = -1;
        Cursor cursor = null;
        try {
            cursor = MonitorContentProvider.rawQueryForResolver(mContext, getUri(), COUNT_SAMPLED_SQL, null);

            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getLong(0);
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.getLogSampledCountInner");
        } finally {
            closeCursorSafely(cursor);
        }
        return count;
    }

    /**
     * Serves the cached count for up to 11 calls in a row, then queries again: after a reload
     * fastReadCount is 0, the next 11 calls raise it to 11, and the call after that reloads.
     */
    public synchronized long getSampledCount() {
        if (MonitorLogger.isDebugMode()) {
            logDebug(getClass().getSimpleName() + " -> getLogSampledCount, mTotalSampleCount: "
                    + sampledLogCount + " , mFastReadSampleTimes: " + fastReadCount);
        }
        // An unknown counter (-1) always forces a query.
        if (sampledLogCount < 0 || fastReadCount > 10) {
            sampledLogCount = getSampledCountInner();
            fastReadCount = 0;
        } else {
            fastReadCount += 1;
        }
        return sampledLogCount;
    }


    /**
     * Counts rows created in [begin, end] whatever their delete or sampled flag; -1 on failure.
     */
    public synchronized long getLogCountInTime(long begin, long end) {
        long count = -1;
        Cursor cursor = null;
        try {
            String rawSql = "SELECT count(*) FROM "
                    + getTableName()
                    + " WHERE " + getCreateTimeColumn() + " >= ? AND " + getCreateTimeColumn() + " <= ?";
            String[] selectionArgs = {String.valueOf(begin), String.valueOf(end)};

            // Values bind to the two ? placeholders of the raw SQL in order.
            cursor = MonitorContentProvider.rawQueryForResolver(mContext, getUri(), rawSql, selectionArgs);

            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getLong(0);
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.getLogCountInTime");
        } finally {
            closeCursorSafely(cursor);
        }
        return count;
    }

    /**
     * Total row count of the table, or -1 if the query fails; checkAndWeedOut uses it to fill an
     * unknown localLogCount.
     */
    public synchronized long getTotalCount() {
        long count = -1;
        Cursor cursor = null;
        try {
            cursor = MonitorContentProvider.rawQueryForResolver(mContext, getUri(), COUNT_ALL_SQL, null);
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getLong(0);
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.getLogTotalCount");
        } finally {
            closeCursorSafely(cursor);
        }
        return count;
    }

    /**
     * 要在插入数据到DB前检查，保证当前有空间插入数据 , 建议只在synchronized内部调用保证同步
     *
     * @param count 目标数据数量
     */
    private synchronized void checkAndWeedOut(long count) {
        // The debug message is shared with deleteLogsByIdList.
        if (MonitorLogger.isDebugMode()) {
            logDebug(getClass().getSimpleName() + " -> deleteLocalLogByIds:");
        }

        // A failed count leaves -1 here, so the next check queries again.
        if (localLogCount <= 0) {
            localLogCount = getTotalCount();
        }

        // Example: with a limit of 40000 and 39999 rows cached, inserting 1 gives 40000 >= 40000,
        // so a trim runs first.
        if (localLogCount + count >= getMaxLocalLogCount()) {
            weedOutOldLogs(TRIM_BATCH_SIZE);
        }
    }

    /**
     * Subclasses can override this to supply a different limit.
     */
    protected long getMaxLocalLogCount() {
        return maxLocalLogCount;
    }

    /**
     * 删除掉最旧的numToDelete条未采样数据 , 建议在synchronized内部调用保证同步
     *
     * @param numToDelete the num of logs to be deleted
     */
    public synchronized void weedOutOldLogs(long numToDelete) {
        // Zero or negative requests do nothing.
        if (numToDelete <= 0) {
            return;
        }

        try {
            // Deletes by ascending _id, so the oldest unsampled rows go first; sampled rows are
            // never removed by this statement.
            String extra = " DELETE FROM " + getTableName()
                    + " WHERE _id"
                    + " IN (SELECT _id FROM " + getTableName() + " WHERE is_sampled = 0 ORDER BY _id ASC LIMIT " + numToDelete + ")";
            MonitorContentProvider.execSqlForResolver(mContext, getUri(), extra);
            // The cached total drops by the requested number, not by a counted number of deleted
            // rows.
            localLogCount -= numToDelete;
            // Called after every trim, so each trim also runs the id-bound delete below.
            weedOutVersionTableIfNeed();
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.weedOutOldLogs");
        }
    }

    /**
     * Reads version_id from rows ordered by id and hands the first row's value to
     * weedOutVersionTable as an id bound.
     */
    private synchronized void weedOutVersionTableIfNeed() {
        Cursor cursor = null;
        try {
            // Query errors and a missing row end this without deleting; the cursor is closed in
            // finally either way.
            cursor = mContext.getContentResolver().query(getUri(), new String[]{getVersionIdColumn()}, null, null, ORDER_BY_ID_ASC);
            if (cursor == null || !cursor.moveToNext()) {
                return;
            }
            weedOutVersionTable(cursor.getLong(0));
        } catch (Throwable throwable) {
            Ensure.getDelegate().ensureNotReachHere(throwable, "MONITORLIB_DB:AbsStoreManager.weedOutVersionTableIfNeed");
        } finally {
            closeCursorSafely(cursor);
        }
    }

    /**
     * 清理过期日志
     *
     * @param expireTime 过期时间
     */
    public synchronized void cleanExpiredLog(long expireTime) {
        if (expireTime < 0) {
            return;
        }
        try {
            // Deletes rows created strictly before expireTime and leaves the cached counters
            // unchanged; negative times are ignored above.
            String selection = getCreateTimeColumn() + "< ? ";
            String[] selectionArgs = {String.valueOf(expireTime)};
            mContext.getContentResolver().delete(getUri(), selection, selectionArgs);
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.cleanExpiredLog");
        }
    }

    /**
     * 删除id小于给定id的数据
     *
     * @param id 小于该id的数据将被删除
     */
    public synchronized void weedOutVersionTable(long id) {
        if (id < 0) {
            return;
        }
        try {
            // Strict bound: the row whose id equals the argument is kept, along with all rows
            // above it; counters are not updated.
            String selection = getIdColumn() + "< ? ";
            String[] selectionArgs = {String.valueOf(id)};
            mContext.getContentResolver().delete(getUri(), selection, selectionArgs);
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.weedOutVersionTable");
        }
    }

    /**
     * Null or already closed cursors are skipped, and close errors go to Ensure instead of
     * propagating.
     */
    protected static void closeCursorSafely(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.safeCloseCursor");
        }
    }

    /**
     * sqlStr is placed inside "_id in ( ... )" as is, so it must be a comma-separated id list;
     * returns 1 on success, -1 for empty input or an error, without touching the counters.
     */
    public synchronized int deleteLogsByIdString(String sqlStr) {
        if (TextUtils.isEmpty(sqlStr)) {
            return -1;
        }
        try {
            // Uses the literal _id column rather than getIdColumn.
            String deleteSql = "delete from " + getTableName() + " where _id in ( " + sqlStr + " )";
            MonitorContentProvider.execSqlForResolver(mContext, getUri(), deleteSql);
            return 1;
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.deleteLocalLogByIds");
        }
        return -1;
    }

    /**
     * Returns -1 for a null or empty list or if any batch failed, else 1.
     */
    public synchronized int deleteLogsByIdList(List<Long> idList) {
        if (idList == null || idList.size() == 0) {
            return -1;
        }

        if (MonitorLogger.isDebugMode()) {
            logDebug(getClass().getSimpleName() + " -> deleteLocalLogByIds:");
        }

        final int size = idList.size();
        int offset = 0;
        boolean failed = false;
        // Each id becomes its own delete operation, grouped BATCH_SIZE at a time; a failed batch
        // sets failed and the loop continues.
        while (offset < size) {
            // use batch delete
            ArrayList<ContentProviderOperation> operations = new ArrayList<>(32);
            int count = 0;
            while (count < BATCH_SIZE && offset < size) {
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(getUri());
                builder.withSelection(getIdColumn() + " = ? ", new String[]{String.valueOf(idList.get(offset++))});
                operations.add(builder.build());

                count++;
            }

            try {
                mContext.getContentResolver().applyBatch(authority, operations);
            } catch (Exception e) {
                failed = true;
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.deleteLocalLogByIds");
            }
        }

        // Both counters drop by the full list size once every batch has been attempted.
        sampledLogCount -= size;
        localLogCount -= size;
        return failed ? -1 : 1;
    }

    /**
     * Passes the value MonitorConfigs.getLongTimeoutMillis returns for monitorName through
     * setMaxLocalLogCount.
     */
    public void refreshMaxLocalLogCount() {
        setMaxLocalLogCount(MonitorConfigs.getLongTimeoutMillis(monitorName));
    }

    public void setMaxLocalLogCount(long maxLocalLogCount) {
        if (maxLocalLogCount <= 0) {
            /** 默认最大存储数量40000 */
            this.maxLocalLogCount = 40000;
        } else {
            this.maxLocalLogCount = maxLocalLogCount;
        }
    }

    /**
     * Sends the DROP and CREATE statements as a single string separated by ";" in one exec call;
     * the cached counters are not reset.
     */
    public synchronized void recreateTable() {
        try {
            StringBuilder sqlStr = new StringBuilder();
            sqlStr.append("DROP TABLE IF EXISTS ");
            sqlStr.append(getTableName());
            sqlStr.append(";");
            sqlStr.append(getCreateTableSql());
            MonitorContentProvider.execSqlForResolver(mContext, getUri(), sqlStr.toString());
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_DB:AbsStoreManager.reCreateTable");
        }
    }

    /**
     * Debug output is tagged with the logger tag plus "[monitorName]".
     */
    private void logDebug(String log) {
        MonitorLogger.i(MonitorLogger.TAG + "[" + monitorName + "]", log);
    }

    private void logError(String log) {
        MonitorLogger.e(MonitorLogger.TAG + "[" + monitorName + "]", log);
    }

}
