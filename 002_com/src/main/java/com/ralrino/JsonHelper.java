/*
 * Static helpers for shallow JSON object copies, emptiness checks, and puts that log a failure
 * instead of throwing.
 */
package com.ralrino;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
  public static JSONObject copyJson(JSONObject json) {
    if (json == null) {
      return null;
    }
    // Keys are collected first because the copying constructor takes an explicit array of names.
    List<String> nameList = new LinkedList<String>();
    Iterator it = json.keys();
    if (it == null) {
      return null;
    }
    while (it.hasNext()) {
      nameList.add((String) it.next());
    }
    try {
      return new JSONObject(json, nameList.toArray(new String[] {}));
    } catch (Exception e) {
      e.printStackTrace();
      // On failure the caller gets the same instance back, not a copy.
      return json;
    }
  }

  public static JSONObject cloneJson(JSONObject json) throws JSONException {
    if (json == null) {
      return null;
    }
    Iterator iterator = json.keys();
    if (iterator == null) {
      return null;
    }
    // Values are copied by reference, so nested objects and arrays stay shared with the source.
    JSONObject jsonClone = new JSONObject();
    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      jsonClone.put(key, json.opt(key));
    }
    return jsonClone;
  }

  public static boolean isEmptyJson(JSONObject json) {
    // Null and {} both count as empty.
    if (json == null || json.length() <= 0) {
      return true;
    }

    return false;
  }

  /** Puts a string into the json; a failure is logged and leaves the json as it was. */
  public static void put(JSONObject json, String key, String value) {
    try {
      json.put(key, value);
    } catch (JSONException e) {
      Logger.error("JsonHelper: cannot put " + key, e);
    }
  }
}
