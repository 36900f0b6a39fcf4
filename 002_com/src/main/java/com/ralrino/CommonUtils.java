/*
 * Static helpers for comparing and merging JSON, validating hex-style ids, URL encoding, comparing
 * strings and closing resources without throwing. copyWithOaid builds on mergeJson: it makes a
 * top-level copy of the source and then replaces the copy's "oaid" object with its string form.
 */
package com.ralrino;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

  public static String cachedValue;

  /**
   * Two non-null objects count as equal only when their serialized text matches, key order
   * included; if either is null, the result is true only when both are null.
   */
  public static boolean jsonEquals(JSONObject first, JSONObject second) {
    if (first != null && second != null) {
      return (first.toString().equals(second.toString()));
    }
    boolean equal = first == second || (first != null && first.equals(second));
    return equal;
  }

  /**
   * Accepts 13 to 128 characters, each a hex digit in either case or a hyphen. For example,
   * "0123456789abc" (13 characters) passes, while null or any 12-character string fails.
   */
  public static boolean isHexId(String str) {
    int length = str == null ? 0 : str.length();
    if (length >= 13 && length <= 128) {
      for (int i = 0; i < length; i++) {
        char charAt = str.charAt(i);
        if ((charAt < '0' || charAt > '9') && ((charAt < 'a' || charAt > 'f') && ((charAt < 'A' || charAt > 'F') && charAt != '-'))) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Each key of source overwrites the same key in target, and values are put as is, so nested
   * objects are shared rather than copied.
   */
  public static JSONObject mergeJson(JSONObject target, JSONObject source) {
    try {
      Iterator keys = source.keys();
      while (keys.hasNext()) {
        String key = (String) keys.next();
        target.put(key, source.opt(key));
      }
    } catch (JSONException e) {
      LogUtils.log("U SHALL NOT PASS!", e);
    }
    return target;
  }

  /**
   * A null charset falls back to ISO-8859-1, and an unsupported charset yields an empty string
   * instead of an exception.
   */
  public static String urlEncode(String str, String charset) {
    if (charset == null) {
      charset = "ISO-8859-1";
    }
    try {
      return URLEncoder.encode(str, charset);
    } catch (UnsupportedEncodingException unused) {
      return "";
    }
  }

  /**
   * Null and "" count as the same, so ("", null) gives true.
   */
  public static boolean equalsOrBothEmpty(String first, String second) {
    if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
      return true;
    }
    return first != null && first.equals(second);
  }

  public static void endTransactionQuietly(SQLiteDatabase database) {
    if (database != null) {
      try {
        database.endTransaction();
      } catch (Throwable th) {
        LogUtils.log("U SHALL NOT PASS!", th);
      }
    }
  }

  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
      }
    }
  }

  public static String boolToYesNo(boolean value) {
    return value ? "yes" : "no";
  }

  /**
   * A null source gives null. The "oaid" entry is replaced only when getOaidId returns a non-empty
   * string; otherwise the copied object stays.
   */
  public static JSONObject copyWithOaid(JSONObject source) {
    JSONObject copy = null;
    if (source != null) {
      copy = mergeJson(new JSONObject(), source);
      try {
        String oaid = OaidUtils.getOaidId(copy.optJSONObject("oaid"));
        if (!TextUtils.isEmpty(oaid)) {
          copy.put("oaid", oaid);
        }
      } catch (Exception e) {
        LogUtils.log("U SHALL NOT PASS!", e);
      }
    }

    return copy;
  }

}
