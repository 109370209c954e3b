/*
 * Shows the given bitmap in the imv_gallery RoundedImageView of the task's activity; because it
 * touches a view, it must run on the UI thread.
 */
package com.samsung.icamera.selfiecamera.activity

import android.graphics.Bitmap
import camera.us.samsung.s8.R
import com.makeramen.roundedimageview.RoundedImageView

internal class ShowThumbnailRunnable(private val task: TakePhotoTask, private val filterThumbBmp: Bitmap) : Runnable {
    override fun run() {
        (task.activity.findViewById(R.id.imv_gallery) as RoundedImageView).setImageBitmap(filterThumbBmp)
    }
}
