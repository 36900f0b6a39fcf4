/*
 * Matches URLs against keyword and regex rules, and reads such rules from JSON as string lists,
 * comma lists or compiled patterns. It also pulls info from the first PendingIntent found in an
 * argument array.
 */
package com.ralrino;

import android.app.PendingIntent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RuleUtils {
  public static boolean matchesUrlRule(String url, List<String> keywords, List<Pattern> patterns) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    // 优先匹配关键字
    if (!CollectionUtils.isEmpty(keywords)) {
      // Keywords match anywhere in the full URL, query included.
      for (String keyword: keywords) {
        if (url.contains(keyword)) {
          return true;
        }
      }
    }
    // A URL that cannot be parsed as a URI can still match by keyword, but never by pattern.
    try {
      // 只考虑path的正则表达式
      String path = new URI(url).getPath();
      if (!CollectionUtils.isEmpty(patterns)) {
        for (Pattern pattern: patterns) {
          if (pattern.matcher(path).matches()) {
            return true;
          }
        }
      }
    } catch (Throwable t) {
      // ignored
    }
    return false;
  }

  @Nullable
  public static List<String> getStringList(JSONObject json, String key) {
    try {
      JSONArray array = json.optJSONArray(key);
      if (JsonUtils.isArrayEmpty(array)) {
        return null;
      }
      int size = array.length();
      List<String> result = new ArrayList<>(size);
      for (int i = 0; i < size; ++i) {
        String s = array.getString(i);
        if (!TextUtils.isEmpty(s)) {
          result.add(s);
        }
      }
      // The result can be an empty list when every entry is empty; a missing or empty array gives
      // null.
      return result;
    } catch (Exception e) {
      return null;
    }
  }

  public static List<String> getCsvList(JSONObject json, String key) {
    String csv = json.optString(key, "");
    if (TextUtils.isEmpty(csv)) {
      return Collections.emptyList();
    }
    // split drops trailing empty parts, so "a,,b," gives [a, , b], and the returned list is
    // fixed-size.
    return Arrays.asList(csv.split(","));
  }

  @Nullable
  public static List<Pattern> getPatternList(JSONObject json, String key) {
    try {
      JSONArray array = json.optJSONArray(key);
      if (array == null || array.length() <= 0) {
        return null;
      }
      int size = array.length();
      List<Pattern> result = new ArrayList<>(size);
      for (int i = 0; i < size; ++i) {
        // One invalid regex makes the whole result null through the catch.
        String s = array.getString(i);
        if (!TextUtils.isEmpty(s)) {
          result.add(Pattern.compile(s));
        }
      }
      return result;
    } catch (Exception e) {
      return null;
    }
  }

  public static String extractIntentInfo(Object[] args) {
    int index = ArgIndexer.indexOf(args, PendingIntent.class);
    // When no PendingIntent is found, or the one found is null, the result is an empty string.
    if (index > -1) {
      PendingIntent pendingIntent = (PendingIntent)args[index];
      if (pendingIntent != null) {
        return PendingIntentUtils.getInfo(pendingIntent);
      }
    }
    return "";
  }
}
