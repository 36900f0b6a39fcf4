package com.ralrino;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Room converter for RequestCloudData.loginList: the list is kept in the login_list column as a
 * JSON array such as "[1,2]". Null stays null both ways.
 */
public class IntListConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String loginListToString(List<Integer> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<Integer> stringToLoginList(String value) {
        if (value == null) {
            return null;
        }
        return GSON.fromJson(value, new TypeToken<List<Integer>>() {
        }.getType());
    }
}
