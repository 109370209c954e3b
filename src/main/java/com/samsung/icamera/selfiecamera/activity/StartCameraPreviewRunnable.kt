/*
 * Starts the preview of the loader's camera, and does nothing if no camera is open.
 */
package com.samsung.icamera.selfiecamera.activity

internal class StartCameraPreviewRunnable(private val loader: MainActivity.CameraLoader) : Runnable {

    override fun run() {
        loader.mCameraInstance?.startPreview()
    }
}
