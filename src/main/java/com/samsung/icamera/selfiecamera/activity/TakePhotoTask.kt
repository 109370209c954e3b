/*
 * Turns the JPEG bytes of one shot into a saved, filtered photo: it decodes them, rotates by
 * rotationAngle, applies the filter at the activity's current mFilterIndex, writes the file, asks
 * the media scanner to index it, and posts the thumbnail update and the end of capturing back to
 * the UI thread.
 */
package com.samsung.icamera.selfiecamera.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import java.io.FileOutputStream
import jp.co.cyberagent.android.gpuimage.GPUImage
import org.jetbrains.anko.AnkoAsyncContext

/**
 * Rotates, filters and saves one camera picture off the UI thread, then shows it as the gallery
 * thumbnail on the UI thread.
 */
internal class TakePhotoTask(val activity: MainActivity, private val data: ByteArray, private val rotationAngle: Int)
    : (AnkoAsyncContext<MainActivity>) -> Unit {

    override fun invoke(receiver: AnkoAsyncContext<MainActivity>) {
        // Null when no file can be made; then nothing is saved and only the reset below runs.
        val pictureFile = activity.getOutputMediaFile(activity.MEDIA_TYPE_IMAGE)
        if (pictureFile != null) {
            val rawBmp = BitmapFactory.decodeByteArray(data, 0, data.size)
            val matrix = Matrix()
            matrix.postRotate(rotationAngle.toFloat())
            // The true flag smooths while rotating; turning an 800x600 picture by 90 gives the
            // 600x800 photo that is saved.
            val rotatedBmp = Bitmap.createBitmap(rawBmp, 0, 0, rawBmp.width, rawBmp.height, matrix, true)
            // A separate GPUImage is used so that filtering the full-size photo leaves the
            // live preview's GPUImage and filter untouched.
            val photoGPUImage = GPUImage(activity.baseContext)
            photoGPUImage.setFilter(getFilterFromFilterList(activity.baseContext, activity.mFilterIndex))
            val resultBmp = photoGPUImage.getBitmapWithFilterApplied(rotatedBmp)
            // use closes the stream even if compress throws.
            FileOutputStream(pictureFile).use { resultBmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = Uri.fromFile(pictureFile)
            activity.sendBroadcast(mediaScanIntent)
            activity.runOnUiThread(ShowThumbnailRunnable(this, resultBmp))
        }
        // isCapturing is cleared even when no output file could be made, so the shutter
        // works again.
        activity.runOnUiThread(ResetCapturingRunnable(this))
    }
}
