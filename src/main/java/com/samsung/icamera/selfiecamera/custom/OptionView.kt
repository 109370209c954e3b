/*
 * A frame overlay that offers three text choices and a close icon, for either the flash setting or
 * the timer setting. showOptionView fills the labels from FLASH_TEXT or TIMER_LEFT_TEXT,
 * highlights the selected choice and fades the view in over 300 ms. hideOptionView fades it out
 * and then sets it GONE. Taps on the choices and the icon are forwarded to the OnOptionClick
 * listener. optionViewAnimator holds the running fade so that each new show or hide cancels the
 * previous one, and isShow records the requested state rather than the animation's progress.
 */
package com.samsung.icamera.selfiecamera.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import camera.us.samsung.s8.R

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.samsung.icamera.selfiecamera.activity.FLASH_TEXT
import com.samsung.icamera.selfiecamera.activity.TIMER_LEFT_TEXT

class OptionView : FrameLayout, View.OnClickListener {
    private var onOptionClick: OnOptionClick? = null
    /**
     * Cleared to null in each fade's stop callback, so a non-null value means a fade is still
     * running.
     */
    var optionViewAnimator: ViewAnimator? = null
    /**
     * Set as soon as show or hide is called, so during a fade it already reports the target state.
     */
    private var isShow = false
    /**
     * Inflated lazily on its first access, which happens in the constructors. With attachToRoot
     * true, inflate returns this frame itself, so the touch listener below is installed on this
     * view.
     */
    val root: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.option_view_layout, this, true)
    }
    /**
     * Keeps the type passed to the last showOptionView call. It stays as flash until the first
     * call.
     */
    var optionViewType: OPTION_VIEW_TYPE = OPTION_VIEW_TYPE.OPTION_VIEW_FLASH

    /**
     * All three constructors do the same wiring, so a change to it has to be made in each of them.
     */
    constructor(context: Context?) : super(context) {
        // Consume all touches so they do not reach views underneath
        root.setOnTouchListener { v, event ->
            true
        }
        root.findViewById<TextView>(R.id.tv_option1).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tv_option2).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tv_option3).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.imv_close).setOnClickListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        root.setOnTouchListener { v, event ->
            true
        }
        root.findViewById<TextView>(R.id.tv_option1).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tv_option2).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tv_option3).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.imv_close).setOnClickListener(this)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        root.setOnTouchListener { v, event ->
            true
        }
        root.findViewById<TextView>(R.id.tv_option1).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tv_option2).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tv_option3).setOnClickListener(this)
        root.findViewById<ImageView>(R.id.imv_close).setOnClickListener(this)
    }

    enum class OPTION_VIEW_TYPE {
        OPTION_VIEW_FLASH, OPTION_VIEW_TIMER
    }

    interface OnOptionClick {
        fun onOption1Click()
        fun onOption2Click()
        fun onOption3Click()
        fun onCloseClick()
    }

    fun isShow(): Boolean {
        return isShow
    }

    fun setShow(show: Boolean) {
        isShow = show
    }

    fun getOnOptionClick(): OnOptionClick? {
        return onOptionClick
    }

    fun setOnOptionClick(onOptionClick: OnOptionClick?) {
        this.onOptionClick = onOptionClick
    }

    fun updateUI() {

    }

    /**
     * currentSelectedIndex 0, 1 or 2 highlights the matching option, so 1 highlights tv_option2.
     * Any other value leaves all three options in the base color.
     */
    fun showOptionView(optionViewType: OPTION_VIEW_TYPE, currentSelectedIndex: Int) {
        this.optionViewType = optionViewType
        // Stops a fade that is still running, so two fades never drive alpha at once.
        if (optionViewAnimator != null) {
            optionViewAnimator?.cancel()
        }
        when (optionViewType) {
            OPTION_VIEW_TYPE.OPTION_VIEW_FLASH -> {
                // Reads indexes 0 to 2, so FLASH_TEXT and TIMER_LEFT_TEXT each need at least three
                // entries.
                root.findViewById<TextView>(R.id.tv_option1).text = FLASH_TEXT[0]
                root.findViewById<TextView>(R.id.tv_option2).text = FLASH_TEXT[1]
                root.findViewById<TextView>(R.id.tv_option3).text = FLASH_TEXT[2]
                root.findViewById<ImageView>(R.id.imv_close).setImageResource(R.drawable.ic_flash)
            }
            OPTION_VIEW_TYPE.OPTION_VIEW_TIMER -> {
                root.findViewById<TextView>(R.id.tv_option1).text = TIMER_LEFT_TEXT[0]
                root.findViewById<TextView>(R.id.tv_option2).text = TIMER_LEFT_TEXT[1]
                root.findViewById<TextView>(R.id.tv_option3).text = TIMER_LEFT_TEXT[2]
                root.findViewById<ImageView>(R.id.imv_close).setImageResource(R.drawable.ic_timer_selector)
            }
        }
        // Every label is reset first, because the same view is reused across types and selections
        // and would otherwise keep an earlier highlight.
        root.findViewById<TextView>(R.id.tv_option1).setTextColor(Color.parseColor("#383838"))
        root.findViewById<TextView>(R.id.tv_option2).setTextColor(Color.parseColor("#383838"))
        root.findViewById<TextView>(R.id.tv_option3).setTextColor(Color.parseColor("#383838"))
        when (currentSelectedIndex) {
            0 -> root.findViewById<TextView>(R.id.tv_option1)
                .setTextColor(Color.parseColor("#45fff0"))
            1 -> root.findViewById<TextView>(R.id.tv_option2)
                .setTextColor(Color.parseColor("#45fff0"))
            2 -> root.findViewById<TextView>(R.id.tv_option3)
                .setTextColor(Color.parseColor("#45fff0"))
            else -> {}
        }
        optionViewAnimator = ViewAnimator.animate(this)
            .alpha(0.0f, 1f)
            .duration(300)
            .onStart(object : AnimationListener.Start {
                override fun onStart() {
                    // Visibility is restored when the fade starts, since a previous hide leaves
                    // the view GONE.
                    visibility = View.VISIBLE
                }
            })
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    optionViewAnimator = null
                }
            })
            .start()
        isShow = true
    }

    fun hideOptionView() {
        if (optionViewAnimator != null) {
            optionViewAnimator?.cancel()
        }
        isShow = false
        // isShow is already false here, but the view stays laid out and touchable until the fade
        // ends.
        optionViewAnimator = ViewAnimator.animate(this)
            .alpha(1.0f, 0.0f)
            .duration(300)
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    optionViewAnimator = null
                    // The view is set GONE only after the fade completes, so that the fade-out can
                    // be seen.
                    visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * Routes each tap by view id to the matching listener callback. If no listener is set, taps do
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            camera.os11.selfiecamera.icamera.R.id.tv_option1 -> {
                onOptionClick?.onOption1Click()
            }
            camera.os11.selfiecamera.icamera.R.id.tv_option2 -> {
                onOptionClick?.onOption2Click()
            }
            camera.os11.selfiecamera.icamera.R.id.tv_option3 -> {
                onOptionClick?.onOption3Click()
            }
            camera.os11.selfiecamera.icamera.R.id.imv_close -> {
                onOptionClick?.onCloseClick()
            }
            else -> {}
        }
    }
}
