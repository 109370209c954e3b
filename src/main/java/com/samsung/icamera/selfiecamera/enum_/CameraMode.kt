/*
 * Defines three mutually exclusive capture modes: video, photo and square.
 */
package com.samsung.icamera.selfiecamera.enum_

enum class CameraMode {
    VIDEO_MODE,
    PHOTO_MODE,
    SQUARE_MODE
}
