/*
 * Stores the device's network type, looked up through the held context, in the header under the
 * "access" key.
 */
package com.ralrino;

import android.annotation.SuppressLint;
import android.content.Context;

import org.json.JSONObject;

public class AccessModeCollector extends BaseCollector {

  public final Context context;

  public AccessModeCollector(Context context) {
    super(true, true);
    this.context = context;
  }

  @SuppressLint(value = "MissingPermission") @Override public boolean collect(JSONObject header) {
    // The lookup result is stored as is, and collect returns true whatever it yields.
    AppLogConfig.putValue(header, "access", DeviceInfoUtils.getNetworkType2(this.context));
    return true;
  }
}
