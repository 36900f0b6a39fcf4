/*
 * Adds "new_user_mode": 1 to the header when UserUtils reports new user mode, leaves the key
 * absent otherwise, and logs the result.
 */
package com.ralrino;

import android.annotation.SuppressLint;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NewUserModeCollector extends BaseCollector {

  public Context context;

  public NewUserModeCollector(Context context) {
    super(true, false);
    this.context = context;
  }

  @SuppressLint(value = "MissingPermission") @Override
  public boolean collect(JSONObject header) throws JSONException {
    boolean isNew = UserUtils.isNewUserMode(context);
    if (isNew) {
      header.put("new_user_mode", 1);
    }
    // Logging happens whenever debug is on, and always when the mode is active; collect returns
    // true in both cases.
    if (LogUtils.isDebug() || isNew) {
      LogUtils.log("new user mode = " + isNew, null);
    }
    return true;
  }
}
