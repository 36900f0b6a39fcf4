package com.ss.android.downloadlib;

public class DataProvider {
    private static final DataProvider sInstance = new DataProvider();

    public static DataProvider getInstance() {
        return sInstance;
    }
}
