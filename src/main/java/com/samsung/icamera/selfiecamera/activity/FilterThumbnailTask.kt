/*
 * Renders a preview bitmap for each entry of the activity's filter list by running the shared
 * filterGPUImage over the same raw bitmap once per filter. It then refreshes the filter
 * RecyclerView on the UI thread.
 */
package com.samsung.icamera.selfiecamera.activity

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import camera.us.samsung.s8.R
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class FilterThumbnailTask(private val activity : MainActivity, private val rawFilterBmp: Bitmap)
    :(AnkoAsyncContext<MainActivity>) -> Unit {

    override fun invoke(receiver: AnkoAsyncContext<MainActivity>) {
            for (filterEntity in activity.mFilterList) {
                // The single filterGPUImage is reused, so each pass sets this entry's filter and
                // the image before reading the filtered result into the entry.
                activity.filterGPUImage.setFilter(filterEntity.filterType)
                activity.filterGPUImage.setImage(rawFilterBmp)
                filterEntity.filterBitmap = activity.filterGPUImage.bitmapWithFilterApplied
            }
        // invoke runs as an Anko async block, so the adapter refresh is posted to the UI thread.
        receiver.uiThread {
            (activity.findViewById(R.id.rv_filter) as RecyclerView).adapter.notifyDataSetChanged()
        }

    }
}
