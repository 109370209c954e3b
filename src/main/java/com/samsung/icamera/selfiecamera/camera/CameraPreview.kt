/*
 * Declares a GL-backed texture view, from the GPUImage library, used as the camera preview
 * surface.
 */
package com.samsung.icamera.selfiecamera.camera

import android.content.Context
import android.util.AttributeSet

import jp.co.cyberagent.android.gpuimage.GLTextureView

class CameraPreview : GLTextureView {
    constructor(context: Context?) : super(context) {

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

    }

}
