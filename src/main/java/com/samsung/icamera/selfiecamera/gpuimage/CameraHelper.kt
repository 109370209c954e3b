/*
 * Wraps the android.hardware.Camera calls that count, open and describe cameras, and works out how
 * far the preview must be turned for the screen's current rotation.
 */
package com.samsung.icamera.selfiecamera.gpuimage

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.view.Surface

class CameraHelper(context: Context) {

    fun getNumberOfCameras(): Int {
        return Camera.getNumberOfCameras()
    }

    fun openCamera(id: Int): Camera {
        return Camera.open(id)
    }

    fun getCameraInfo(cameraId: Int, cameraInfo: CameraInfo2) {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        cameraInfo.facing = info.facing
        cameraInfo.orientation = info.orientation
    }

    /**
     * The preview rotation for the screen's rotation and the camera's mount angle. A front camera
     * turns the other way, because its image is mirrored.
     */
    fun getCameraDisplayOrientation(activity: Activity, cameraId: Int): Int {
        val degrees = when (activity.windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        val info = CameraInfo2()
        getCameraInfo(cameraId, info)
        // Example: a front camera mounted at 270 on an unrotated screen gives (360 − 270) % 360 =
        // 90; a back camera at 90 with the screen at 90 gives (90 − 90 + 360) % 360 = 0.
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    class CameraInfo2 {
        var facing: Int = 0
        var orientation: Int = 0
    }
}
