/*
 * Backs the IdCache string operations with two SharedPreferences files. The key "device_id" goes
 * to the file named at construction, and every other key goes to "snssdk_openudid". Arrays are
 * saved as one newline-joined string and split on read. Empty values are never written.
 */
package com.ralrino;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DeviceIdStore extends IdCache {

	public final SharedPreferences openUdidPrefs;
	public final SharedPreferences deviceIdPrefs;

	/**
	 * Both files are opened with mode 0 (private); a null context throws instead.
	 */
	public DeviceIdStore(Context context, String deviceIdPrefs){
		if(context != null){
			this.openUdidPrefs = context.getSharedPreferences("snssdk_openudid", 0);
			this.deviceIdPrefs = context.getSharedPreferences(deviceIdPrefs, 0);
			return;
		}else{
			throw new IllegalArgumentException("context can't be null");
		}
	}

	public final SharedPreferences getPreferences(String key){
		return "device_id".equals(key)?this.deviceIdPrefs:this.openUdidPrefs;
	}

	@Override
	public void saveString(String key, String value){
		// A null or empty value is skipped instead of clearing the key, so clearing needs remove.
		if(!TextUtils.isEmpty(value)){
			android.content.SharedPreferences.Editor editor = getPreferences(key).edit();
			editor.putString(key, value);
			editor.apply();
		}
	}

	@Override
	public String getString(String key){
		return getPreferences(key).getString(key, null);
	}

	@Override
	public String[] getStringArray(String key){
		String values[] = null;
		String stored = getPreferences(key).getString(key, null);
		if(!TextUtils.isEmpty(stored)){
			// For example, {"a","b"} is saved as "a\nb" and read back as two elements; a missing
			// or empty entry gives null.
			values = stored.split("\n");
		}
		return values;
	}

	@Override
	public void saveStringArray(String key, String values[]){
		if(key == null || values == null){
			return;
		}
		String joined = TextUtils.join("\n", values);
		if(!TextUtils.isEmpty(joined)){
			android.content.SharedPreferences.Editor editor = getPreferences(key).edit();
			editor.putString(key, joined);
			editor.apply();
		}
		return;
	}

	@Override
	public void remove(String key){
		SharedPreferences sharedpreferences = getPreferences(key);
		if(sharedpreferences != null && sharedpreferences.contains(key)){
			getPreferences(key).edit().remove(key).apply();
		}
		// The superclass removal runs even when neither file held the key.
		super.remove(key);
	}


}
