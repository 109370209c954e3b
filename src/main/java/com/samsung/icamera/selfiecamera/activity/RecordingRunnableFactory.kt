/*
 * Builds the recording timer tick: each run adds one second to recordingTime, updates the UI and
 * reposts activity.recordingRunnable after 1000 ms.
 */
package com.samsung.icamera.selfiecamera.activity

internal class RecordingRunnableFactory(private val activity : MainActivity) :()-> Runnable{

    override fun invoke(): Runnable = Runnable {
        activity.recordingTime++
        activity.updateRecordUI()
        activity.recordingHandler.postDelayed(activity.recordingRunnable, 1000)
    }
}
