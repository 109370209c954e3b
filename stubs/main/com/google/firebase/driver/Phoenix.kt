/*
 * Stand-in for the ad SDK's start call: the ad service is not rebuilt, so it does nothing.
 */
package com.google.firebase.driver

import android.app.Activity

object Phoenix {
    fun Init(activity: Activity) {
    }
}
