/*
 * Stand-in for the GPU, which Robolectric does not have: filtering a picture hands back a copy
 * of it unchanged. Everything else in GPUImage runs as it is.
 */
package device

import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.GPUImage
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(GPUImage::class)
class ShadowGPUImage {

    @Implementation
    fun getBitmapWithFilterApplied(bitmap: Bitmap, recycle: Boolean): Bitmap {
        val copy = bitmap.copy(Bitmap.Config.ARGB_8888, false)
        if (recycle) bitmap.recycle()
        return copy
    }
}
