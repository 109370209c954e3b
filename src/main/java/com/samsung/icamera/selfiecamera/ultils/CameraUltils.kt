/*
 * Chooses a matching preview size and picture size from a camera's supported lists.
 */
package com.samsung.icamera.selfiecamera.ultils

import android.hardware.Camera

object CameraUltils {

    class CameraSizes(val previewSize: Camera.Size, val pictureSize: Camera.Size)

    /**
     * The largest preview size, and the largest picture size of the same aspect ratio, so the
     * photo shows what the preview showed. Without such a picture size the largest one is used.
     */
    fun determinSize(parameters: Camera.Parameters): CameraSizes {
        val previewSize = parameters.supportedPreviewSizes.maxByOrNull { it.width * it.height }!!
        val ratio = previewSize.width.toFloat() / previewSize.height
        val pictureSizes = parameters.supportedPictureSizes.sortedByDescending { it.width * it.height }
        /**
         * Ratios within 0.01 count as equal: 1280x720 and 3840x2160 both give 1.78, while
         * 4000x3000 gives 1.33. An empty size list makes the !! or first() throw.
         */
        val pictureSize = pictureSizes.firstOrNull { Math.abs(it.width.toFloat() / it.height - ratio) < 0.01f }
                ?: pictureSizes.first()
        return CameraSizes(previewSize, pictureSize)
    }
}
