/*
 * Turns touches on the preview into SwipeListener calls: a tap into focus and metering squares, a
 * mostly horizontal fling into a mode swipe, a pinch into a clamped zoom level. A pinch reads its
 * starting zoom from the CameraLoader's camera, so without setCameraLoader it is ignored.
 */
package com.samsung.icamera.selfiecamera.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import com.samsung.icamera.selfiecamera.activity.MainActivity

/**
 * Lies over the camera preview. A horizontal swipe changes the mode, a pinch zooms and a tap
 * focuses there; the focus indicator is drawn while a focus run is going.
 */
class FocusView : View {
    private var cameraLoader: MainActivity.CameraLoader? = null
    private var swipeListener: SwipeListener? = null
    private var currentFocusRect: Rect? = null
    private val focusPaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#45fff0")
        strokeWidth = 4f
    }
    // The camera's zoom and zoom range when the pinch began, and how far the fingers have spread
    // since
    private var zoomAtScaleBegin = 0
    private var maxZoom = 0
    private var scaleSinceBegin = 1f

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    interface SwipeListener {
        fun onSwipeLeft()
        fun onSwipeRight()
        fun onScale(zoomLevel: Int)
        fun onManualFocus(localFocusRect: Rect, localMeteringRect: Rect)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on the down event lets GestureDetector go on to report the tap or fling
        // that follows.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // The focus square is a fifth of the view's shorter side, the metering square twice that.
            val focusSize = Math.min(width, height) / 5
            // On a view whose shorter side is 360 the squares are 72 and 144 pixels, both centred
            // on the tap wherever they fit.
            swipeListener?.onManualFocus(rectAround(e.x, e.y, focusSize), rectAround(e.x, e.y, focusSize * 2))
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val dx = e2.x - (e1 ?: return false).x
            // Only a mostly horizontal move of at least a tenth of the width counts as a swipe.
            if (Math.abs(dx) < Math.abs(e2.y - e1.y) || Math.abs(dx) < width / 10) return false
            if (dx < 0) swipeListener?.onSwipeLeft() else swipeListener?.onSwipeRight()
            return true
        }
    })

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            val parameters = cameraLoader?.mCameraInstance?.parameters ?: return false
            zoomAtScaleBegin = parameters.zoom
            maxZoom = parameters.maxZoom
            scaleSinceBegin = 1f
            // Returning false, for a camera without zoom or when no camera is open, makes the
            // detector skip onScale for this pinch.
            return parameters.isZoomSupported
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // scaleFactor is the change since the last event, so the product is the spread since
            // the pinch began.
            scaleSinceBegin *= detector.scaleFactor
            // Spreading the fingers to twice their distance adds the whole zoom range.
            val zoomLevel = (zoomAtScaleBegin + (scaleSinceBegin - 1f) * maxZoom).toInt()
            // Example: from zoom 0 with maxZoom 30, spreading 200 to 700 pixels gives 3.5, so 0 +
            // 2.5 × 30 = 75, clamped to 30; closing from there to half the span gives 30 − 15 =
            // 15.
            swipeListener?.onScale(Math.max(0, Math.min(maxZoom, zoomLevel)))
            return true
        }
    })

    fun setCameraLoader(cameraLoader: MainActivity.CameraLoader) {
        this.cameraLoader = cameraLoader
    }

    fun setSwipeListener(swipeListener: SwipeListener) {
        this.swipeListener = swipeListener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        // Gesture events are passed on only for a lone finger outside a pinch, so the fingers of a
        // pinch are never taken for a tap or fling.
        if (!scaleDetector.isInProgress && event.pointerCount == 1) {
            gestureDetector.onTouchEvent(event)
        }
        return true
    }

    /** A square of that size centred on the point, moved inside the view where it would stick out. */
    private fun rectAround(x: Float, y: Float, size: Int): Rect {
        // Example: size 72 at a tap on (3, 3) gives left = max(0, min(width − 72, −33)) = 0, and
        // likewise top, so Rect(0, 0, 72, 72).
        val left = Math.max(0, Math.min(width - size, (x - size / 2).toInt()))
        val top = Math.max(0, Math.min(height - size, (y - size / 2).toInt()))
        return Rect(left, top, left + size, top + size)
    }

    fun onAutoFocusBegin(rect: Rect) {
        currentFocusRect = rect
        invalidate()
    }

    fun onAutoFocusComplete() {
        currentFocusRect = null
        invalidate()
    }

    fun getCurrentFocusRect(): Rect? {
        return currentFocusRect
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        currentFocusRect?.let { canvas.drawRect(it, focusPaint) }
    }
}
