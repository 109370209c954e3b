package com.samsung.icamera.selfiecamera.filter

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/**
 * Lomo: strongly saturated colours.
 * Each group of four weighs the input's red, green, blue and alpha for one output channel.
 */
class IFLomoFilter(context: Context) : GPUImageColorMatrixFilter(1.0f, floatArrayOf(
        1.4f, -0.3f, -0.05f, 0.0f,
        -0.1f, 1.2f, -0.05f, 0.0f,
        -0.1f, -0.3f, 1.5f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f))
