/*
 * Small shared helpers: debug logging under one tag, the screen width in pixels, and the recording
 * clock text.
 */
package com.samsung.icamera.selfiecamera.ultils

import android.content.Context
import android.util.Log
import java.util.Locale

object Ultility {
    private const val TAG = "SelfieCamera"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * Minutes and seconds for the recording clock, such as 01:05 for 65000 ms.
     */
    fun getTimeInStr(milliseconds: Int): String {
        val seconds = milliseconds / 1000
        // Minutes do not wrap at an hour: 3600000 ms shows as 60:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }
}
