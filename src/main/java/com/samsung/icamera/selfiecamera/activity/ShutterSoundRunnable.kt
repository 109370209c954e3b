package com.samsung.icamera.selfiecamera.activity

import android.media.MediaActionSound

internal object ShutterSoundRunnable : Runnable {

    override fun run() {
        // Plays the system shutter click each time it runs.
        val shutterSound = MediaActionSound()
        shutterSound.play(MediaActionSound.SHUTTER_CLICK)
    }
}
