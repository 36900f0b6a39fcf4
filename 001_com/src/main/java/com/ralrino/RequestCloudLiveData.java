/*
 * Supplies a LiveData for the newest request_cloud row. ComputableLiveData calls compute on a
 * background executor, which runs the shared query through the DAO's database and maps the first
 * cursor row into a RequestCloudData. On the first computation it registers a
 * CloudInvalidationObserver for request_cloud, so later writes to that table call invalidate and
 * trigger another compute. This instance owns the query object and returns it to Room's pool in
 * finalize.
 */
package com.ralrino;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.bytedance.ralrino.sdk.module.account.pojo.RequestCloudData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RequestCloudLiveData extends ComputableLiveData<RequestCloudData>
{
    public static ChangeQuickRedirect changeQuickRedirect;
    final RequestCloudDaoImpl dao;
    final RoomSQLiteQuery query;
    /**
     * Created lazily on the first compute and kept in a field so that the weakly registered
     * observer stays reachable as long as this object is.
     */
    private InvalidationTracker.Observer observer;

    RequestCloudLiveData(RequestCloudDaoImpl dao, RoomSQLiteQuery query) {
        super();
        this.dao = dao;
        this.query = query;
    }

    protected RequestCloudData queryCloudData() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6866);
        if (result.isSupported){
            return (RequestCloudData) result.result;
        }
        // Registration happens once, because later computes find observer non-null and skip adding
        // a duplicate to the tracker.
        if (this.observer == null) {
            this.observer = new CloudInvalidationObserver(this, "request_cloud", new String[0]);
            this.dao.database.getInvalidationTracker().addWeakObserver(this.observer);
        }

        // The cursor is closed in finally, whether mapping succeeds or a column lookup throws.
        Cursor cursor = this.dao.database.query(this.query);

        RequestCloudData requestCloudData;
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException for a name absent from the
            // result, so every listed column, pangolin_info and contact_info included, must exist
            // in the table.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int protocolIndex = cursor.getColumnIndexOrThrow("protocol");
            int policyUrlIndex = cursor.getColumnIndexOrThrow("policy_url");
            int protocolCheckIndex = cursor.getColumnIndexOrThrow("protocol_check");
            int loginListIndex = cursor.getColumnIndexOrThrow("login_list");
            int oneKeyConfIndex = cursor.getColumnIndexOrThrow("one_key_conf");
            int identityTypeIndex = cursor.getColumnIndexOrThrow("identity_type");
            int antiAddictionIndex = cursor.getColumnIndexOrThrow("anti_addiction");
            int payStatusIndex = cursor.getColumnIndexOrThrow("pay_status");
            int payListIndex = cursor.getColumnIndexOrThrow("pay_list");
            int logStatusIndex = cursor.getColumnIndexOrThrow("log_status");
            int gameTypeIndex = cursor.getColumnIndexOrThrow("game_type");
            int showFastIndex = cursor.getColumnIndexOrThrow("show_fast");
            int businessLabelIndex = cursor.getColumnIndexOrThrow("business_label");
            int pangolinInfoIndex = cursor.getColumnIndexOrThrow("pangolin_info");
            int contactInfoIndex = cursor.getColumnIndexOrThrow("contact_info");

            RequestCloudData cloudData;
            // Only the first row is read, which is the latest record given the query's ordering;
            // an empty result leaves the value null.
            if (cursor.moveToFirst()) {
                cloudData = new RequestCloudData();
                cloudData.id = cursor.getInt(idIndex);
                cloudData.logoUrl = cursor.getString(logoUrlIndex);
                cloudData.protocolUrl = cursor.getString(protocolIndex);
                cloudData.policyUrl = cursor.getString(policyUrlIndex);
                // Flags are stored as integers; any nonzero value becomes true, so 1 gives true
                // and 0 gives false.
                cloudData.protocolCheck = cursor.getInt(protocolCheckIndex) != 0;
                String loginListStr = cursor.getString(loginListIndex);
                cloudData.loginList =  IntListConverter.stringToLoginList(loginListStr);
                cloudData.oneKeyConf = cursor.getString(oneKeyConfIndex);
                cloudData.identityType = cursor.getInt(identityTypeIndex);
                cloudData.antiAddiction = cursor.getInt(antiAddictionIndex);
                cloudData.payStatus = cursor.getInt(payStatusIndex) != 0;
                cloudData.payList = cursor.getString(payListIndex);
                cloudData.logStatus = cursor.getInt(logStatusIndex) != 0;
                cloudData.gameType = cursor.getInt(gameTypeIndex);
                cloudData.showFast = cursor.getInt(showFastIndex) != 0;
                cloudData.businessLabel = cursor.getString(businessLabelIndex);
                cloudData.pangolinInfo = cursor.getString(pangolinInfoIndex);
                cloudData.contactInfo = cursor.getString(contactInfoIndex);
            } else {
                cloudData = null;
            }

            requestCloudData = cloudData;
        } finally {
            cursor.close();
        }

        return requestCloudData;
    }
    /**
     * Returns the pooled query to Room when this object is garbage collected.
     */
    protected void finalize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6867).isSupported){
            return;
        }
        this.query.release();
    }


    /**
     * ComputableLiveData calls this off the main thread and posts the result, null included, as
     * the LiveData value.
     */
    protected RequestCloudData compute(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6868);
        if (result.isSupported){
            return (RequestCloudData) result.result;
        }

        return this.queryCloudData();
    }
}
