/*
 * The device Robolectric plays for the tests and the start: a back and a front camera,
 * OpenGL ES 2, CAMERA and storage granted, and screen frames that come as the clock moves on.
 */
package device

import android.Manifest
import android.app.ActivityManager
import android.content.pm.ConfigurationInfo
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Looper
import com.samsung.icamera.selfiecamera.activity.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer

object Device {

    fun setUp(withCamera: Boolean = true, grantPermissions: Boolean = true) {
        val application = RuntimeEnvironment.getApplication()
        ShadowChoreographer.setPaused(true)
        if (withCamera) {
            for (feature in listOf(PackageManager.FEATURE_CAMERA_ANY, PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FRONT)) {
                shadowOf(application.packageManager).setSystemFeature(feature, true)
            }
            ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
            ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        }
        shadowOf(application.getSystemService(ActivityManager::class.java))
                .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        if (grantPermissions) {
            shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Runs what the camera thread has queued and the main thread's next frame, and waits for the
     * background tasks, until done() holds or ten seconds have passed.
     */
    fun settle(activity: MainActivity, done: () -> Boolean = { true }) {
        val deadline = System.currentTimeMillis() + 10000
        while (true) {
            activity.mCameraLoader.mCameraHandlerThread?.let { shadowOf(it.looper).idle() }
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
            if (done() || System.currentTimeMillis() > deadline) return
            Thread.sleep(10)
        }
    }
}
