/*
 * Clears the isCapturing flag on the activity of the given TakePhotoTask.
 */
package com.samsung.icamera.selfiecamera.activity

internal class ResetCapturingRunnable(private val task: TakePhotoTask) : Runnable {

    override fun run() {
        task.activity.isCapturing = false
    }
}
