/*
 * Rounds each sensor angle to the nearest quarter turn and keeps it for photo rotation to read.
 */
package com.samsung.icamera.selfiecamera.camera

import android.content.Context
import android.hardware.SensorManager
import android.view.OrientationEventListener

/**
 * Remembers the last device orientation, rounded to 0, 90, 180 or 270. It is 0 until the first
 * reading arrives, and readings while the device lies flat are skipped.
 */
class CameraOrientationListener(context: Context) :
        OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
    private var rememberedNormalOrientation = 0

    override fun onOrientationChanged(orientation: Int) {
        if (orientation != ORIENTATION_UNKNOWN) {
            // Adding 45 before dividing rounds to the nearest 90: 44 gives 0, 80 gives 90, and 350
            // gives 395 / 90 = 4, which % 4 turns back into 0.
            rememberedNormalOrientation = (orientation + 45) / 90 % 4 * 90
        }
    }

    fun getRememberedNormalOrientation(): Int {
        return rememberedNormalOrientation
    }
}
