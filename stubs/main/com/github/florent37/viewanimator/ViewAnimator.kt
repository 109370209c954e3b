/*
 * Stand-in for the ViewAnimator library (no registry here serves it), with the builder calls the
 * app makes, done with android.animation. Each thenAnimate step starts when the one before it
 * ends; cancel stops the whole chain without calling any further listener.
 */
package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.util.Property
import android.view.View

class ViewAnimator {
    private val steps = ArrayList<AnimationBuilder>()
    private var running: Animator? = null
    private var cancelled = false

    internal fun addStep(views: Array<out View>) = AnimationBuilder(this, views).also { steps.add(it) }

    fun start(): ViewAnimator {
        play(0)
        return this
    }

    private fun play(index: Int) {
        if (cancelled || index >= steps.size) return
        val step = steps[index]
        val set = AnimatorSet()
        set.playTogether(step.createAnimators())
        set.duration = step.duration
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                step.startListener?.onStart()
            }

            override fun onAnimationEnd(animation: Animator) {
                if (cancelled) return
                step.stopListener?.onStop()
                play(index + 1)
            }
        })
        running = set
        set.start()
    }

    fun cancel() {
        cancelled = true
        running?.cancel()
    }

    companion object {
        fun animate(vararg views: View) = ViewAnimator().addStep(views)
    }
}

class AnimationBuilder(private val viewAnimator: ViewAnimator, private val views: Array<out View>) {
    internal var duration = 3000L
    internal var startListener: AnimationListener.Start? = null
    internal var stopListener: AnimationListener.Stop? = null
    private val animatorMakers = ArrayList<(View) -> Animator>()

    fun alpha(vararg values: Float) = property(View.ALPHA, values)

    fun translationX(vararg values: Float) = property(View.TRANSLATION_X, values)

    /** One value animates from the view's height when the step starts. */
    fun height(vararg values: Float): AnimationBuilder {
        animatorMakers.add { view ->
            val heights = if (values.size == 1) floatArrayOf(view.height.toFloat(), values[0]) else values
            ValueAnimator.ofFloat(*heights).apply {
                addUpdateListener {
                    view.layoutParams.height = (it.animatedValue as Float).toInt()
                    view.requestLayout()
                }
            }
        }
        return this
    }

    private fun property(property: Property<View, Float>, values: FloatArray): AnimationBuilder {
        animatorMakers.add { ObjectAnimator.ofFloat(it, property, *values) }
        return this
    }

    fun duration(duration: Long): AnimationBuilder {
        this.duration = duration
        return this
    }

    fun onStart(startListener: AnimationListener.Start): AnimationBuilder {
        this.startListener = startListener
        return this
    }

    fun onStop(stopListener: AnimationListener.Stop): AnimationBuilder {
        this.stopListener = stopListener
        return this
    }

    fun thenAnimate(vararg views: View) = viewAnimator.addStep(views)

    fun start() = viewAnimator.start()

    internal fun createAnimators(): List<Animator> = views.flatMap { view -> animatorMakers.map { it(view) } }
}
