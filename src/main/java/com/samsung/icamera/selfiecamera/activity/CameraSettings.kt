/*
 * Holds what the camera screen shares: option labels and delays that go by index, a factory
 * turning a filter-list index into a fresh GPU filter, a camera check, and the listing of saved
 * media. getCameraMediaFiles feeds both the gallery grid and getLatestImage, so both see one
 * newest-first order.
 */
package com.samsung.icamera.selfiecamera.activity

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.PointF
import android.os.Environment
import com.samsung.icamera.selfiecamera.filter.IFAmaroFilter
import com.samsung.icamera.selfiecamera.filter.IFBrannanFilter
import com.samsung.icamera.selfiecamera.filter.IFEarlybirdFilter
import com.samsung.icamera.selfiecamera.filter.IFHefeFilter
import com.samsung.icamera.selfiecamera.filter.IFInkwellFilter
import com.samsung.icamera.selfiecamera.filter.IFLomoFilter
import com.samsung.icamera.selfiecamera.filter.IFNashvilleFilter
import com.samsung.icamera.selfiecamera.filter.IFSierraFilter
import com.samsung.icamera.selfiecamera.filter.IFWaldenFilter
import java.io.File
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter

/** Photo flash options in OptionView order: auto, on, off. */
val FLASH_TEXT = arrayOf("Auto", "On", "Off")
/** Self-timer delays in seconds; index 0 is no timer. */
val TIMER_LEFT = intArrayOf(0, 3, 10)
/**
 * Labels for TIMER_LEFT, index for index.
 */
val TIMER_LEFT_TEXT = arrayOf("Off", "3s", "10s")

/**
 * A new filter of the kind at that index of MainActivity's mFilterList, with the same
 * parameters, so the preview, the photo and the camera set-up each get an instance of their own.
 */
fun getFilterFromFilterList(context: Context, index: Int): GPUImageFilter {
    // Indexes 1 to 17 each give one filter; 0 and any other number give a plain GPUImageFilter,
    // which passes the image through. Every call builds a new object, so the instances never share
    // state.
    return when (index) {
        1 -> GPUImageVignetteFilter(PointF(0.5f, 0.5f), floatArrayOf(0.0f, 0.0f, 0.0f), 0.3f, 0.75f)
        2 -> GPUImageGrayscaleFilter()
        3 -> IFAmaroFilter(context)
        4 -> IFBrannanFilter(context)
        5 -> IFSierraFilter(context)
        6 -> IFEarlybirdFilter(context)
        7 -> IFHefeFilter(context)
        8 -> IFLomoFilter(context)
        9 -> IFNashvilleFilter(context)
        10 -> GPUImageColorInvertFilter()
        11 -> IFWaldenFilter(context)
        12 -> GPUImageSepiaToneFilter()
        13 -> GPUImageBulgeDistortionFilter()
        14 -> GPUImageToonFilter()
        15 -> GPUImageSketchFilter()
        16 -> GPUImageDilationFilter()
        17 -> IFInkwellFilter(context)
        else -> GPUImageFilter()
    }
}

/**
 * FEATURE_CAMERA_ANY counts front, back and external cameras, so this is false only when the
 * device reports none.
 */
fun checkCameraHardware(context: Context): Boolean {
    return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}

/**
 * The photos and videos MainActivity saved in Pictures/SSCamera, newest first: their names carry
 * the time they were taken.
 */
fun getCameraMediaFiles(): List<File> {
    val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "SSCamera")
    // Sorting on the text after the first underscore orders IMG_ and VID_ files together by their
    // time stamp, not by prefix. listFiles gives null when the folder is missing or unreadable,
    // which yields an empty list.
    return mediaStorageDir.listFiles()?.sortedByDescending { it.name.substringAfter('_') } ?: emptyList()
}

/**
 * The absolute path of the newest photo, or "" when there is none.
 */
fun getLatestImage(context: Context): String {
    // The .jpg test skips videos, so a newer video never hides the latest photo.
    return getCameraMediaFiles().firstOrNull { it.name.endsWith(".jpg") }?.absolutePath ?: ""
}
