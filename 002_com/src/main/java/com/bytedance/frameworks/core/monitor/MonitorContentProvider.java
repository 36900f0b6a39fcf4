/*
 * Exposes monitoring SQLite databases and SharedPreferences files to other processes through one
 * ContentProvider. query, insert, delete and update resolve their Uri through parseUri, which maps
 * the first path segment to a cached SQLiteOpenHelper and the second to a table name. call serves
 * SharedPreferences requests whose Uri path is "sp", a file name and an optional key, exchanging
 * values as SPPair lists inside Bundles, and also answers "getPid". The static resolver helpers
 * drive query's special sortOrder modes from client code.
 */
package com.bytedance.frameworks.core.monitor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ralrino.CollectionUtils;
import com.ralrino.DBHelper;
import com.ralrino.Ensure;
import com.ralrino.MonitorDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MonitorContentProvider extends ContentProvider {
    /**
     * Set in onCreate to the package name plus ".monitor", and null until the provider has been
     * created.
     */
    public static String AUTHORITY = null;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String MONITOR_SUFFIX = ".monitor";
    /**
     * Each of these paths is a database name plus a table name, giving the two path segments
     * parseUri requires.
     */
    public static final String BATTERY_PATH = "special_monitor_v2" + File.separator + "t_battery";
    public static final String TRAFFIC_PATH = "special_monitor_v2" + File.separator + "t_traffic";
    public static final String API_ALL_PATH = "special_monitor_v2" + File.separator + "t_apiall";
    public static final String IMAGE_PATH = "special_monitor_v2" + File.separator + "t_image";
    public static final String LOCAL_MONITOR_LOG_PATH = "/local_monitor_log";
    public static final String LOCAL_MONITOR_VERSION_PATH = "/local_monitor_version";
    /**
     * Keyed by database name, the first path segment. It is only touched inside the synchronized
     * parseUri, and entries are never removed, so each database gets one helper per provider
     * instance.
     */
    private final Map<String, SQLiteOpenHelper> databaseHelpers = new HashMap();

    /**
     * Returns no MIME type for any Uri.
     */
    public String getType(Uri uri) {
        return null;
    }

    public boolean onCreate() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c9be8ce340788cd4a3f39af8bce2ce37");
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        AUTHORITY = getContext().getPackageName() + MONITOR_SUFFIX;
        // The two preference instances are fetched and discarded, so these files are opened when
        // the provider starts rather than on the first call.
        getContext().getSharedPreferences("monitor_config", 0);
        getContext().getSharedPreferences("traffic_monitor_info", 0);
        return false;
    }

    /**
     * Returns null when there are fewer than two path segments, when the database name is unknown,
     * or when anything throws; a throw is also reported through Ensure. For example, the path
     * special_monitor_v2/t_battery gives a MonitorDatabaseHelper and the table "t_battery". The
     * method is synchronized so that concurrent callers cannot each create a helper for the same
     * name.
     */
    private synchronized Pair<SQLiteDatabase, String> parseUri(Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, "05dbaab348f41c140e3ae9cc729ee01e");
        if (proxy.isSupported) {
            return (Pair) proxy.result;
        }
        try {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments == null || pathSegments.size() < 2) {
                return null;
            }
            String databaseName = pathSegments.get(0);
            String tableName = pathSegments.get(1);
            if (databaseName == null) {
                return null;
            }
            SQLiteOpenHelper helper = this.databaseHelpers.get(databaseName);
            if (helper == null) {
                // Any name containing "ss_local_monitor.db" opens a DBHelper under that exact
                // name, so each distinct name gets its own cached helper.
                if (databaseName.contains("ss_local_monitor.db")) {
                    helper = new DBHelper(getContext(), databaseName);
                } else if (databaseName.equals("special_monitor_v2")) {
                    helper = new MonitorDatabaseHelper(getContext());
                } else {
                    return null;
                }
                this.databaseHelpers.put(databaseName, helper);
            }
            // Exceptions from getWritableDatabase are caught below and turned into null.
            return new Pair<>(helper.getWritableDatabase(), tableName);
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_CONTENTPROVIDER:MonitorContentProvider.parseUri");
            return null;
        }
    }

    /**
     * Needs at least "sp" and a file name. The third segment is the key, or null when absent, and
     * queryPreferences treats a null key as a request for every entry. For example,
     * sp/monitor_config/enabled gives ("monitor_config" preferences, "enabled").
     */
    private synchronized Pair<SharedPreferences, String> parseSharedPreferencesUri(Uri uri) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, "9181d7aba37dc117aad90552c12eb7a1");
        if (proxy.isSupported) {
            return (Pair) proxy.result;
        }
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && pathSegments.size() >= 2) {
            if ("sp".equals(pathSegments.get(0))) {
                SharedPreferences sharedPreferences = getContext().getSharedPreferences(pathSegments.get(1), 0);
                return new Pair<>(sharedPreferences, pathSegments.size() > 2 ? pathSegments.get(2) : null);
            }
        }
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri, projection, selection, selectionArgs, sortOrder}, this, changeQuickRedirect, false, "312a9b3a081f26388c521a6ec24fcb5c");
        if (proxy.isSupported) {
            return (Cursor) proxy.result;
        }
        Pair<SQLiteDatabase, String> parseUri = parseUri(uri);
        // Returns null for any Uri that parseUri rejects.
        if (parseUri == null || ((SQLiteDatabase) parseUri.first) == null) {
            return null;
        }
        // The sort order argument doubles as a command selector for raw queries and SQL execution.
        if (TextUtils.equals(sortOrder, "rawQuery")) {
            // selection is run as a complete SQL statement with selectionArgs bound, and the table
            // segment of the Uri is ignored.
            return ((SQLiteDatabase) parseUri.first).rawQuery(selection, selectionArgs);
        }
        if (TextUtils.equals(sortOrder, "execSQL")) {
            // execSQL runs only one statement at a time, so the text is split on ';' and empty
            // pieces are skipped. For example, "DELETE FROM a;DELETE FROM b;" runs two statements.
            for (String statement : selection.split(";")) {
                if (!TextUtils.isEmpty(statement)) {
                    ((SQLiteDatabase) parseUri.first).execSQL(statement);
                }
            }
            return null;
        }
        // In the ordinary path the second segment is the table and sortOrder becomes ORDER BY,
        // with no GROUP BY or HAVING.
        SQLiteQueryBuilder sQLiteQueryBuilder = new SQLiteQueryBuilder();
        sQLiteQueryBuilder.setTables((String) parseUri.second);
        return sQLiteQueryBuilder.query((SQLiteDatabase) parseUri.first, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Extras get their class loader before anything is read from them. "getPid" is handled before
     * any Uri parsing, and arg then selects query, contains or edit. Any other arg, or a method
     * that is not an sp Uri, returns null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{method, arg, extras}, this, changeQuickRedirect, false, "8e84e7370a41e40b3abf2fa5189fbc4a");
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        if (extras != null) {
            // Without this class loader, getParcelable could not resolve SPPair when the Bundle
            // comes from another process.
            extras.setClassLoader(getClass().getClassLoader());
        }
        if ("getPid".equals(method)) {
            return getProcessIdBundle();
        }
        Uri uri = Uri.parse(method);
        Pair<SharedPreferences, String> preferencesPair = parseSharedPreferencesUri(uri);
        if (preferencesPair == null) {
            return null;
        }
        if ("query".equals(arg)) {
            Object defaultValue = null;
            if (extras != null) {
                // The caller's default value arrives as the value of an SPPair stored under "sp";
                // its key is ignored.
                SPPair pair = (SPPair) extras.getParcelable("sp");
                if (pair != null) {
                    defaultValue = pair.mValue;
                }
            }
            return queryPreferences((SharedPreferences) preferencesPair.first, (String) preferencesPair.second, defaultValue);
        } else if ("contains".equals(arg)) {
            return containsPreference((SharedPreferences) preferencesPair.first, (String) preferencesPair.second);
        } else {
            // Returns null even after a successful edit, because apply writes asynchronously.
            if ("edit".equals(arg) && extras != null) {
                applyEdits((SharedPreferences) preferencesPair.first, extras);
            }
            return null;
        }
    }

    /**
     * With a null key, every entry is returned as-is. With a key, a single pair is returned whose
     * value falls back to defaultValue when the key is absent. getAll is used so the stored type
     * need not be known in advance.
     */
    private Bundle queryPreferences(SharedPreferences sharedPreferences, String key, Object defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sharedPreferences, key, defaultValue}, this, changeQuickRedirect, false, "faaa53721e6adc857e7aa8db363ad924");
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        Bundle bundle = new Bundle();
        ArrayList arrayList = new ArrayList();
        if (key == null) {
            for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
                arrayList.add(new SPPair(entry.getKey(), entry.getValue()));
            }
            bundle.putParcelableArrayList("sp", arrayList);
        } else {
            Object value = sharedPreferences.getAll().get(key);
            if (value == null) {
                value = defaultValue;
            }
            if (value instanceof Set) {
                // A string set becomes an array here, the reverse of putTypedValue turning a
                // String[] back into a string set.
                value = CollectionUtils.toArray((Set) value);
            }
            arrayList.add(new SPPair(key, value));
            bundle.putParcelableArrayList("sp", arrayList);
        }
        return bundle;
    }

    private Bundle containsPreference(SharedPreferences sharedPreferences, String key) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sharedPreferences, key}, this, changeQuickRedirect, false, "ac8e10212f2c23e900210205a187fdd7");
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        Bundle bundle = new Bundle();
        // The result is read back under the key "contains".
        bundle.putBoolean("contains", sharedPreferences.contains(key));
        return bundle;
    }

    private Bundle getProcessIdBundle() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b5c924792446a8652fada9f0ac3f1294");
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        Bundle bundle = new Bundle();
        // Lets a client learn which process hosts the provider, read under "Pid".
        bundle.putInt("Pid", Process.myPid());
        return bundle;
    }

    private void applyEdits(SharedPreferences sharedPreferences, Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{sharedPreferences, bundle}, this, changeQuickRedirect, false, "ce16ae606d434b22959e89f9c5918b64").isSupported) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // Editor applies clear before any puts at commit time, so one request can clear and
            // then refill the file.
            if (bundle.getBoolean("clear")) {
                edit.clear();
            }
            ArrayList parcelableArrayList = bundle.getParcelableArrayList("edit");
            // apply still runs when the "edit" list is missing, so a request that only clears
            // takes effect.
            if (parcelableArrayList == null) {
                edit.apply();
                return;
            }
            Iterator it = parcelableArrayList.iterator();
            while (it.hasNext()) {
                SPPair pair = (SPPair) it.next();
                // A null value removes the key, so removals travel in the same list as puts.
                if (pair.mValue == null) {
                    edit.remove(pair.mKey);
                } else {
                    putTypedValue(edit, pair.mKey, pair.mValue);
                }
            }
            // A single apply commits every change in the list together.
            edit.apply();
        }
    }

    /**
     * Only String, Integer, Long, Float, Boolean and String[] are stored; other types, such as
     * Double, are skipped without error. A String[] is stored as a string set.
     */
    private static void putTypedValue(SharedPreferences.Editor editor, String key, Object value) {
        if (!PatchProxy.proxy(new Object[]{editor, key, value}, null, changeQuickRedirect, true, "a4f111ca442244de19b938d6dcab8c8c").isSupported) {
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Float) {
                editor.putFloat(key, ((Float) value).floatValue());
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof String[]) {
                editor.putStringSet(key, new HashSet(Arrays.asList((String[]) value)));
            }
        }
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri, contentValues}, this, changeQuickRedirect, false, "1b20839cb5879c41480462679f9b4f5e");
        if (proxy.isSupported) {
            return (Uri) proxy.result;
        }
        Pair<SQLiteDatabase, String> parseUri = parseUri(uri);
        if (parseUri == null || ((SQLiteDatabase) parseUri.first) == null) {
            return null;
        }
        // SQLiteDatabase.insert returns -1 on failure, which leads to null below.
        long insert = ((SQLiteDatabase) parseUri.first).insert((String) parseUri.second, null, contentValues);
        if (insert >= 0) {
            try {
                // A new row id of 42 on .../t_battery gives .../t_battery/42.
                return ContentUris.withAppendedId(uri, insert);
            } catch (SQLiteFullException e) {
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_CONTENTPROVIDER:MonitorContentProvider.insert");
                return null;
            }
        }
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri, selection, selectionArgs}, this, changeQuickRedirect, false, "e1ca815e3fd086412f95f983172c3208");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        Pair<SQLiteDatabase, String> parseUri = parseUri(uri);
        if (parseUri == null || ((SQLiteDatabase) parseUri.first) == null) {
            // -1 means the Uri was rejected, which is distinct from 0 rows deleted.
            return -1;
        }
        try {
            return ((SQLiteDatabase) parseUri.first).delete((String) parseUri.second, selection, selectionArgs);
        } catch (SQLiteFullException e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_CONTENTPROVIDER:MonitorContentProvider.delete");
            return -1;
        }
    }

    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{uri, contentValues, selection, selectionArgs}, this, changeQuickRedirect, false, "c90164bebf30bfe9738c6fd39903bdca");
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        Pair<SQLiteDatabase, String> parseUri = parseUri(uri);
        if (parseUri == null || ((SQLiteDatabase) parseUri.first) == null) {
            // -1 means the Uri was rejected or the disk was full, which is distinct from 0 rows
            // updated.
            return -1;
        }
        try {
            return ((SQLiteDatabase) parseUri.first).update((String) parseUri.second, contentValues, selection, selectionArgs);
        } catch (SQLiteFullException e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_CONTENTPROVIDER:MonitorContentProvider.update");
            return -1;
        }
    }

    /**
     * Sends sql as the selection with the "execSQL" sortOrder, so query runs it statement by
     * statement. The Uri still needs a known database and a second segment, although the table
     * name is unused. Failures are reported through Ensure, not thrown.
     */
    public static void execSqlForResolver(Context context, Uri uri, String sql) {
        if (!PatchProxy.proxy(new Object[]{context, uri, sql}, null, changeQuickRedirect, true, "bfa018f65ad8bc6db47db8bfc5af52a3").isSupported) {
            try {
                context.getContentResolver().query(uri, null, sql, null, "execSQL");
            } catch (Exception e) {
                Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_CONTENTPROVIDER:MonitorContentProvider.execSQLForResolver");
            }
        }
    }

    /**
     * Returns the provider's cursor for a full SQL statement with bound arguments, or null on
     * failure. The caller owns the cursor and must close it.
     */
    public static Cursor rawQueryForResolver(Context context, Uri uri, String sql, String[] selectionArgs) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, uri, sql, selectionArgs}, null, changeQuickRedirect, true, "6727f65d37e9df5366abe65be5accef2");
        if (proxy.isSupported) {
            return (Cursor) proxy.result;
        }
        try {
            return context.getContentResolver().query(uri, null, sql, selectionArgs, "rawQuery");
        } catch (Exception e) {
            Ensure.getDelegate().ensureNotReachHere(e, "MONITORLIB_CONTENTPROVIDER:MonitorContentProvider.rawQueryForResolver");
            return null;
        }
    }
}
