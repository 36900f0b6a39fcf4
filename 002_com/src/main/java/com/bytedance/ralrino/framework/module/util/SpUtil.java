/*
 * Reads and writes typed values in Android SharedPreferences files, using SP_NAME whenever a
 * caller gives no file name. A null Context makes reads return a default and writes do nothing.
 * Doubles, string lists and serializable maps have no native preference type. They are encoded
 * into strings, stored through the string setter, and decoded on read by the matching getter. All
 * writes finish with Editor.apply().
 */
package com.bytedance.ralrino.framework.module.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.ralrino.StringUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SpUtil {
    /**
     * Default preferences file for every overload that takes no fileName, including the list, map
     * and double helpers.
     */
    public static final String SP_NAME = "tt_game";

    /**
     * Returns "" both for a null context and for an absent key, so callers cannot tell the two
     * apart.
     */
    public static String getSharedPreferences(String key, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return speedPreferences.getString(key, "");
        }
        return "";
    }

    public static String getSharedPreferences(String key, Context context, String defaultValue) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return speedPreferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public static String getSharedPreferences(String fileName, String key, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return speedPreferences.getString(key, "");
        }
        return "";
    }

    public static String getSharedPreferences(String fileName, String key, Context context, String defaultValue) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return speedPreferences.getString(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * The Java type of defaultValue picks the getter. If a key was written with putString and is
     * read through this int overload, SharedPreferences throws ClassCastException rather than
     * returning the default.
     */
    public static int getSharedPreferences(String fileName, String key, Context context, int defaultValue) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return speedPreferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static long getSharedPreferences(String fileName, String key, Context context, long defaultValue) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return speedPreferences.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean getSharedPreferences(String key, Context context, boolean defaultValue) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return speedPreferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static boolean getSharedPreferences(String fileName, String key, Context context, boolean defaultValue) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            return speedPreferences.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * An int literal default such as 0 resolves to the int overload. A value stored with the long
     * setter must be read with a long default like 0L, or getInt throws ClassCastException.
     */
    public static long getSharedPreferences(String key, Context context, long defaultValue) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return speedPreferences.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public static float getSharedPreferences(String key, Context context, float defaultValue) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return speedPreferences.getFloat(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getSharedPreferences(String key, Context context, int defaultValue) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            return speedPreferences.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static double getSharedPreferences(
            String key,
            Context context,
            double defaultValue) {
        // Doubles are kept as text. For example, a stored "2.5" parses to 2.5. An absent key or a
        // null context gives "", which parseDouble rejects, so defaultValue is returned.
        String doubleString = getSharedPreferences(key, context, "");
        double result = defaultValue;
        try {
            result = Double.parseDouble(doubleString);
        } catch (NumberFormatException ex) {
            // not stored or not a number: keep the default value
        }

        return result;
    }

    public static void removeSharedPreferences(String fileName, String key, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // apply() updates the in-memory copy at once and writes to disk in the background, so
            // a read right after this already sees the removal.
            speedPreferences.edit().remove(key).apply();
        }
    }

    public static void removeSharedPreferences(String fileName, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            // Empties the whole named file, not one key.
            speedPreferences.edit().clear().apply();
        }
    }

    public static void setSharedPreferences(String key, int value, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            Editor editor = speedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
        }

    }

    public static void setSharedPreferences(String fileName, String key, boolean value, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            Editor editor = speedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static void setSharedPreferences(String key, long value, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            Editor editor = speedPreferences.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static void setSharedPreferences(String key, float value, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            Editor editor = speedPreferences.edit();
            editor.putFloat(key, value);
            editor.apply();
        }
    }

    /**
     * Stored through the String setter as String.valueOf(value), so 2.5 becomes "2.5" in the
     * SP_NAME file. Read it back with the double getter; the String getter returns the raw text.
     */
    public static void setSharedPreferences(String key, double value, Context context) {
        if (context != null) {
            setSharedPreferences(key, String.valueOf(value), context);
        }
    }

    public static void setSharedPreferences(
            String fileName,
            String key,
            String value,
            Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            Editor localEditor = speedPreferences.edit();
            localEditor.putString(key, value);
            localEditor.apply();
        }
    }

    public static void setSharedPreferences(String fileName, String key, int value, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            Editor localEditor = speedPreferences.edit();
            localEditor.putInt(key, value);
            localEditor.apply();
        }
    }

    public static void setSharedPreferences(String fileName, String key, long value, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            Editor localEditor = speedPreferences.edit();
            localEditor.putLong(key, value);
            localEditor.apply();
        }
    }

    public static void setSharedPreferences(String key, String value, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            Editor localEditor = speedPreferences.edit();
            localEditor.putString(key, value);
            localEditor.apply();
        }
    }

    public static void setSharedPreferences(String key, boolean value, Context context) {
        if (context != null) {
            SharedPreferences speedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            Editor editor = speedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Returns a new empty list for a null context, but null when the key is absent or holds "", so
     * callers must handle both.
     */
    public static ArrayList<String> getSharedPreferenceList(String key, Context context) {
        if (null == context) {
            return new ArrayList<>();
        }
        final String KEY_SEPARATOR = "#";
        ArrayList<String> list = null;
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String response = preferences.getString(key, "");
        if ("".equals(response)) {
            return list;
        }
        // String.split drops trailing empty strings, so the trailing separator written by
        // setSharedPreferenceList vanishes: "a# #b#" reads back as ["a", " ", "b"].
        String[] array = response.split(KEY_SEPARATOR);
        list = new ArrayList<>(Arrays.asList(array));
        return list;
    }

    public static void setSharedPreferenceList(String key, List<String> list, Context context) {
        if (null == context) {
            return;
        }
        final String KEY_SEPARATOR = "#";
        String keyList = "";
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (list != null && list.size() > 0) {
            for (String item : list) {
                // An empty item becomes a single space so that a trailing empty entry is not lost
                // to split. For example, ["a", ""] is stored as "a# #" and reads back as ["a", "
                // "], not ["a", ""].
                if ("".equals(item)) {
                    item = item + " ";
                }
                // Each item is followed by "#", so an item that itself contains "#" reads back as
                // several items. A null item is written as the text null.
                keyList = keyList + item + KEY_SEPARATOR;
            }
        }
        // An empty or null list is stored as "", which reads back as null.
        Editor editor = preferences.edit();
        editor.putString(key, keyList);
        editor.apply();
    }

    /**
     * Stores the map via Java serialization in the SP_NAME file. A null map leaves any earlier
     * value in place. Any failure, such as a map type that cannot be serialized, is swallowed, so
     * the caller gets no signal.
     */
    public static <K extends Serializable, V extends Serializable> void setSharedPreferenceMap(
            Context context,
            String key,
            Map<K, V> value) {
        try {
            writeSharedPreferenceObject(context, key, value);
        } catch (Exception e) {
            //do nothing
        }
    }

    public static <K extends Serializable, V extends Serializable> Map<K, V> getSharedPreferenceMap(Context context, String key) {
        Map<K, V> result = null;
        try {
            Object map = readSharedPreferenceObject(context, key);
            // The cast to Map is checked, but the key and value types are not. A stored map with
            // other element types is returned as-is and only fails where the caller uses an
            // element. Null covers an absent key, a null context, an undecodable value and a
            // stored object that is not a Map.
            result = (Map<K, V>) map;
        } catch (Exception e) {
            //do nothing
        }
        return result;
    }

    private static void writeSharedPreferenceObject(
            Context context,
            String key,
            Object obj) throws IOException {
        // Null is not written, so no entry is created or changed.
        if (obj == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(obj);
        // Serialized bytes are Base64-encoded because the value is stored as text. Base64.DEFAULT
        // inserts line breaks, which the DEFAULT decoder on read accepts.
        String result = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        setSharedPreferences(key, result, context);
    }

    private static Object readSharedPreferenceObject(Context context, String key) throws IOException, ClassNotFoundException {
        // Reads the same SP_NAME key the writer used. A string that StringUtils2.isBlank reports
        // as blank is treated as nothing stored.
        String objStr = getSharedPreferences(key, context);
        if (StringUtils2.isBlank(objStr)) {
            return null;
        }
        byte[] mobileBytes = objStr.getBytes();
        // Reverses the write: Base64 text back to bytes, then ObjectInputStream rebuilds the
        // object. It throws ClassNotFoundException if the object's class cannot be loaded.
        byte[] base64Bytes = Base64.decode(mobileBytes, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object object = ois.readObject();
        bais.close();
        ois.close();
        return object;
    }
}
