/*
 * Opens GalleryViewPagerActivity on a list of image URIs, passed as the "data" extra, starting at
 * the position given in the "index" extra.
 */
package com.ralrino

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bytedance.ralrino.module.gallery.widget.GalleryViewPagerActivity

/**
 * 图片浏览器入口
 */
class ImageGalleryLauncher {
    fun openGallery(context: Context, uriList: List<Uri>, index: Int) {
        val intent = Intent(context, GalleryViewPagerActivity::class.java)
        // The list is copied into an ArrayList because putParcelableArrayListExtra accepts only
        // that type.
        intent.putParcelableArrayListExtra("data", ArrayList(uriList))
        intent.putExtra("index", index)
        context.startActivity(intent)
    }
}
