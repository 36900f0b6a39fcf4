package com.ralrino;

/**
 * Listener the gallery screen keeps in GalleryViewPagerActivity.sInstance while it is open.
 */
public interface GalleryListener {
}
