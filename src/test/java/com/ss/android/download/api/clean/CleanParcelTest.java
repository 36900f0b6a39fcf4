package com.ss.android.download.api.clean;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A clean-up model handed between components in a Parcel comes back whole. */
@RunWith(RobolectricTestRunner.class)
public class CleanParcelTest {

    @Test
    public void anAppCacheKeepsItsOwnAndItsGroupsFields() {
        CleanAppCache cache = new CleanAppCache();
        cache.setPackageName("com.example.game");
        cache.setName("Game cache");
        cache.setSize(2048);
        cache.getCleanFolders().add(new CleanFolder());

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(cache, 0);
        parcel.setDataPosition(0);
        CleanAppCache back = parcel.readParcelable(CleanAppCache.class.getClassLoader());
        parcel.recycle();

        assertEquals("com.example.game", back.getPackageName());
        assertEquals("Game cache", back.getName());
        assertEquals(2048, back.getSize());
        assertEquals(1, back.getCleanFolders().size());
    }
}
