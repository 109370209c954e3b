/*
 * Runs the app's main camera screen: a camera opened on its own handler thread feeds a GPUImage
 * preview, and the user picks a filter, switches between photo, square and video modes, sets flash
 * and a timer, and takes photos or records video. CameraLoader queues every open, preview bind and
 * release on one camera thread, so those steps keep their order. Mode, filter index, recording,
 * countdown, flash and timer fields are shared state: click, swipe and option handlers change them
 * and then call updateUI, which redraws the icons and colours from them. mFilterList is built in
 * onCreate before the adapter, switchFilter or changeCameraMode read it. Its thumbnails are
 * rendered in the background and shown once all are done.
 */
package com.samsung.icamera.selfiecamera.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import camera.us.samsung.s8.R

import com.bumptech.glide.Glide
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.google.firebase.driver.Phoenix
import com.google.firebase.driver.RateDialog
import com.makeramen.roundedimageview.RoundedImageView
import com.samsung.icamera.selfiecamera.camera.CameraOrientationListener
import com.samsung.icamera.selfiecamera.camera.CameraPreview
import com.samsung.icamera.selfiecamera.custom.FocusView
import com.samsung.icamera.selfiecamera.custom.OptionView
import com.samsung.icamera.selfiecamera.custom.OptionView.OPTION_VIEW_TYPE
import com.samsung.icamera.selfiecamera.enum_.CameraMode
import com.samsung.icamera.selfiecamera.enum_.CameraMode.PHOTO_MODE
import com.samsung.icamera.selfiecamera.enum_.CameraMode.SQUARE_MODE
import com.samsung.icamera.selfiecamera.enum_.CameraMode.VIDEO_MODE
import com.samsung.icamera.selfiecamera.filter.IFAmaroFilter
import com.samsung.icamera.selfiecamera.filter.IFBrannanFilter
import com.samsung.icamera.selfiecamera.filter.IFEarlybirdFilter
import com.samsung.icamera.selfiecamera.filter.IFHefeFilter
import com.samsung.icamera.selfiecamera.filter.IFInkwellFilter
import com.samsung.icamera.selfiecamera.filter.IFLomoFilter
import com.samsung.icamera.selfiecamera.filter.IFNashvilleFilter
import com.samsung.icamera.selfiecamera.filter.IFSierraFilter
import com.samsung.icamera.selfiecamera.filter.IFWaldenFilter
import com.samsung.icamera.selfiecamera.gpuimage.CameraHelper
import com.samsung.icamera.selfiecamera.ultils.Ultility

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBulgeDistortionFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDilationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter
import jp.co.cyberagent.android.gpuimage.GPUImageMovieWriter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter

