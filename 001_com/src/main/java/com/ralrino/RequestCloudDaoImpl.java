/*
 * Implements RequestCloudDao by hand on Room: insert writes one RequestCloudData row into
 * request_cloud through an INSERT OR REPLACE adapter inside a transaction, and queryLatest wraps a
 * query for the highest id in a RequestCloudLiveData. Each method first asks PatchProxy whether
 * changeQuickRedirect supplies a replacement result and, if so, returns early without running its
 * own body. The database field is package-visible because RequestCloudLiveData reads it to run
 * queries and register its invalidation observer.
 */
package com.ralrino;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;

import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RequestCloudDaoImpl implements RequestCloudDao {

    public static ChangeQuickRedirect changeQuickRedirect;
    final RoomDatabase database;
    /**
     * Built once in the constructor; Room's adapter compiles createQuery's SQL and calls bind to
     * fill the placeholders for each entity.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public RequestCloudDaoImpl(RoomDatabase database){
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<RequestCloudData>(database) {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public String createQuery() {
                // The column order fixes the placeholder indexes 1 to 15 used in bindRequestCloud,
                // and OR REPLACE overwrites a row whose id already exists instead of failing.
                return
                        "INSERT OR REPLACE INTO `request_cloud`(`id`,`logo_url`,`protocol`,`policy_url`,`protocol_check`,`login_list`,`one_key_conf`,`identity_type`,`anti_addiction`,`pay_status`,`pay_list`,`log_status`,`game_type`,`show_fast`,`business_label`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            /**
             * 存入数据库: 基于 EntityInsertionAdapter 存入 RequestCloudData
             * @param statement 操作数据库 Statement
             * @param requestCloudData 封装请求返回的 云数据
             */
            public void bindRequestCloud(SupportSQLiteStatement statement,RequestCloudData requestCloudData) {
                if (PatchProxy.proxy(new Object[]{statement,requestCloudData}, this, changeQuickRedirect, false, 6864).isSupported) {
                    return;
                }

                // SQLite bind indexes are 1-based and follow the column list in createQuery, so id
                // is at index 1.
                statement.bindLong(1, (long) requestCloudData.id);
                if (requestCloudData.logoUrl == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2,requestCloudData.logoUrl);

                }

                if (requestCloudData.protocolUrl == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3,requestCloudData.protocolUrl);
                }

                if (requestCloudData.policyUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4,requestCloudData.policyUrl);
                }

                // v is the 1 stored for a true flag, and false stores 0; for example, payStatus
                // true binds 1 at index 10, and the read side maps any nonzero value back to true.
                long v = 1L;
                statement.bindLong(5, ((long)(!requestCloudData.protocolCheck ? 0 : v)));

                // The login list is flattened into one string column, and a null from the
                // converter is stored as SQL NULL.
                String byte1 = LoginListConverter.loginListToString(requestCloudData.loginList);
                if(byte1 == null) {
                    statement.bindNull(6);
                }else {
                    statement.bindString(6, byte1);
                }

                if (requestCloudData.oneKeyConf == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7,requestCloudData.oneKeyConf);
                }


                statement.bindLong(8, (long)requestCloudData.identityType);
                statement.bindLong(9, (long)requestCloudData.antiAddiction);
                statement.bindLong(10, (long)(!requestCloudData.payStatus ? 0 : v));

                if(requestCloudData.payList == null) {
                    statement.bindNull(11);
                }else {
                    statement.bindString(11, requestCloudData.payList);
                }

                statement.bindLong(12, (long)(!requestCloudData.logStatus ? 0 : v));
                statement.bindLong(13, (long)requestCloudData.gameType);
                statement.bindLong(14, (long)(!requestCloudData.showFast ? 0 : v));

                if (requestCloudData.businessLabel == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15,requestCloudData.businessLabel);
                }
            }
            // Room's adapter calls this for each entity; it only forwards to bindRequestCloud.
            public void bind(SupportSQLiteStatement statement, RequestCloudData value) {
                if (PatchProxy.proxy(new Object[]{statement, value}, this, changeQuickRedirect, false, 6865).isSupported){
                    return;
                }
                this.bindRequestCloud(statement, value);
            }
        };
    }

    /**
     * 插入 RequestCloudData
     */
    @Override
    public void insert(RequestCloudData requestCloudData) {
        if (PatchProxy.proxy(new Object[]{requestCloudData}, this,changeQuickRedirect,false,6862).isSupported){
            return;
        }
        // endTransaction in finally commits only if setTransactionSuccessful was reached, so an
        // exception from the adapter rolls the insert back.
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(requestCloudData);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * 查询 request_cloud 表中最新的 RequestCloudData
     * @return 返回 LiveData<RequestCloudData>
     */
    @Override
    public LiveData<RequestCloudData> queryLatest() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6863);
        if (result.isSupported){
            return (LiveData<RequestCloudData>) result.result;
        }
        // Orders by id descending and takes one row (limit 0,1 means offset 0, count 1), so an
        // empty table yields no row and the live data holds null.
        String sql = "select * from request_cloud order by id desc limit 0,1";
        // Takes a pooled query with zero bound arguments; RequestCloudLiveData releases it in
        // finalize.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        // No SELECT runs here; it runs on a background thread when the returned LiveData becomes
        // active and again after each invalidation.
        return new RequestCloudLiveData(this,query).getLiveData();
    }

}
