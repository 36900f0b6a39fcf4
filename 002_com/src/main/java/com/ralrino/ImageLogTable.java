/*
 * Stores image-monitor records in the "t_image" table through the AbsStoreManager base, giving it
 * a content path and a local-log cap of 100. It also turns an ImageLogRecord into the
 * ContentValues row for that table.
 */
package com.ralrino;

import android.content.ContentValues;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ImageLogTable extends AbsStoreManager<LocalLog> {
    public ImageLogTable(Context context, String logTag) {
        super(context, logTag);
    }

    @Override
    public String getTableName() {
        return "t_image";
    }

    @Override
    public String getContentPath() {
        return "special_monitor_v2";
    }

    @Override
    protected long getMaxLocalLogCount() {
        return 100;
    }

    /**
     * Column names for the shared fields come from the base-class getters, while front, sid and
     * network_type use literal names specific to this table.
     */
    ContentValues toContentValues(ImageLogRecord record) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{record}, this, changeQuickRedirect, false, "47d0916981223f1bdc10cce479807595");
        if (result.isSupported) {
            return (ContentValues) result.result;
        } else {
            ContentValues values = new ContentValues();
            values.put(getTypeColumn(), record.type);
            values.put(getType2Column(), record.type2);
            values.put(getCreateTimeColumn(), Long.valueOf(record.createTime));
            values.put(getVersionIdColumn(), Long.valueOf(record.versionId));
            values.put(getDataColumn(), record.data);
            // The boolean is stored as an integer: true becomes 1 and false becomes 0.
            values.put(getIsSampledColumn(), Integer.valueOf(record.isSampled ? 1 : 0));
            values.put("front", Integer.valueOf(record.front));
            values.put("sid", Long.valueOf(record.sid));
            values.put("network_type", Integer.valueOf(record.networkType));

            return values;
        }
    }

    @Override
    ContentValues toContentValues(LocalLog record) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{record}, this, changeQuickRedirect, false, "b445860523a22b18dad98229345facbd");
        if (result.isSupported) {
            return (ContentValues) result.result;
        } else {
            // Callers must pass ImageLogRecord instances, because any other LocalLog subclass
            // makes this cast throw ClassCastException.
            return toContentValues((ImageLogRecord) record);
        }
    }

    /**
     * Both PatchProxy.proxy calls consult this redirect, and when a result reports isSupported it
     * replaces the local body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
