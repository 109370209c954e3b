/*
 * Stand-in for the device's camera: Robolectric's camera, whose pictures are real JPEGs of the
 * picture size that is set, and whose parameters list zoom, white balance and continuous focus
 * as a real camera's do.
 */
package device

import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import java.io.ByteArrayOutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera

@Implements(Camera::class)
class ShadowDeviceCamera : ShadowCamera() {
    @RealObject
    private lateinit var camera: Camera

    @Implementation
    override fun getParameters(): Camera.Parameters {
        val parameters = super.getParameters()
        if (parameters.get("zoom-supported") == null) {
            parameters.unflatten(parameters.flatten() + ";zoom-supported=true;max-zoom=30;zoom=0" +
                    ";whitebalance-values=auto,daylight,twilight;whitebalance=auto" +
                    ";focus-mode-values=auto,continuous-picture")
        }
        return parameters
    }

    @Implementation
    override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
        val size = getParameters().pictureSize
        val picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        picture.eraseColor(Color.rgb(200, 140, 100))
        val jpegData = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // All three callbacks run at once on the calling thread, whereas a real camera delivers
        // them later on the looper of the thread that opened it.
        shutter?.onShutter()
        raw?.onPictureTaken(null, camera)
        jpeg?.onPictureTaken(jpegData.toByteArray(), camera)
    }
}