import kotlinx.android.synthetic.main.activity_main.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MainActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Name of the folder created under the public Pictures directory for saved photos and videos.
     */
    private val CAMERA_DIR = "SSCamera"
    /**
     * One request code serves both the startup camera and storage request and the later audio
     * request, so the result handler tells them apart by permission name.
     */
    private val PERMISSION_REQUEST_CODE = 7543
    /**
     * Checks each permission against its own result. A camera grant sets up the camera 500 ms
     * later on the main looper. A storage grant reloads the gallery thumbnail. Denied entries do
     * nothing. An audio grant does not start recording, so the user presses the shutter again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (i in permissions.indices) {
                if (permissions[i] == Manifest.permission.CAMERA && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    Handler().postDelayed({ mCameraLoader.setUpCamera(mCameraLoader.mCurrentCameraId) }, 500)
                } else if (permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    updateLatestCapturedImage()
                } else if (permissions[i] == Manifest.permission.RECORD_AUDIO && grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                }
            }

        }
    }

    /**
     * Position in mFilterList of the chosen filter. The adapter reads it to draw the highlight
     * border, and switchFilter and changeCameraMode read it to pick the preview filter.
     */
    var mFilterIndex: Int = 0
    /**
     * While true, mode changes by tap or swipe are refused. The filter strip is open at those
     * times.
     */
    var isFilterChooserShow: Boolean = false
    var cameraMode: CameraMode = CameraMode.PHOTO_MODE
    /**
     * Built with the activity, but it opens no camera until setUpCamera is called from onCreate, a
     * permission result or onResume.
     */
    val mCameraLoader: CameraLoader = CameraLoader()
    /**
     * Enabled in onCreate and disabled in onDestroy. Its remembered orientation is what
     * getPhotoRotation reads at shutter time.
     */
    private val mOrientationListener: CameraOrientationListener by lazy { CameraOrientationListener(baseContext) }
    private var currentRecordFile: File? = null

    /**
     * Drives the on-screen preview: the camera frames pass through whatever filter is set on it.
     */
    val mGPUImage by lazy { GPUImage(baseContext) }
    val mCameraHelper by lazy { CameraHelper(baseContext) }
    /**
     * A second GPUImage used only to render filter thumbnails off the main thread, so the
     * preview's filter is never touched by that work.
     */
    internal val filterGPUImage by lazy { GPUImage(baseContext) }
    /**
     * Replaced by a new writer when a recording starts and again after it stops.
     */
    var mMovieWriter: GPUImageMovieWriter = GPUImageMovieWriter()
    var isRecording: Boolean = false
    /**
     * Elapsed recording time in whole seconds. It is multiplied by 1000 before formatting.
     */
    internal var recordingTime: Int = 0
    internal var recordingHandler: Handler = Handler()
    // Ticks the recording clock once per second while recording
    internal val recordingRunnable: Runnable by lazy {
        object : Runnable {
            override fun run() {
                recordingTime++
                updateRecordUI()
                recordingHandler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Filled in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mFilterList: ArrayList<FilterEntity>

    /**
     * Each animator is kept so that a new animation on the same views cancels the running one
     * first. Each is reset to null when its animation stops.
     */
    private var cameraModeAnimator: ViewAnimator? = null
    private var changeCameraModeViewAnimator: ViewAnimator? = null
    private var filterAnimator: ViewAnimator? = null
    private var squareAnimator: ViewAnimator? = null

    /**
     * While true, shutter presses in photo and square mode are ignored.
     */
    var isCapturing = false

    /**
     * Index into TIMER_LEFT and TIMER_LEFT_TEXT, set to 0, 1 or 2 by the option view. With 0,
     * updateUI shows the plain timer icon and no timer label.
     */
    var timerIndex: Int = 0
    /**
     * Photo flash choice: 0 is auto, 1 is on, 2 is off, as applied in changePhotoFlashMode.
     */
    var flashIndex: Int = 0
    /**
     * Video torch choice: only 1 turns the torch on; 0 and 2 both turn it off.
     */
    var videoFlashIndex: Int = 0

    /**
     * Seconds still to count before a timed shot. A nonzero value blocks mode changes, and a
     * shutter press while it is nonzero cancels the countdown.
     */
    var timeLeftToCapture: Int = 0
    private var tvTimerViewAnimator: ViewAnimator? = null

    /**
     * Type codes accepted by getOutputMediaFile; any other value makes it return null.
     */
    val MEDIA_TYPE_IMAGE = 1
    val MEDIA_TYPE_VIDEO = 2

    /**
     * Counts onResume calls. It is 0 only on the first resume, which follows onCreate, and
     * onCreate already opened the camera, so that resume skips a second setup. After 999 the count
     * goes back to 1, never 0, so every later resume sets up the camera.
     */
    var resumeTime: Int = 0

    /**
     * super.onBackPressed runs only when showRate returns false. Otherwise the press is consumed
     * and the activity stays open.
     */
    override fun onBackPressed() {
        val isShow = RateDialog.build(this).showRate()
        if(!isShow) {
            super.onBackPressed()
        }
    }

    /**
     * Layout, filter list and preview binding come first, because every later step uses them. On a
     * device without a camera, only the dialog is shown and no listeners are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        Phoenix.Init(this)

        // List order is the adapter position and the value stored in mFilterIndex. Entry 0 is a
        // plain GPUImageFilter. Every bitmap starts null until the background render fills it.
        mFilterList = arrayListOf(
                FilterEntity("None", null, GPUImageFilter()),
                FilterEntity("Vignette", null, GPUImageVignetteFilter(PointF(0.5f, 0.5f),
                        floatArrayOf(0.0f, 0.0f, 0.0f), 0.3f, 0.75f)),
                FilterEntity("Gray scale", null, GPUImageGrayscaleFilter()),
                FilterEntity("Amaro", null, IFAmaroFilter(baseContext)),
                FilterEntity("Brannan", null, IFBrannanFilter(baseContext)),
                FilterEntity("Sierra", null, IFSierraFilter(baseContext)),
                FilterEntity("Earlybird", null, IFEarlybirdFilter(baseContext)),
                FilterEntity("Hefe", null, IFHefeFilter(baseContext)),
                FilterEntity("Lomo", null, IFLomoFilter(baseContext)),
                FilterEntity("Nashville", null, IFNashvilleFilter(baseContext)),
                FilterEntity("Start", null, GPUImageColorInvertFilter()),
                FilterEntity("Walden", null, IFWaldenFilter(baseContext)),
                FilterEntity("Sepia", null, GPUImageSepiaToneFilter()),
                FilterEntity("Distortion", null, GPUImageBulgeDistortionFilter()),
                FilterEntity("Toon", null, GPUImageToonFilter()),
                FilterEntity("Sketch", null, GPUImageSketchFilter()),
                FilterEntity("Dilation", null, GPUImageDilationFilter()),
                FilterEntity("Inkwell", null, IFInkwellFilter(baseContext)))

        // Binds the preview view and applies the current filter before any camera is open, so the
        // first frames already pass through it.
        mGPUImage.setGLTextureView(findViewById<CameraPreview>(R.id.cameraPreview))
        mGPUImage.setFilter(getFilterFromFilterList(baseContext, mFilterIndex))
        if (!checkCameraHardware(baseContext)) {
            AlertDialog.Builder(this)
                    .setTitle("No Camera")
                    .setMessage("This device has no camera")
                    .setCancelable(false)
                    .setPositiveButton("OK") { _, _ ->
                        finish()
                    }.create().show()
        } else {
            // With the camera already granted, setup starts at once. Otherwise it starts from
            // onRequestPermissionsResult.
            val permissionResult = ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA)
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                mCameraLoader.setUpCamera(mCameraLoader.mCurrentCameraId)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
            }

            tv_photo.setTextColor(Color.parseColor("#383838"))
            imv_switch_camera.setOnClickListener(this)
            tv_video.setOnClickListener(this)
            tv_photo.setOnClickListener(this)
            tv_square.setOnClickListener(this)
            imv_filter.setOnClickListener(this)
            imv_shot.setOnClickListener(this)
            imv_default_flash.setOnClickListener(this)
            imv_default_timer_selector.setOnClickListener(this)
            ic_flash_video.setOnClickListener(this)
            imv_gallery.setOnClickListener(this)

            // Posted so it runs after layout, when the heights are measured. The bottom square
            // mask is lifted to sit just above the bottom bar.
            ll_bottom_container.post {
                val lp = square_bottom_view.layoutParams as FrameLayout.LayoutParams
                lp.bottomMargin = ll_bottom_container.height
                square_bottom_view.layoutParams = lp
            }
            updateLatestCapturedImage()
            // The focus view gets the loader and reports swipes, pinch zoom and tap-to-focus back
            // through the listener below.
            focusView?.setCameraLoader(mCameraLoader)
            focusView?.setSwipeListener(object : FocusView.SwipeListener {
                // Left swipe moves video to photo and photo to square. Square stays put. None of
                // this runs while the filter strip is open, a recording runs or a countdown is
                // active.
                override fun onSwipeLeft() {
                    if (!isFilterChooserShow && !isRecording && timeLeftToCapture == 0) {
                        when (cameraMode) {
                            VIDEO_MODE -> {
                                changeCameraMode(PHOTO_MODE)
                                updateUI()
                            }
                            PHOTO_MODE -> {
                                changeCameraMode(SQUARE_MODE)
                                updateUI()
                            }
                            else -> {}
                        }
                    }
                }

                // Right swipe is the reverse: square to photo and photo to video. Video stays put.
                override fun onSwipeRight() {
                    if (!isFilterChooserShow && !isRecording && timeLeftToCapture == 0) {
                        when (cameraMode) {
                            PHOTO_MODE -> {
                                changeCameraMode(VIDEO_MODE)
                                updateUI()
                            }
                            SQUARE_MODE -> {
                                changeCameraMode(PHOTO_MODE)
                                updateUI()
                            }
                            else -> {}
                        }
                    }
                }

                override fun onScale(zoomLevel: Int) {
                    zoomCamera(zoomLevel)
                }

                override fun onManualFocus(localFocusRect: Rect, localMeteringRect: Rect) {
                    manualFocus(localFocusRect, localMeteringRect)
                }

            })
            // Filter strip is a horizontal list backed by mFilterList.
            rv_filter.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            rv_filter.adapter = FilterAdapter()
            // After layout, the strip's full measured height is stored in its tag and the strip is
            // collapsed to 0. showFilterChooser later grows it back to that stored height. Its
            // bottom margin places it over the camera-mode row.
            rv_filter.post {
                rv_filter.tag = rv_filter.height
                val lp = rv_filter.layoutParams as FrameLayout.LayoutParams
                lp.height = 0
                lp.bottomMargin = ll_bottom_container.height - ll_camera_mode_container.height
                rv_filter.layoutParams = lp
            }

            // Decoded once and reused as the source image for every thumbnail.
            val rawFilterBmp: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_filter_thumb)
            // Render a preview thumbnail for every filter in the background
            doAsync {
                for (filterEntity in mFilterList) {
                    filterGPUImage.setImage(rawFilterBmp)
                    filterGPUImage.setFilter(filterEntity.filterType)
                    filterEntity.filterBitmap = filterGPUImage.getBitmapWithFilterApplied()
                }
                uiThread {
                    rv_filter.adapter.notifyDataSetChanged()
                }
            }

            mOrientationListener.enable()

            // Each of the three buttons sets index 0, 1 or 2 for whichever panel is open. For
            // flash, the index goes to the video torch in video mode and to the photo flash mode
            // otherwise. The panel then closes and the icons are redrawn.
            option_view.setOnOptionClick(object : OptionView.OnOptionClick{
                override fun onOption1Click() {
                    when(option_view.optionViewType) {
                        OPTION_VIEW_TYPE.OPTION_VIEW_FLASH -> {
                            if(cameraMode == VIDEO_MODE){
                                videoFlashIndex = 0
                                startFlashLight(false, mCameraLoader.mCameraInstance)
                            } else {
                                flashIndex = 0
                                changePhotoFlashMode()
                            }
                        }

                        OPTION_VIEW_TYPE.OPTION_VIEW_TIMER -> {
                            timerIndex = 0
                        }
                    }
                    updateUI()
                    option_view.hideOptionView()
                }

                override fun onOption2Click() {
                    when(option_view.optionViewType) {
                        OPTION_VIEW_TYPE.OPTION_VIEW_FLASH -> {
                            if(cameraMode == VIDEO_MODE){
                                videoFlashIndex = 1
                                // Option 2 is the only flash choice that lights the torch in video
                                // mode.
                                startFlashLight(true, mCameraLoader.mCameraInstance)
                            } else {
                                flashIndex = 1
                                changePhotoFlashMode()
                            }
                        }
                        OPTION_VIEW_TYPE.OPTION_VIEW_TIMER -> {
                            timerIndex = 1
                        }
                    }
                    updateUI()
                    option_view.hideOptionView()
                }

                override fun onOption3Click() {
                    when(option_view.optionViewType) {
                        OPTION_VIEW_TYPE.OPTION_VIEW_FLASH -> {
                            if(cameraMode == VIDEO_MODE){
                                videoFlashIndex = 2
                                startFlashLight(false, mCameraLoader.mCameraInstance)
                            } else {
                                flashIndex = 2
                                changePhotoFlashMode()
                            }
                        }
                        OPTION_VIEW_TYPE.OPTION_VIEW_TIMER -> {
                            timerIndex = 2
                        }
                    }
                    updateUI()
                    option_view.hideOptionView()
                }

                override fun onCloseClick() {
                    option_view.hideOptionView()
                }

            })

            // Keeps the countdown number inside the area between the top and bottom bars.
            tv_countdown.post {
                val lp = tv_countdown.layoutParams as FrameLayout.LayoutParams
                lp.topMargin = fl_top_container.height
                lp.bottomMargin = ll_bottom_container.height
                tv_countdown.layoutParams = lp
            }

            // Draws the icons for the starting state: photo mode, no filter strip and timer index
            // 0.
            updateUI()
        }
    }

    /**
     * Every view id is checked against a single R class. Shutter, flash, timer and gallery taps
     * are handled here, along with mode and filter taps.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            camera.os11.selfiecamera.icamera.R.id.imv_switch_camera -> {
                mCameraLoader.switchCamera()
            }
            camera.os11.selfiecamera.icamera.R.id.tv_video -> {
                // Mode taps use the same guards as swipes, plus a check that the mode actually
                // changes.
                if (cameraMode != VIDEO_MODE && !isFilterChooserShow && !isRecording && timeLeftToCapture == 0) {
                    changeCameraMode(VIDEO_MODE)
                    updateUI()
                }
            }
            camera.os11.selfiecamera.icamera.R.id.tv_photo -> {
                if (cameraMode != PHOTO_MODE && !isFilterChooserShow && !isRecording && timeLeftToCapture == 0) {
                    changeCameraMode(PHOTO_MODE)
                    updateUI()
                }
            }
            camera.os11.selfiecamera.icamera.R.id.tv_square -> {
                if (cameraMode != SQUARE_MODE && !isFilterChooserShow && !isRecording && timeLeftToCapture == 0) {
                    changeCameraMode(SQUARE_MODE)
                    updateUI()
                }
            }
            camera.os11.selfiecamera.icamera.R.id.imv_filter -> {
                switchFilterChooser()
            }
            // In video mode the shutter toggles recording. In photo and square modes it starts an
            // immediate shot, starts a countdown, or cancels a running countdown, and it does
            // nothing while a capture is in progress.
            camera.os11.selfiecamera.icamera.R.id.imv_shot -> {
                if (cameraMode == VIDEO_MODE) {
                    if (!isRecording) {
                        recordVideo()
                    } else {
                        stopRecording()
                    }
                } else {
                    if (!isCapturing) {
                        if (timeLeftToCapture == 0) {
                            // The seconds for the chosen timer. A result of 0 means shoot now;
                            // otherwise the number is shown and the countdown loop begins.
                            timeLeftToCapture = TIMER_LEFT[timerIndex]
                            if (timeLeftToCapture == 0) {
                                takePhoto()
                            } else {
                                tv_countdown.text = timeLeftToCapture.toString()
                                doACountDown()
                                updateUI()
                            }
                        } else {
                            // Cancelling resets the count first, so the countdown's stop handler
                            // returns early, then brings the number back to full opacity.
                            timeLeftToCapture = 0
                            tv_countdown.alpha = 1f
                            tvTimerViewAnimator?.cancel()
                            updateUI()
                        }
                    }
                }
            }

            // The flash and timer buttons toggle the shared option panel. When opening it, they
            // pass the current index so the panel can mark the active choice.
            camera.os11.selfiecamera.icamera.R.id.imv_default_flash -> {
                if(option_view.isShow()){
                    option_view.hideOptionView()
                } else {
                    option_view.showOptionView(OPTION_VIEW_TYPE.OPTION_VIEW_FLASH, flashIndex)
                }
            }

            camera.os11.selfiecamera.icamera.R.id.imv_default_timer_selector -> {
                if(option_view.isShow()){
                    option_view.hideOptionView()
                } else {
                    option_view.showOptionView(OPTION_VIEW_TYPE.OPTION_VIEW_TIMER, timerIndex)
                }
            }

            camera.os11.selfiecamera.icamera.R.id.ic_flash_video -> {
                if(option_view.isShow()){
                    option_view.hideOptionView()
                } else {
                    option_view.showOptionView(OPTION_VIEW_TYPE.OPTION_VIEW_FLASH, videoFlashIndex)
                }
            }
            // Opens the gallery screen; the camera is released in onPause as usual.
            camera.os11.selfiecamera.icamera.R.id.imv_gallery -> {
                val intent = Intent(this, GalleryActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * cameraMode is set first, then the labels are tinted, the mode strip slides, the square masks
     * resize, the preview filter is swapped and the top bar crossfades. The strip's X offset is 0
     * for photo, minus one label width for square and plus one label width for video, so the
     * chosen label lines up with where photo sits.
     */
    fun changeCameraMode(desMode: CameraMode) {
        var desX = 0f
        val singleWidth = tv_photo.width
        val oldMode = cameraMode
        cameraMode = desMode

        when (desMode) {
            CameraMode.PHOTO_MODE -> {
                desX = 0f
                tv_photo.setTextColor(Color.parseColor("#383838"))
                tv_video.setTextColor(Color.parseColor("#45fff0"))
                tv_square.setTextColor(Color.parseColor("#45fff0"))
            }
            CameraMode.SQUARE_MODE -> {
                desX = -singleWidth.toFloat()
                tv_photo.setTextColor(Color.parseColor("#45fff0"))
                tv_video.setTextColor(Color.parseColor("#45fff0"))
                tv_square.setTextColor(Color.parseColor("#383838"))
            }
            CameraMode.VIDEO_MODE -> {
                desX = singleWidth.toFloat()
                tv_photo.setTextColor(Color.parseColor("#45fff0"))
                tv_video.setTextColor(Color.parseColor("#383838"))
                tv_square.setTextColor(Color.parseColor("#45fff0"))
            }
        }

        cameraModeAnimator?.cancel()
        cameraModeAnimator = ViewAnimator
                .animate(ll_camera_mode_container)
                .duration(300)
                .translationX(desX)
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        cameraModeAnimator = null
                    }
                })
                .start()

        squareAnimator?.cancel()
        squareAnimator = null
        when (desMode) {
            CameraMode.PHOTO_MODE, CameraMode.VIDEO_MODE -> {
                // Photo and video remove the square masks, shrinking both from the bottom mask's
                // current height to 0.
                squareAnimator = ViewAnimator
                        .animate(square_bottom_view, square_top_view)
                        .duration(300)
                        .height(square_bottom_view.height.toFloat(), 0f)
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                squareAnimator = null
                            }
                        })
                        .start()
            }
            CameraMode.SQUARE_MODE -> {
                var maskHeight = 0f
                // Space between the bars. With a 1600 px gap and a 1080 px screen width, each mask
                // is (1600 - 1080) / 2 = 260 px, which leaves a square 1080 px window. If the gap
                // is no wider than the screen, the masks stay at 0.
                val remainHeight = fl_rootview_container.height - fl_top_container.height - ll_bottom_container.height
                if (remainHeight > Ultility.getScreenWidth(baseContext)) {
                    maskHeight = (remainHeight.toFloat() - Ultility.getScreenWidth(baseContext)) / 2f
                }
                squareAnimator = ViewAnimator
                        .animate(square_bottom_view, square_top_view)
                        .duration(300)
                        .height(maskHeight)
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                squareAnimator = null
                            }
                        })
                        .start()
            }
        }
        // In video mode the writer alone becomes the preview filter. recordVideo later calls
        // switchFilter to put the chosen filter in front of a fresh writer. Other modes go back to
        // the chosen filter.
        if (desMode == CameraMode.VIDEO_MODE) {
            mGPUImage.setFilter(mMovieWriter)
        } else {
            mGPUImage.setFilter(getFilterFromFilterList(baseContext, mFilterIndex))

        }

        changeCameraModeViewAnimator?.cancel()
        // Leaving video fades its top bar out and the photo top bar in, and closes any open option
        // panel. The fade runs only when the mode really changes.
        if (oldMode == VIDEO_MODE && desMode != oldMode) {
            changeCameraModeViewAnimator = ViewAnimator.animate(fl_top_video)
                    .alpha(1f, 0f)
                    .duration(300)
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            fl_top_video.visibility = View.GONE
                        }
                    })
                    .thenAnimate(ll_top_photo)
                    .alpha(0f, 1f)
                    .duration(300)
                    .onStart(object : AnimationListener.Start{
                        override fun onStart() {
                            ll_top_photo.visibility = View.VISIBLE
                        }
                    })
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            changeCameraModeViewAnimator = null
                        }
                    })
                    .start()
            if(option_view.isShow()){
                option_view.hideOptionView()
            }
            // Turns the torch off when leaving video with it on; videoFlashIndex keeps its value.
            if(videoFlashIndex == 1){
                startFlashLight(false, mCameraLoader.mCameraInstance)
            }
        } else if (desMode == VIDEO_MODE && desMode != oldMode) {
            changeCameraModeViewAnimator = ViewAnimator.animate(ll_top_photo)
                    .alpha(1f, 0f)
                    .duration(300)
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            ll_top_photo.visibility = View.GONE
                        }
                    })
                    .thenAnimate(fl_top_video)
                    .alpha(0f, 1f)
                    .duration(300)
                    .onStart(object : AnimationListener.Start{
                        override fun onStart() {
                            fl_top_video.visibility = View.VISIBLE
                        }
                    })
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            changeCameraModeViewAnimator = null
                        }
                    })
                    .start()
            if(option_view.isShow()){
                option_view.hideOptionView()
            }
        }
    }

    /**
     * Camera parameters are read as an object, changed, then written back; without the write-back
     * the new zoom would not reach the camera. The zoom level is passed through unchanged, and
     * cameras without zoom ignore the request.
     */
    fun zoomCamera(zoomValue: Int) {
        mCameraLoader.mCameraInstance?.let {
            val cParams = it.parameters
            if (cParams.isZoomSupported) {
                cParams.zoom = zoomValue
                mCameraLoader.mCameraInstance?.parameters = cParams
            }
        }
    }

    /**
     * One step fades the number out over 600 ms, then lowers the count. At 0 it takes the photo;
     * otherwise it shows the next number. A 400 ms fade-in follows, and when that ends the next
     * step starts if the count is still nonzero. With a timer of 3, the display goes 3, 2, 1, and
     * the photo is taken at the end of the third fade-out.
     */
    private fun doACountDown() {
        if (tvTimerViewAnimator != null) {
            tvTimerViewAnimator?.cancel()
        }
        tvTimerViewAnimator = ViewAnimator.animate(tv_countdown)
                .alpha(1f, 0f)
                .duration(600)
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        // A press that cancelled the countdown has already set the count to 0.
                        if (timeLeftToCapture == 0) return
                        timeLeftToCapture--
                        if (timeLeftToCapture == 0) {
                            updateUI()
                            tv_countdown.text = ""
                            takePhoto()
                        } else {
                            tv_countdown.text = timeLeftToCapture.toString()
                        }
                    }
                })
                .thenAnimate(tv_countdown)
                .alpha(0f, 1f)
                .duration(400)
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        tvTimerViewAnimator = null
                        if (timeLeftToCapture != 0) {
                            doACountDown()
                        }
                    }
                })
                .start()
    }

    /**
     * Converts the focus view's pixel rects to camera area coordinates, switches to auto focus
     * when supported and starts an auto-focus run. ManualFocusCallback receives the original
     * rects. Any exception is printed and swallowed, so a failed focus leaves the preview running.
     */
    fun manualFocus(localFocusRect: Rect, localMeteringRect: Rect) {
        try {
            mCameraLoader.mCameraInstance?.let {
                val cParams = it.parameters
                if (cParams.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    cParams.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                }

                // Camera areas use a -1000..1000 style coordinate space, scale from view pixels
                val reCalX = 2000 / cameraPreview.width.toFloat()
                val reCalY = 2000 / cameraPreview.height.toFloat()
                // For a 1080 px wide preview, reCalX is about 1.852. A left edge at 540 px maps to
                // 1000 - 1000 = 0, the centre. A 200 px wide rect then spans 0 to about 370.
                var left = (localFocusRect.left * reCalX).toInt() - 1000
                var top = (localFocusRect.top * reCalY).toInt() - 1000
                val focusRect = Rect(left,
                        top,
                        (left + localFocusRect.width() * reCalX).toInt(),
                        (top + localFocusRect.height() * reCalY).toInt())
                left = (localMeteringRect.left * reCalX).toInt() - 1000
                top = (localMeteringRect.top * reCalY).toInt() - 1000
                val meteringRect = Rect(left,
                        top,
                        (left + localMeteringRect.width() * reCalX).toInt(),
                        (top + localMeteringRect.height() * reCalY).toInt())
                // 1000 is the highest weight an area can have. Each list holds a single area.
                cParams.focusAreas = ArrayList<Camera.Area>().apply { add(Camera.Area(focusRect, 1000)) }
                // Metering areas are set only when the camera reports support for at least one.
                if (cParams.maxNumMeteringAreas > 0) {
                    cParams.meteringAreas = ArrayList<Camera.Area>().apply {
                        add(Camera.Area(meteringRect, 1000))
                    }
                }

                mCameraLoader.mCameraInstance?.parameters = cParams

                // The focus view is told where focusing began before autoFocus is requested.
                focusView?.onAutoFocusBegin(localFocusRect)

                mCameraLoader.mCameraInstance?.autoFocus(ManualFocusCallback(this, localFocusRect, localMeteringRect))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the mode row at once and grows the strip to the height stored in its tag. This needs
     * the tag that onCreate's post sets, otherwise the Int cast fails.
     */
    private fun showFilterChooser() {
        ll_camera_mode_container.visibility = View.INVISIBLE
        filterAnimator?.cancel()
        filterAnimator = ViewAnimator.animate(rv_filter)
                .height(rv_filter.height.toFloat(), (rv_filter.tag as Int).toFloat())
                .duration(250)
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        filterAnimator = null
                    }
                })
                .start()
    }

    /**
     * The mode row comes back only after the strip has fully collapsed, so the two never overlap.
     */
    private fun hideFilterChooser() {
        filterAnimator?.cancel()
        filterAnimator = ViewAnimator.animate(rv_filter)
                .height(rv_filter.height.toFloat(), 0f)
                .duration(250)
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        filterAnimator = null
                        ll_camera_mode_container.visibility = View.VISIBLE
                    }
                })
                .start()
    }

    /**
     * Flips the flag first, so updateUI draws the matching filter icon.
     */
    private fun switchFilterChooser() {
        isFilterChooserShow = !isFilterChooserShow
        if (isFilterChooserShow) {
            showFilterChooser()
        } else {
            hideFilterChooser()
        }
        updateUI()
    }

    private fun takePhoto() {
        // Without an open camera no picture callback would clear the flag, so it is not set.
        isCapturing = mCameraLoader.mCameraInstance != null
        // Rotation is fixed at the moment of the press, not when the JPEG arrives.
        val rotationAngle = getPhotoRotation()
        mCameraLoader.mCameraInstance?.takePicture(null, null, Camera.PictureCallback { data, _ ->
            mCameraLoader.startCameraPreview()
            doAsync(TakePhotoTask(this, data, rotationAngle))
        })
    }

    /**
     * Without audio permission, this only asks for it and returns; nothing is recorded on this
     * press.
     */
    private fun recordVideo() {
        val permissionResult = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.RECORD_AUDIO), PERMISSION_REQUEST_CODE)
        } else {
            if (!isRecording) {
                isRecording = true
                val cParams = mCameraLoader.mCameraInstance?.parameters
                // Sets the recording hint on the camera parameters before the writer starts, and
                // stopRecording clears it again.
                cParams?.setRecordingHint(true)
                mCameraLoader.mCameraInstance?.parameters = cParams
                currentRecordFile = getOutputMediaFile(MEDIA_TYPE_VIDEO)
                // Each recording gets a fresh writer, installed behind the selected filter. The
                // output size follows the preview view's width and height.
                mMovieWriter = GPUImageMovieWriter()
                switchFilter(mFilterIndex)
                // The path may be null when the folder could not be created.
                mMovieWriter.startRecording(currentRecordFile?.absolutePath, cameraPreview.width, cameraPreview.height)
                updateUI()
                recordingTime = 0
                // A plain post means the first tick runs right away. After that, the runnable
                // re-posts itself every 1000 ms until stopRecording or onPause removes it.
                recordingHandler.post(recordingRunnable)
            }
        }
    }

    /**
     * The ticker is removed before the UI is reset, so no late tick can overwrite the zeroed time.
     * The writer is swapped for a new one, and the file is sent to the media scanner so other apps
     * can list it.
     */
    fun stopRecording() {
        if (isRecording) {
            isRecording = false
            recordingHandler.removeCallbacks(recordingRunnable)
            recordingTime = 0
            updateRecordUI()
            val cParams = mCameraLoader.mCameraInstance?.parameters
            cParams?.setRecordingHint(false)
            mCameraLoader.mCameraInstance?.parameters = cParams
            mMovieWriter.stopRecording()
            mMovieWriter = GPUImageMovieWriter()
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = Uri.fromFile(currentRecordFile)
            sendBroadcast(mediaScanIntent)
            updateUI()
        }
    }

    /**
     * The time is formatted from milliseconds.
     */
    fun updateRecordUI() {
        Ultility.log("updateRecordUI " + recordingTime)
        tv_record_time.text = Ultility.getTimeInStr(recordingTime * 1000)
    }

    /**
     * Creates the Pictures folder if needed and returns a file named IMG_ or VID_ plus a
     * second-resolution timestamp. Two files made within the same second get the same name. It
     * returns null if the folder cannot be created or the type is unknown, and the file itself is
     * not created here.
     */
    fun getOutputMediaFile(type: Int): File? {
        var mediaFile: File? = null

        val mediaStorageDir = File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), CAMERA_DIR)

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Ultility.log("failed to create directory")
                return null
            }
        }

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = File(mediaStorageDir.path + File.separator +
                    "IMG_" + timeStamp + ".jpg")
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = File(mediaStorageDir.path + File.separator +
                    "VID_" + timeStamp + ".mp4")
        } else {
            return null
        }

        return mediaFile
    }

    /**
     * Front cameras subtract the device orientation and back cameras add it, both mod 360. Front
     * sensor 270 held at 90 gives (270 - 90 + 360) % 360 = 180. Back sensor 90 held at 90 gives
     * 180. Held upright (0), the sensor value is used as is.
     */
    private fun getPhotoRotation(): Int {
        val orientation = mOrientationListener.getRememberedNormalOrientation()
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(mCameraLoader.mCurrentCameraId, info)
        val rotation: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - orientation + 360) % 360
        } else {
            rotation = (info.orientation + orientation) % 360
        }
        return rotation
    }

    /**
     * Clears a focus marker left from before the pause. The camera is set up again on every resume
     * except the first, and the gallery thumbnail is refreshed because new media may exist.
     */
    override fun onResume() {
        super.onResume()
        focusView?.let {
            if (it.getCurrentFocusRect() != null) {
                it.onAutoFocusComplete()
            }
        }
        if(resumeTime != 0) {
            mCameraLoader.onResume()
        }
        resumeTime = resumeTime % 999 + 1
        updateLatestCapturedImage()
    }

    override fun onPause() {
        // Only queues the release on the camera thread; the camera may still be open when this
        // returns.
        mCameraLoader.onPause()
        super.onPause()
        // A recording is stopped here after the camera's release is queued. No media scan is sent
        // and the writer is not replaced.
        if (isRecording) {
            isRecording = false
            mMovieWriter.stopRecording()
            recordingHandler.removeCallbacks(recordingRunnable)
            recordingTime = 0
            updateRecordUI()
        }
    }

    /**
     * Stops orientation events and lets the camera thread finish its queued work, such as a
     * pending release, before it quits. Thumbnail bitmaps are then recycled and cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        mOrientationListener.disable()
        mCameraLoader.mCameraHandlerThread?.quitSafely()

        for (filterEntity in mFilterList) {
            filterEntity.filterBitmap?.recycle()
            filterEntity.filterBitmap = null
        }
    }

    /**
     * Redraws every state-driven icon and colour; call it after changing mode, recording,
     * countdown, filter strip, flash or timer fields.
     */
    fun updateUI() {
        when (cameraMode) {
            VIDEO_MODE -> {
                if (!isRecording) {
                    imv_shot.setImageResource(R.drawable.camera_video_selector)
                } else {
                    imv_shot.setImageResource(R.drawable.camera_video_stop_selector)
                }
            }
            else -> {
                // The countdown shutter icon appears only while a timer is set and a countdown is
                // running.
                if (timerIndex == 0) {
                    imv_shot.setImageResource(R.drawable.camera_shot_selector)
                } else if (timeLeftToCapture != 0) {
                    imv_shot.setImageResource(R.drawable.camera_shot_countdown_selector)
                } else {
                    imv_shot.setImageResource(R.drawable.camera_shot_selector)
                }
            }
        }
        if (isFilterChooserShow) {
            imv_filter.setImageResource(R.drawable.ic_effect_selected)
        } else {
            imv_filter.setImageResource(R.drawable.ic_effect)
        }

        // Video mode uses a translucent white bar background; photo and square modes use opaque
        // white.
        val bgColor = if(cameraMode == VIDEO_MODE) Color.parseColor("#B3ffffff") else Color.parseColor("#ffffff")
        fl_top_container.setBackgroundColor(bgColor)
        rv_filter.setBackgroundColor(bgColor)
        ll_bottom_container.setBackgroundColor(bgColor)

        /** option view selector icons start**/
        when(timerIndex) {
            0 -> imv_default_timer_selector.setImageResource(R.drawable.ic_timer)
            1,2 -> imv_default_timer_selector.setImageResource(R.drawable.ic_timer_selected)
        }

        when(flashIndex) {
            0 -> imv_default_flash.setImageResource(R.drawable.ic_flash_auto)
            1 -> imv_default_flash.setImageResource(R.drawable.ic_flash_on)
            2 -> imv_default_flash.setImageResource(R.drawable.ic_flash_off)
        }
        imv_default_timer_selector.setImageResource(if (timerIndex == 0) R.drawable.ic_timer_selector else R.drawable.ic_timer_selected)
        // The label is blank when no timer is set; otherwise it shows the text entry for the
        // chosen index.
        tv_timer_selected.text = if (timerIndex == 0) "" else TIMER_LEFT_TEXT[timerIndex]
        /**option view selector icons end**/

        when(videoFlashIndex) {
            0 -> ic_flash_video.setImageResource(R.drawable.ic_flash_auto)
            1 -> ic_flash_video.setImageResource(R.drawable.ic_flash_on)
            2 -> ic_flash_video.setImageResource(R.drawable.ic_flash_off)
        }
    }

    /**
     * Glide is run on the UI thread through runOnUiThread, since this is also called from the
     * permission result callback.
     */
    fun updateLatestCapturedImage() {
        Ultility.log("updateLatestCapturedImage")
        val absImgPath = getLatestImage(baseContext)
        if (absImgPath != "") {
            runOnUiThread {
                Glide
                        .with(baseContext)
                        .load(absImgPath)
                        .asBitmap()
                        .centerCrop()
                        .into(imv_gallery)
            }
        }
    }

    /**
     * In video mode the chosen filter runs first and the writer second, so recorded frames carry
     * the filter. Other modes set the filter alone. Synchronized on the activity instance.
     */
    @Synchronized
    fun switchFilter(filterIndex: Int) {
        mFilterIndex = filterIndex
        if (cameraMode == VIDEO_MODE) {
            val filterGroup = GPUImageFilterGroup()
            filterGroup.addFilter(getFilterFromFilterList(baseContext, mFilterIndex))
            filterGroup.addFilter(mMovieWriter)
            mGPUImage.setFilter(filterGroup)
        } else {
            mGPUImage.setFilter(getFilterFromFilterList(baseContext, mFilterIndex))
        }
    }

    /**
     * All opening, preview setup and release runs in order on one camera thread, created on first
     * use.
     */
    inner class CameraLoader {
        /**
         * Camera index, cycled by switchCamera and read when binding the preview and computing
         * photo rotation.
         */
        var mCurrentCameraId = 0
        /**
         * Written on the camera thread and read from the main thread by the zoom, focus, flash and
         * capture code. It is null before setup and after release, and those callers skip their
         * work when it is null.
         */
        var mCameraInstance: Camera? = null
        /**
         * Created on the first setUpCamera call and quit in onDestroy.
         */
        var mCameraHandlerThread: HandlerThread? = null
        var mCameraHandler: Handler? = null
        val mainActivity: MainActivity = this@MainActivity

        /**
         * Checks permission again, since it may have been revoked while paused.
         */
        fun onResume() {
            val permissionResult = ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA)
            if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                setUpCamera(mCurrentCameraId)
            }
        }

        fun onPause() {
            releaseCamera()
        }

        /**
         * Release and setup are posted in that order to the same thread, so the old camera is
         * freed before the next one opens. With two cameras, id 1 becomes (1 + 1) % 2 = 0.
         */
        fun switchCamera() {
            releaseCamera()
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras()
            setUpCamera(mCurrentCameraId)
        }

        /**
         * The thread and handler are created once and reused. Later calls only post a new setup
         * job behind any queued work.
         */
        fun setUpCamera(id: Int) {
            if (mCameraHandlerThread == null) {
                mCameraHandlerThread = HandlerThread("CAMERA_THREAD")
                mCameraHandlerThread?.start()
                mCameraHandler = Handler(mCameraHandlerThread?.looper)
            }
            mCameraHandler?.post(SetUpCameraRunnable(this, id))
        }

        /**
         * Rebinds the open camera to the preview with its sensor orientation. Front cameras are
         * mirrored horizontally and none are flipped vertically.
         */
        fun startCameraPreview() {
            mCameraHandler?.post {
                mCameraInstance?.let { camera ->
                    val info = Camera.CameraInfo()
                    Camera.getCameraInfo(mCurrentCameraId, info)
                    mGPUImage.setUpCamera(camera, info.orientation,
                            info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT, false)
                }
            }
        }

        /** A safe way to get an instance of the Camera object. */
        internal fun getCameraInstance(id: Int): Camera? {
            var c: Camera? = null
            try {
                c = mCameraHelper.openCamera(id) // attempt to get a Camera instance
            } catch (e: Exception) {
                e.printStackTrace()
                // Camera is not available (in use or does not exist)
            }

            return c // returns null if camera is unavailable
        }

        /**
         * Clears the preview callback before release, and does nothing until a handler exists. The
         * field is nulled on the camera thread after the release runs.
         */
        private fun releaseCamera() {
            mCameraHandler?.post {
                mCameraInstance?.setPreviewCallback(null)
                mCameraInstance?.release() // release the camera for other applications
                mCameraInstance = null
            }
        }
    }

    /**
     * Caches the three views of one filter item so binding does not look them up again.
     */
    class FilterVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imv_filter_type: RoundedImageView = itemView.findViewById(R.id.imv_filter_type)
        val tv_filter_name: TextView = itemView.findViewById(R.id.tv_filter_name)
        val imv_filter_border: ImageView = itemView.findViewById(R.id.imv_filter_border)
    }

    /**
     * One listener, the adapter itself, handles clicks for every item.
     */
    inner class FilterAdapter : RecyclerView.Adapter<FilterVH>(), View.OnClickListener {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): FilterVH {
            val itemView = LayoutInflater.from(baseContext).inflate(R.layout.item_filter, parent, false)
            return FilterVH(itemView)
        }

        /**
         * The listener is attached on every bind, so recycled views always point at the adapter.
         */
        override fun onBindViewHolder(holder: FilterVH?, position: Int) {
            holder?.itemView?.setOnClickListener(this)
            holder?.tv_filter_name?.text = mFilterList[position].name
            // Until the background render has filled the bitmap, the raw thumbnail resource is
            // loaded instead.
            if (mFilterList[position].filterBitmap == null) {
                Glide
                        .with(baseContext)
                        .load(R.drawable.ic_filter_thumb)
                        .asBitmap()
                        .into(holder?.imv_filter_type)
            } else {
                holder?.imv_filter_type?.setImageBitmap(mFilterList[position].filterBitmap)
            }

            // Only the item at mFilterIndex gets the border and accent text colour; all others are
            // reset, since views are recycled.
            if (mFilterIndex == position) {
                holder?.imv_filter_border?.visibility = View.VISIBLE
                holder?.tv_filter_name?.setTextColor(Color.parseColor("#45fff0"))
            } else {
                holder?.imv_filter_border?.visibility = View.GONE
                holder?.tv_filter_name?.setTextColor(Color.parseColor("#383838"))
            }
        }

        override fun getItemCount(): Int {
            return mFilterList.size
        }

        /**
         * Redraws the previously chosen item, if its index is inside the list, so its border
         * clears, then applies the new filter and redraws the new item. The position comes from
         * the clicked view.
         */
        override fun onClick(v: View?) {
            val newFilterIndex = rv_filter.getChildAdapterPosition(v)

            for (i in 0 until mFilterList.size) {
                if (i == mFilterIndex) {
                    rv_filter.adapter.notifyItemChanged(i)
                    break
                }
            }
            switchFilter(newFilterIndex)
            rv_filter.adapter.notifyItemChanged(newFilterIndex)
        }

    }

    /**
     * The name is shown under the thumbnail, the bitmap is the rendered thumbnail (null until
     * rendered or after onDestroy), and filterType is the filter applied to the preview.
     */
    data class FilterEntity(var name: String,
                            var filterBitmap: Bitmap?,
                            var filterType: GPUImageFilter?)


    /**
     * Maps flashIndex 0, 1, 2 to auto, on and off. Other values leave the mode as it was, and the
     * parameters are written back only when a camera is open.
     */
    fun changePhotoFlashMode() {
        val cParams = mCameraLoader.mCameraInstance?.parameters
        when (flashIndex) {
            0 -> cParams?.flashMode = Camera.Parameters.FLASH_MODE_AUTO
            1 -> cParams?.flashMode = Camera.Parameters.FLASH_MODE_ON
            2 -> cParams?.flashMode = Camera.Parameters.FLASH_MODE_OFF
        }
        mCameraLoader.mCameraInstance?.setParameters(cParams)
    }

    /**
     * Sets torch mode for true and off for false, then writes the parameters back. Nothing happens
     * when camera is null.
     */
    fun startFlashLight(isStart: Boolean, camera : Camera?) {
        val param = camera?.parameters
        if (isStart) {
            param?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            camera?.parameters = param
        } else {
            param?.flashMode = Camera.Parameters.FLASH_MODE_OFF
            camera?.parameters = param
        }
    }
}
