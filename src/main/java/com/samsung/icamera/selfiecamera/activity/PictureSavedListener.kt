package com.samsung.icamera.selfiecamera.activity

import android.net.Uri
import jp.co.cyberagent.android.gpuimage.GPUImage

/**
 * One stateless instance is shared by every save, and the saved Uri is ignored.
 */
internal object PictureSavedListener: GPUImage.OnPictureSavedListener {

    override fun onPictureSaved(uri: Uri?) {
        // Nothing to do once the picture is saved
    }
}
