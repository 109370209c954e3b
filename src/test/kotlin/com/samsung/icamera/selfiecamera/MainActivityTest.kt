/*
 * Drives MainActivity under Robolectric and checks what the user sees and what reaches the camera:
 * set-up, permissions, camera switching, modes, filters, photos, the self-timer, flash, recording,
 * zoom, focus, the gallery, back, and pause and resume. Each test starts with launch, which calls
 * Device.setUp and then brings the activity up to resume. touch, swipe and pinch build finger
 * events that go straight to the FocusView, and later moves the clock a frame at a time before
 * calling Device.settle, which some tests also give a condition.
 */
package com.samsung.icamera.selfiecamera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import camera.us.samsung.s8.R
import com.google.firebase.driver.RateDialog
import com.makeramen.roundedimageview.RoundedDrawable
import com.samsung.icamera.selfiecamera.activity.GalleryActivity
import com.samsung.icamera.selfiecamera.activity.MainActivity
import com.samsung.icamera.selfiecamera.activity.getCameraMediaFiles
import com.samsung.icamera.selfiecamera.camera.CameraOrientationListener
import com.samsung.icamera.selfiecamera.custom.FocusView
import com.samsung.icamera.selfiecamera.custom.OptionView
import com.samsung.icamera.selfiecamera.enum_.CameraMode
import com.samsung.icamera.selfiecamera.filter.IFAmaroFilter
import com.samsung.icamera.selfiecamera.filter.IFBrannanFilter
import com.samsung.icamera.selfiecamera.ultils.CameraUltils
import device.Device
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * Throws when no camera is open, so tests that expect none read mCameraInstance directly.
     */
    private val camera get() = activity.mCameraLoader.mCameraInstance!!
    private val focusView get() = activity.findViewById<FocusView>(R.id.focusView)

    private fun launch(withCamera: Boolean = true, grantPermissions: Boolean = true) {
        Device.setUp(withCamera, grantPermissions)
        // setup() runs create, start, resume and visible at once, so whatever Device.setUp
        // prepares must be in place before it.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        later(100)
    }

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Moves the clock on frame by frame, so animations run as they would. */
    private fun later(millis: Long) {
        // Each step idles at most one frame: with a 16 ms frame, later(100) idles six times for 16
        // ms and once for 4 ms, while later(0) idles not at all and only settles.
        val end = SystemClock.uptimeMillis() + millis
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(ShadowChoreographer.getFrameDelay().toMillis(), end - SystemClock.uptimeMillis())))
        }
        Device.settle(activity)
    }

    private fun imageOf(id: Int) = shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Reads the private filter field of the preview's GPUImage.
     */
    private fun previewFilter() = ReflectionHelpers.getField<GPUImageFilter>(activity.mGPUImage, "filter")

    /**
     * Only scanner requests, so other broadcasts do not change the counts.
     */
    private fun scans() = shadowOf(application).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }

    private fun touch(action: Int, time: Long, vararg points: Pair<Float, Float>) {
        // Pointer ids follow their index, so the second finger of a pinch is id 1.
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f; size = 1f } }
        val start = SystemClock.uptimeMillis()
        // The event time is the current clock plus time, so the offsets between calls give the
        // gesture its speed.
        focusView.dispatchTouchEvent(MotionEvent.obtain(start, start + time, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    private fun swipe(dx: Float, dy: Float = 0f) {
        touch(MotionEvent.ACTION_DOWN, 0, 180f to 300f)
        // Five moves of a fifth each, 10 ms apart: swipe(-200f) goes 40 pixels left per step, well
        // beyond the 36-pixel tenth of a 360-wide view.
        for (step in 1..5) touch(MotionEvent.ACTION_MOVE, step * 10L, 180f + dx * step / 5 to 300f + dy * step / 5)
        touch(MotionEvent.ACTION_UP, 60, 180f + dx to 300f + dy)
    }

    private fun pinch(fromSpan: Float, toSpan: Float) {
        // The pointer index 1 shifted into the action says the second finger went down.
        val secondDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        // Two fingers on the line x = 180, span pixels apart around y = 370.
        fun fingers(span: Float) = arrayOf(180f to 370f - span / 2, 180f to 370f + span / 2)
        touch(MotionEvent.ACTION_DOWN, 0, fingers(fromSpan)[0])
        touch(secondDown, 0, *fingers(fromSpan))
        // Ten even steps, so pinch(200f, 700f) passes 250, 300 and so on up to 700.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step * 10L, *fingers(fromSpan + (toSpan - fromSpan) * step / 10))
        touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, *fingers(toSpan))
        touch(MotionEvent.ACTION_UP, 120, fingers(toSpan)[0])
    }

    private fun takePhoto() {
        click(R.id.imv_shot)
        // Returns once isCapturing is false again, after the save has run.
        Device.settle(activity) { !activity.isCapturing }
    }

    @Test
    fun startOpensTheCameraWithTheFullSetUpOnItsThread() {
        launch()
        assertEquals("CAMERA_THREAD", activity.mCameraLoader.mCameraHandlerThread!!.name)
        // determinSize picks these sizes from those the test camera offers.
        assertEquals(640, camera.parameters.previewSize.width)
        assertEquals(800, camera.parameters.pictureSize.width)
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera.parameters.focusMode)
        assertEquals(Camera.Parameters.WHITE_BALANCE_TWILIGHT, camera.parameters.whiteBalance)
        // The 360-pixel-wide preview is made 360 × 640 / 480 = 480 tall, the 640x480 preview's
        // shape turned upright.
        assertEquals(360 * 640 / 480, activity.findViewById<View>(R.id.cameraPreview).layoutParams.height)
    }

    @Test
    fun startWithoutCameraPermissionAsksForCameraAndStorage() {
        launch(grantPermissions = false)
        assertNull(activity.mCameraLoader.mCameraInstance)
        // Storage is asked for together with the camera, and with no camera open the shutter
        // starts nothing.
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                shadowOf(activity).lastRequestedPermission.requestedPermissions)
        click(R.id.imv_shot)
        assertFalse(activity.isCapturing)
    }

    @Test
    fun startWithoutCameraShowsOnlyTheNoCameraDialogWhoseOkCloses() {
        launch(withCamera = false)
        // With no camera the shutter gets no listener, and the dialog's positive button finishes
        // the activity.
        assertFalse(activity.findViewById<View>(R.id.imv_shot).hasOnClickListeners())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        later(0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun permissionResultsSetUpTheCameraHalfASecondAfterItsGrantAndRefreshTheThumbnail() {
        launch(grantPermissions = false)
        // Results are delivered by hand under request code 7543; a denial leaves the camera
        // closed.
        activity.onRequestPermissionsResult(7543, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        later(1000)
        assertNull(activity.mCameraLoader.mCameraInstance)

        Device.setUp()
        activity.onRequestPermissionsResult(7543, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The camera opens only after a delay: still closed at 450 ms, open by 500 ms.
        later(450)
        assertNull(activity.mCameraLoader.mCameraInstance)
        later(50)
        assertNotNull(activity.mCameraLoader.mCameraInstance)

        val folder = getCameraFolder()
        folder.mkdirs()
        // A small JPEG in the camera folder gives the storage grant a newest photo to show.
        FileOutputStream(File(folder, "IMG_20260101_120000.jpg")).use {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        val gallery = activity.findViewById<ImageView>(R.id.imv_gallery)
        assertNull(gallery.drawable)
        activity.onRequestPermissionsResult(7543, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        Device.settle(activity) { gallery.drawable != null }
        assertNotNull(gallery.drawable)

        controller.pause()
        // A camera grant while paused must not open a second camera: the one opened on resume is
        // still the same instance 500 ms later.
        activity.onRequestPermissionsResult(7543, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        controller.resume()
        Device.settle(activity)
        val opened = camera
        later(500)
        assertSame(opened, camera)
    }

    private fun getCameraFolder() = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "SSCamera")

    @Test
    fun switchCameraReleasesTheCameraAndOpensTheNextIdWrappingRound() {
        launch()
        val back = camera
        // With two cameras the id goes 0, 1 and back to 0, and the previous camera is released.
        click(R.id.imv_switch_camera)
        Device.settle(activity)
        assertTrue(shadowOf(back).isReleased)
        assertEquals(1, activity.mCameraLoader.mCurrentCameraId)
        assertNotSame(back, camera)
        click(R.id.imv_switch_camera)
        Device.settle(activity)
        assertEquals(0, activity.mCameraLoader.mCurrentCameraId)
    }

    @Test
    fun modeChangesByTapAndSwipeMoveTheStripBarsMasksAndPreviewFilter() {
        launch()
        click(R.id.tv_video)
        later(700)
        assertEquals(CameraMode.VIDEO_MODE, activity.cameraMode)
        assertEquals(Color.parseColor("#383838"), activity.findViewById<TextView>(R.id.tv_video).currentTextColor)
        // Video shifts the mode strip 80 pixels right, shows the video top bar in place of the
        // photo one, and makes mMovieWriter the preview filter.
        assertEquals(80f, activity.findViewById<View>(R.id.ll_camera_mode_container).translationX)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_top_video).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_top_photo).visibility)
        assertSame(activity.mMovieWriter, previewFilter())

        // A left swipe goes from video to photo and then from photo to square; a right swipe goes
        // back.
        swipe(-200f)
        later(700)
        assertEquals(CameraMode.PHOTO_MODE, activity.cameraMode)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_top_photo).visibility)
        swipe(-200f)
        later(700)
        assertEquals(CameraMode.SQUARE_MODE, activity.cameraMode)
        val top = activity.findViewById<View>(R.id.square_top_view)
        val bottom = activity.findViewById<View>(R.id.square_bottom_view)
        assertTrue(top.height > 0)
        assertEquals(top.height, bottom.height)
        // The two masks are equal and leave a 360-pixel gap, a square as wide as the preview; back
        // in photo mode they collapse to zero.
        assertEquals(360, bottom.top - top.bottom)
        swipe(200f)
        later(700)
        assertEquals(CameraMode.PHOTO_MODE, activity.cameraMode)
        assertEquals(0, top.height)
    }

    @Test
    fun modeChangesAreRefusedWhileTheFilterListIsOpenRecordingOrCountingDown() {
        launch()
        // Each block sets up one state that blocks mode changes, then tries a tap and a swipe: the
        // open filter list, a running countdown with timerIndex 1, and a recording.
        click(R.id.imv_filter)
        click(R.id.tv_video)
        swipe(200f)
        assertEquals(CameraMode.PHOTO_MODE, activity.cameraMode)
        click(R.id.imv_filter)

        activity.timerIndex = 1
        click(R.id.imv_shot)
        click(R.id.tv_square)
        swipe(-200f)
        assertEquals(CameraMode.PHOTO_MODE, activity.cameraMode)
        // This second press cancels the countdown before the recording block.
        click(R.id.imv_shot)

        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        click(R.id.tv_video)
        click(R.id.imv_shot)
        click(R.id.tv_photo)
        swipe(-200f)
        assertEquals(CameraMode.VIDEO_MODE, activity.cameraMode)
    }

    @Test
    fun filterListOpensWithEighteenRenderedEntriesAndAppliesTheTappedOne() {
        launch()
        // Waits until every entry has rendered its preview bitmap.
        Device.settle(activity) { activity.mFilterList.all { it.filterBitmap != null } }
        val list = activity.findViewById<RecyclerView>(R.id.rv_filter)
        click(R.id.imv_filter)
        later(300)
        assertEquals(R.drawable.ic_effect_selected, imageOf(R.id.imv_filter))
        // Eighteen entries, one for each index 0 to 17 that getFilterFromFilterList knows.
        assertEquals(18, list.adapter.itemCount)
        assertTrue(list.height > 0)
        val amaro = list.layoutManager.findViewByPosition(3)!!
        assertEquals("Amaro", amaro.findViewById<TextView>(R.id.tv_filter_name).text)
        assertSame(activity.mFilterList[3].filterBitmap, (amaro.findViewById<ImageView>(R.id.imv_filter_type).drawable as RoundedDrawable).sourceBitmap)
        amaro.performClick()
        later(100)
        assertEquals(3, activity.mFilterIndex)
        // Only the selected entry shows its border.
        assertEquals(View.VISIBLE, list.layoutManager.findViewByPosition(3)!!.findViewById<View>(R.id.imv_filter_border).visibility)
        assertEquals(View.GONE, list.layoutManager.findViewByPosition(0)!!.findViewById<View>(R.id.imv_filter_border).visibility)
        assertTrue(previewFilter() is IFAmaroFilter)

        click(R.id.imv_filter)
        later(300)
        assertEquals(R.drawable.ic_effect, imageOf(R.id.imv_filter))
        assertEquals(0, list.height)
        click(R.id.tv_video)
        click(R.id.imv_filter)
        later(300)
        list.layoutManager.findViewByPosition(4)!!.performClick()
        // In video mode the chosen filter comes first in a group and mMovieWriter second, so
        // frames reach the writer already filtered.
        val group = previewFilter() as GPUImageFilterGroup
        assertTrue(group.filters[0] is IFBrannanFilter)
        assertSame(activity.mMovieWriter, group.filters[1])
    }

    @Test
    fun shotSavesTheRotatedPhotoSendsTheScanAndShowsTheThumbnailIgnoringPressesWhileSaving() {
        launch()
        click(R.id.imv_shot)
        // isCapturing is set at once, so the second press is ignored and exactly one file is
        // saved.
        assertTrue(activity.isCapturing)
        click(R.id.imv_shot)
        Device.settle(activity) { !activity.isCapturing }
        val photo = getCameraMediaFiles().single()
        assertEquals(getCameraFolder(), photo.parentFile)
        assertTrue(photo.name.matches(Regex("IMG_\\d{8}_\\d{6}\\.jpg")))
        val saved = BitmapFactory.decodeFile(photo.path)
        // The 800x600 picture was turned a quarter turn, giving 600 wide and 800 tall; the
        // thumbnail below holds that same full-size bitmap.
        assertEquals(600, saved.width)
        assertEquals(800, saved.height)
        assertEquals(listOf(Uri.fromFile(photo)), scans().map { it.data })
        val thumbnail = activity.findViewById<ImageView>(R.id.imv_gallery).drawable as RoundedDrawable
        assertEquals(800, thumbnail.sourceBitmap.height)
    }

    @Test
    fun photoRotationAddsTheDeviceAngleForTheBackCameraAndSubtractsItForTheFront() {
        launch()
        // The listener is a lazy property, so its backing field holds the Lazy delegate, named
        // with $delegate.
        val listener = ReflectionHelpers.getField<Lazy<CameraOrientationListener>>(activity, "mOrientationListener\$delegate").value
        fun rotation(deviceAngle: Int): Int {
            listener.onOrientationChanged(deviceAngle)
            return ReflectionHelpers.callInstanceMethod(activity, "getPhotoRotation")
        }
        // Traced: 10 rounds to 0 and gives 90, and 80 rounds to 90 and gives 180; with the front
        // camera 350 rounds to 0 and gives 270, and 185 rounds to 180 and gives 270 − 180 = 90.
        assertEquals(90, rotation(10))
        assertEquals(180, rotation(80))
        click(R.id.imv_switch_camera)
        Device.settle(activity)
        assertEquals(270, rotation(350))
        assertEquals(90, rotation(185))
    }

    @Test
    fun selfTimerCountsDownAndShootsAtZero() {
        launch()
        click(R.id.imv_default_timer_selector)
        assertEquals("3s", text(R.id.tv_option2))
        click(R.id.tv_option2)
        assertEquals(1, activity.timerIndex)
        assertEquals("3s", text(R.id.tv_timer_selected))
        click(R.id.imv_shot)
        // The countdown starts at 3 and drops by one each second; no photo exists until it reaches
        // zero.
        assertEquals("3", text(R.id.tv_countdown))
        later(1000)
        assertEquals("2", text(R.id.tv_countdown))
        assertTrue(getCameraMediaFiles().isEmpty())
        later(2000)
        Device.settle(activity) { !activity.isCapturing }
        assertEquals(1, getCameraMediaFiles().size)
    }

    @Test
    fun pressDuringTheCountdownCancelsIt() {
        launch()
        activity.timerIndex = 2
        click(R.id.imv_shot)
        later(1500)
        // A press 1.5 s into a 10 s countdown cancels it: the count is zeroed and no photo is
        // taken, even well after 10 s.
        click(R.id.imv_shot)
        assertEquals(0, activity.timeLeftToCapture)
        assertEquals(1f, activity.findViewById<View>(R.id.tv_countdown).alpha)
        later(12000)
        assertFalse(activity.isCapturing)
        assertTrue(getCameraMediaFiles().isEmpty())
    }

    @Test
    fun photoFlashOptionsSetTheCameraFlashModeAndIcon() {
        launch()
        // The list ends on auto, so each option's flash mode and icon are checked after a change
        // from another.
        for ((option, mode, icon) in listOf(Triple(R.id.tv_option2, "on", R.drawable.ic_flash_on),
                Triple(R.id.tv_option3, "off", R.drawable.ic_flash_off), Triple(R.id.tv_option1, "auto", R.drawable.ic_flash_auto))) {
            click(R.id.imv_default_flash)
            click(option)
            assertEquals(mode, camera.parameters.flashMode)
            assertEquals(icon, imageOf(R.id.imv_default_flash))
        }
    }

    @Test
    fun videoTorchIsOnOnlyForTheSecondOptionAndOffWhenLeavingVideo() {
        launch()
        click(R.id.tv_video)
        // In video only the second option lights the torch; the first and third both turn it off,
        // and leaving video turns it off too.
        for ((option, mode) in listOf(R.id.tv_option2 to "torch", R.id.tv_option3 to "off", R.id.tv_option2 to "torch", R.id.tv_option1 to "off", R.id.tv_option2 to "torch")) {
            click(R.id.ic_flash_video)
            click(option)
            assertEquals(mode, camera.parameters.flashMode)
        }
        click(R.id.tv_photo)
        assertEquals("off", camera.parameters.flashMode)
    }

    @Test
    fun recordingAsksForAudioThenRecordsWithATickingClockUntilPressedOrPaused() {
        launch()
        click(R.id.tv_video)
        click(R.id.imv_shot)
        // Without audio permission the first press only asks for it.
        assertFalse(activity.isRecording)
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), shadowOf(activity).lastRequestedPermission.requestedPermissions)

        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // switchFilter(2) selects grayscale, so the recording runs through a group of grayscale
        // then mMovieWriter.
        activity.switchFilter(2)
        click(R.id.imv_shot)
        assertTrue(activity.isRecording)
        val filters = (previewFilter() as GPUImageFilterGroup).filters
        assertTrue(filters[0] is GPUImageGrayscaleFilter)
        assertSame(activity.mMovieWriter, filters[1])
        // The video file exists as soon as recording starts.
        val video = getCameraMediaFiles().single()
        assertTrue(video.name.matches(Regex("VID_\\d{8}_\\d{6}\\.mp4")))
        later(0)
        // The clock reads 00:01 straight away and 00:03 two seconds later.
        assertEquals("00:01", text(R.id.tv_record_time))
        later(2000)
        assertEquals("00:03", text(R.id.tv_record_time))
        click(R.id.imv_shot)
        assertFalse(activity.isRecording)
        // Stopping resets the clock and sends one scan request, for the video; pausing the
        // activity later stops a second recording the same way.
        assertEquals("00:00", text(R.id.tv_record_time))
        assertEquals(listOf(Uri.fromFile(video)), scans().map { it.data })

        click(R.id.imv_shot)
        later(1000)
        controller.pause()
        assertFalse(activity.isRecording)
        assertEquals("00:00", text(R.id.tv_record_time))
    }

    @Test
    fun pinchZoomsTheCameraWithinItsRange() {
        launch()
        pinch(200f, 700f)
        // Spreading 200 to 700 pixels asks for 75, clamped to the maximum of 30; closing to half
        // asks for about 15, so only a range is checked.
        assertEquals(30, camera.parameters.zoom)
        pinch(700f, 350f)
        assertTrue(camera.parameters.zoom in 1..29)
    }

    @Test
    fun tapFocusesThereShowsTheIndicatorAndRestoresTheFocusModeWhenDone() {
        launch()
        touch(MotionEvent.ACTION_DOWN, 0, 100f to 200f)
        touch(MotionEvent.ACTION_UP, 50, 100f to 200f)
        val focusRect = focusView.getCurrentFocusRect()!!
        assertEquals(100, focusRect.centerX())
        assertEquals(200, focusRect.centerY())
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, camera.parameters.focusMode)
        val area = camera.parameters.focusAreas.single()
        assertEquals(1000, area.weight)
        // View x is mapped to the camera's −1000 to 1000 range: 100 × 2000 / 360 − 1000 ≈ −444,
        // within one unit.
        assertEquals(100 * 2000 / 360.0 - 1000, area.rect.centerX().toDouble(), 1.0)
        // A successful focus result clears the indicator and brings back continuous focus.
        shadowOf(camera).invokeAutoFocusCallback(true, camera)
        Device.settle(activity)
        assertNull(focusView.getCurrentFocusRect())
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, camera.parameters.focusMode)
    }

    @Test
    fun focusRectsStayInsideTheViewAndVerticalSwipesChangeNoMode() {
        launch()
        var rects = listOf<Rect>()
        // Replaces the activity's listener and fails the test on any swipe.
        focusView.setSwipeListener(object : FocusView.SwipeListener {
            override fun onSwipeLeft() = throw AssertionError("swipe")
            override fun onSwipeRight() = throw AssertionError("swipe")
            override fun onScale(zoomLevel: Int) {}
            override fun onManualFocus(localFocusRect: Rect, localMeteringRect: Rect) {
                rects = listOf(localFocusRect, localMeteringRect)
            }
        })
        touch(MotionEvent.ACTION_DOWN, 0, 3f to 3f)
        touch(MotionEvent.ACTION_UP, 50, 3f to 3f)
        // A tap at (3, 3) is pushed inside the view, so both squares start at the corner.
        assertEquals(listOf(Rect(0, 0, 72, 72), Rect(0, 0, 144, 144)), rects)
        // A mostly vertical move fires no swipe.
        swipe(20f, 300f)
    }

    @Test
    fun galleryButtonOpensTheGalleryShowingTheSavedMedia() {
        launch()
        takePhoto()
        click(R.id.imv_gallery)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, intent.component!!.className)
        // GalleryActivity is built from the started intent and lists the one saved photo.
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        assertEquals(1, gallery.findViewById<RecyclerView>(R.id.rv_gallery).adapter.itemCount)
    }

    @Test
    fun backClosesTheScreenOnlyWhenNoRatingDialogIsShown() {
        launch()
        RateDialog.showsDialog = true
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        RateDialog.showsDialog = false
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pauseReleasesTheCameraAndResumeOpensItAgainClearingTheFocusIndicator() {
        launch()
        val first = camera
        focusView.onAutoFocusBegin(Rect(0, 0, 10, 10))
        controller.pause()
        Device.settle(activity)
        assertTrue(shadowOf(first).isReleased)
        assertNull(activity.mCameraLoader.mCameraInstance)
        controller.resume()
        Device.settle(activity)
        assertNotSame(first, camera)
        assertNull(focusView.getCurrentFocusRect())

        controller.pause()
        val cameraLooper = shadowOf(activity.mCameraLoader.mCameraHandlerThread!!.looper)
        cameraLooper.pause()
        // With the camera thread held, resume and then pause queue their work; once it runs the
        // camera ends closed, as the last call asked.
        controller.resume().pause()
        cameraLooper.unPause()
        Device.settle(activity)
        assertNull(activity.mCameraLoader.mCameraInstance)
    }

    @Test
    fun optionViewShowsItsLabelsWithTheSelectedOneHighlightedAndFadesOutOnClose() {
        launch()
        val optionView = activity.findViewById<OptionView>(R.id.option_view)
        optionView.showOptionView(OptionView.OPTION_VIEW_TYPE.OPTION_VIEW_TIMER, 2)
        later(300)
        assertEquals(View.VISIBLE, optionView.visibility)
        assertEquals(1f, optionView.alpha)
        // The labels come from TIMER_LEFT_TEXT and only the third, the selected index 2, is
        // highlighted.
        assertEquals(listOf("Off", "3s", "10s"), listOf(R.id.tv_option1, R.id.tv_option2, R.id.tv_option3).map { text(it) })
        assertEquals(listOf("#383838", "#383838", "#45fff0").map { Color.parseColor(it) },
                listOf(R.id.tv_option1, R.id.tv_option2, R.id.tv_option3).map { activity.findViewById<TextView>(it).currentTextColor })
        click(R.id.imv_close)
        // isShow is false right after close, while the view turns GONE only after the 300 ms fade.
        assertFalse(optionView.isShow())
        later(300)
        assertEquals(View.GONE, optionView.visibility)
    }

    @Test
    fun determinSizePicksTheLargestPreviewAndTheLargestPictureOfItsAspectRatio() {
        Device.setUp()
        val parameters = Camera.open(0).parameters
        // Camera parameters hold size lists as comma-separated WxH text.
        parameters.set("preview-size-values", "640x480,1280x720")
        parameters.set("picture-size-values", "4000x3000,1920x1080,3840x2160")
        val sizes = CameraUltils.determinSize(parameters)
        // 1280x720 is the largest preview, and of the pictures only 3840x2160 shares its 16:9
        // shape.
        assertEquals(listOf(1280, 720, 3840, 2160), listOf(sizes.previewSize.width, sizes.previewSize.height,
                sizes.pictureSize.width, sizes.pictureSize.height))
        parameters.set("picture-size-values", "800x600,4000x3000")
        // With no 16:9 picture the largest, 4000x3000, is used.
        assertEquals(4000, CameraUltils.determinSize(parameters).pictureSize.width)
    }
}
