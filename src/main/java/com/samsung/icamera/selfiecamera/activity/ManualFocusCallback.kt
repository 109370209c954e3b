/*
 * Finishes a tap-to-focus autofocus cycle. It posts a UI update that tells the focus view focusing
 * has ended, then puts the camera back into a continuous or automatic focus mode.
 */
package com.samsung.icamera.selfiecamera.activity

import android.graphics.Rect
import android.hardware.Camera
import com.samsung.icamera.selfiecamera.ultils.Ultility

internal class ManualFocusCallback(
    val activity: MainActivity,
    val localFocusRect: Rect,
    val localMeteringRect: Rect
) :
        Camera.AutoFocusCallback {

    override fun onAutoFocus(success: Boolean, camera: Camera?) {

        Ultility.log("onAutoFocus success = $success")

        // Posted whether or not focusing succeeded.
        activity.runOnUiThread(ManualFocusCompleteRunnable(this))

        // Throws if the camera instance or its parameters are null.
        val cameraParams = activity.mCameraLoader.mCameraInstance!!.parameters!!

        // Continuous picture focus is preferred over auto; if neither is supported, the focus mode
        // is left as it is.
        if (cameraParams.supportedFocusModes
                        .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParams.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (cameraParams.supportedFocusModes
                        .contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            cameraParams.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }

        activity.mCameraLoader.mCameraInstance?.parameters = cameraParams
    }

}
