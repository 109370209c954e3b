/*
 * Stand-in for the rating SDK's dialog: the service is not rebuilt, so it shows no dialog and
 * reports none, unless a test's own call sets showsDialog.
 */
package com.google.firebase.driver

import android.app.Activity

class RateDialog private constructor(private val activity: Activity) {

    fun showRate(): Boolean = showsDialog

    companion object {
        var showsDialog = false

        fun build(activity: Activity) = RateDialog(activity)
    }
}
