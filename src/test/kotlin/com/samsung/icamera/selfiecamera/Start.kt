/*
 * Device.setUp runs before the activity is built so that the camera infos, features and
 * permissions exist when MainActivity starts. The main looper and camera thread then run until
 * every filter has a thumbnail. The window is drawn into a PNG, and the camera's and activity's
 * current settings are printed.
 */
package com.samsung.icamera.selfiecamera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.samsung.icamera.selfiecamera.activity.FLASH_TEXT
import com.samsung.icamera.selfiecamera.activity.MainActivity
import com.samsung.icamera.selfiecamera.activity.TIMER_LEFT_TEXT
import device.Device
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: opens MainActivity on the device of stubs/test, lets the camera set-up and the
 * filter thumbnails finish, writes the window to target/screen.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        Device.setUp()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main looper's tasks that are due within the first second, before the
        // frame-by-frame settling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // settle also returns after ten seconds while a thumbnail is still null, so the screenshot
        // is written either way.
        Device.settle(activity) { activity.mFilterList.all { it.filterBitmap != null } }
        val screen = activity.window.decorView
        // createBitmap throws if the laid-out window has zero width or height.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist.
        // PNG is lossless, so the quality of 100 is ignored.
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // With no open camera, the safe calls give null and the line prints nullxnull.
        val size = activity.mCameraLoader.mCameraInstance?.parameters?.previewSize
        println("Camera ${activity.mCameraLoader.mCurrentCameraId} open, preview ${size?.width}x${size?.height}")
        println("Mode ${activity.cameraMode}, filter ${activity.mFilterList[activity.mFilterIndex].name}, " +
                "timer ${TIMER_LEFT_TEXT[activity.timerIndex]}, flash ${FLASH_TEXT[activity.flashIndex]}")
        println("Screen written to target/screen.png")
    }
}
