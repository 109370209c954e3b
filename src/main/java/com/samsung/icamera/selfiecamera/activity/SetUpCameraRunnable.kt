/*
 * Opens the camera with the given id and configures it for the filtered preview. It picks preview
 * and picture sizes, sizes the preview view to match, and sets focus, stabilization, recording
 * hint and white balance. It writes the parameters back, then hands the camera to mGPUImage with a
 * filter chosen by camera mode. Edits to parameters only reach the camera when they are assigned
 * back, so every change must come before that write.
 */
package com.samsung.icamera.selfiecamera.activity

import android.hardware.Camera
import camera.us.samsung.s8.R
import com.samsung.icamera.selfiecamera.camera.CameraPreview
import com.samsung.icamera.selfiecamera.enum_.CameraMode
import com.samsung.icamera.selfiecamera.gpuimage.CameraHelper
import com.samsung.icamera.selfiecamera.ultils.CameraUltils
import com.samsung.icamera.selfiecamera.ultils.Ultility

internal class SetUpCameraRunnable(
    private val loader : MainActivity.CameraLoader,
    private val id: Int
) : Runnable {

    override fun run() {
        // A camera that is already open, as after the resume that follows a permission grant,
        // is kept.
        if (loader.mCameraInstance != null) return
        // If getCameraInstance returns null, the parameters read on the next line throw.
        loader.mCameraInstance = loader.getCameraInstance(id)
        val parameters = loader.mCameraInstance?.parameters!!

        parameters.supportedPreviewSizes.forEach {
            Ultility.log("support preview = (${it.width}, ${it.height})")
        }

        // determinSize picks both sizes from the parameters; previewSize also drives the on-screen
        // surface size below.
        val sizes = CameraUltils.determinSize(parameters)
        val previewSize = sizes.previewSize
        val pictureSize = sizes.pictureSize

        Ultility.log("previewSize = (${previewSize.width}, ${previewSize.height})")
        Ultility.log("pictureSize = (${pictureSize.width}, ${pictureSize.height})")

        // Example: a 1080 px wide screen with a 1920x1080 preview gives surfaceHeight = 1080 *
        // 1920 / 1080 = 1920.
        val surfaceWidth = Ultility.getScreenWidth(loader.mainActivity.baseContext)
        // Preview sizes are landscape, so the portrait surface height scales by width / height
        val surfaceHeight = (surfaceWidth.toFloat() * previewSize.width / previewSize.height).toInt()


        (loader.mainActivity.findViewById(R.id.cameraPreview) as CameraPreview).layoutParams.width = surfaceWidth
        (loader.mainActivity.findViewById(R.id.cameraPreview) as CameraPreview).layoutParams.height = surfaceHeight

        parameters.setPreviewSize(previewSize.width, previewSize.height)

        // Same focus preference as ManualFocusCallback: continuous picture, else auto, else
        // unchanged.
        if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (parameters.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }

        parameters.setPictureSize(pictureSize.width, pictureSize.height)
        // Stabilization is only set when the camera reports support for it.
        if (parameters.isVideoStabilizationSupported) {
            parameters.videoStabilization = false
        }
        parameters.setRecordingHint(false)

        // Every supported white balance is logged, and twilight is selected if it is among them;
        // otherwise the current setting stays.
        for(supportWhiteBalance in parameters.supportedWhiteBalance) {
            Ultility.log("supportWhiteBalance = $supportWhiteBalance")
            if (supportWhiteBalance == Camera.Parameters.WHITE_BALANCE_TWILIGHT) {
                parameters.whiteBalance = Camera.Parameters.WHITE_BALANCE_TWILIGHT
            }
        }

        // Applies all the edits above in one write; setParameters throws if the camera rejects a
        // value.
        loader.mCameraInstance?.parameters = parameters

        // Orientation and facing are looked up by loader.mCurrentCameraId rather than by the id
        // argument.
        val orientation = loader.mainActivity.mCameraHelper
            .getCameraDisplayOrientation(loader.mainActivity, loader.mCurrentCameraId)

        val info = CameraHelper.CameraInfo2()
        loader.mainActivity.mCameraHelper.getCameraInfo(loader.mCurrentCameraId, info)
        // A front-facing camera gets its preview mirrored horizontally.
        val flipHorizontal = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT

        // In video mode, frames go through mMovieWriter as the filter; other modes use the list
        // filter at mFilterIndex.
        if (loader.mainActivity.cameraMode == CameraMode.VIDEO_MODE) {
            loader.mainActivity.mGPUImage.setFilter(loader.mainActivity.mMovieWriter)
        } else {
            loader.mainActivity.mGPUImage.setFilter(getFilterFromFilterList(
                loader.mainActivity.baseContext,
                loader.mainActivity.mFilterIndex
            ))
        }

        // Runs last so the camera already carries the final parameters; the trailing false is
        // GPUImage's vertical flip flag.
        loader.mainActivity.mGPUImage.setUpCamera(loader.mCameraInstance, orientation, flipHorizontal, false)
    }
}
