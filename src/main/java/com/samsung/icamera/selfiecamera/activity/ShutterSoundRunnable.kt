/*
 * Plays the system shutter click, and every caller shares this object's single MediaActionSound.
 */
package com.samsung.icamera.selfiecamera.activity

import android.media.MediaActionSound

internal object ShutterSoundRunnable : Runnable {
    private val shutterSound = MediaActionSound()

    override fun run() {
        shutterSound.play(MediaActionSound.SHUTTER_CLICK)
    }
}
