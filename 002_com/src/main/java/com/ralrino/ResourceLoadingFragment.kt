/*
 * Inflates a loading layout whose id is looked up by name through DynamicR, and caches
 * findViewById results per id until the view is destroyed.
 */
package com.ralrino

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bytedance.ugame.framework.module.r.DynamicR

class ResourceLoadingFragment : Fragment() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(DynamicR.getResId("union_update_fragment_resource_loading", "layout"), container, false)
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        // With no view yet it returns null and caches nothing; a lookup that finds nothing caches
        // null, which the elvis treats as a miss, so it is searched again.
        return viewCache?.get(id) ?: let {
            val view = view ?: return@let null
            val v = view.findViewById<View>(id)
            viewCache?.put(id, v)
            v
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
