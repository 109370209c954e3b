/*
 * Tells the FocusView on the callback's activity that autofocus has completed, and does nothing if
 * that view is not found.
 */
package com.samsung.icamera.selfiecamera.activity

import camera.us.samsung.s8.R
import com.samsung.icamera.selfiecamera.custom.FocusView

internal class ManualFocusCompleteRunnable(private val callback: ManualFocusCallback) :
        Runnable {
    override fun run() {
        val view = callback.activity.findViewById(R.id.focusView) as FocusView?
        view?.onAutoFocusComplete()
    }
}
