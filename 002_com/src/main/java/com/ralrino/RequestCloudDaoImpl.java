/*
 * Implements RequestCloudDao directly on Room's runtime classes. Inserts go through an
 * EntityInsertionAdapter whose INSERT OR REPLACE statement has 17 placeholders, filled in column
 * order by bindValues, and insert wraps that in a transaction. Reads build a RoomSQLiteQuery and
 * hand it to RequestCloudLiveData, which RequestCloudInvalidationObserver invalidates when the
 * tracked tables change.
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
    /**
     * Supplies the transaction used around each insert.
     */
    final RoomDatabase database;
    /**
     * Built once in the constructor. Room's insertion adapter compiles the SQL from createQuery
     * and reuses the compiled statement across inserts.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public RequestCloudDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<RequestCloudData>(roomDatabase) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String createQuery() {
                // Column order here sets the bind index used in bindValues: id is 1 and
                // contact_info is 17. Adding a column needs a name, another ? and a bind call, all
                // kept in step. A row that conflicts on a unique or primary key is deleted and
                // replaced.
                return "INSERT OR REPLACE INTO `request_cloud`" +
                        "(`id`," +
                        "`logo_url`," +
                        "`protocol`," +
                        "`policy_url`," +
                        "`protocol_check`," +
                        "`login_list`," +
                        "`one_key_conf`," +
                        "`identity_type`," +
                        "`anti_addiction`," +
                        "`pay_status`," +
                        "`pay_list`," +
                        "`log_status`," +
                        "`game_type`," +
                        "`show_fast`," +
                        "`business_label`," +
                        "`pangolin_info`," +
                        "`contact_info`)" +
                        " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bindValues(SupportSQLiteStatement statement, RequestCloudData object) {
                if (PatchProxy.proxy(new Object[]{statement, object}, this, changeQuickRedirect, false, "1b273ed1e601c4387f0c93e1f5af699a").isSupported) {
                    return;
                }
                // Indexes follow the column order in createQuery, so this id is placeholder 1.
                statement.bindLong(1, object.id);
                // A nullable string is bound with bindNull when it is null, because Android's
                // bindString rejects a null value.
                if (object.logoUrl == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, object.logoUrl);
                }
                if (object.protocolUrl == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, object.protocolUrl);
                }
                if (object.policyUrl == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, object.policyUrl);
                }
                // Booleans are stored as integers: true is bound as 1 and false as 0.
                statement.bindLong(5, object.protocolCheck ? 1 : 0);
                // loginList is stored as one string produced by IntListConverter. A null result
                // is stored as NULL.
                String convert = IntListConverter.loginListToString(object.loginList);
                if (convert == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, convert);
                }
                if (object.oneKeyConf == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, object.oneKeyConf);
                }
                // The int fields are widened to long for bindLong; the value itself is unchanged.
                statement.bindLong(8, object.identityType);
                statement.bindLong(9, object.antiAddiction);
                statement.bindLong(10, object.payStatus ? 1 : 0);
                if (object.payList == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, object.payList);
                }
                statement.bindLong(12, object.logStatus ? 1 : 0);
                statement.bindLong(13, object.gameType);
                statement.bindLong(14, object.showFast ? 1 : 0);
                if (object.businessLabel == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, object.businessLabel);
                }
                if (object.pangolinInfo == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, object.pangolinInfo);
                }
                if (object.contactInfo == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, object.contactInfo);
                }
            }

            @Override // android.arch.persistence.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, RequestCloudData object) {
                // bind is the callback the insertion adapter invokes for each entity; it forwards
                // to bindValues, which does the actual binding.
                if (PatchProxy.proxy(new Object[]{statement, object}, this, changeQuickRedirect, false, "fac9116107f3f78fc6eff3cf428a0ac1").isSupported) {
                    return;
                }
                bindValues(statement, (RequestCloudData) object);
            }
        };
    }

    @Override
    public void insert(RequestCloudData requestCloud) {
        if (PatchProxy.proxy(new Object[]{requestCloud}, this, changeQuickRedirect, false, "5cda316eeb46c4aa30194457f1dca8d9").isSupported) {
            return;
        }
        // If binding or the insert throws, setTransactionSuccessful is skipped, endTransaction
        // rolls back, and the exception propagates with nothing written.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(requestCloud);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<RequestCloudData> getLatestCloudData() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3169d120e4be6d63276164d5f0924b37");
        if (proxy.isSupported) {
            return (LiveData) proxy.result;
        }
        // The second argument is 0 because the SQL has no placeholders. The pooled query object is
        // then handed to RequestCloudLiveData, which keeps it.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from request_cloud order by id desc limit 0,1", 0);
        return new RequestCloudLiveData(this, acquire).getLiveData();
    }
}
