package com.samsung.icamera.selfiecamera.filter

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/**
 * Walden: faded and yellow, blue held back.
 * Each group of four weighs the input's red, green, blue and alpha for one output channel.
 */
class IFWaldenFilter(context: Context) : GPUImageColorMatrixFilter(1.0f, floatArrayOf(
        0.95f, 0.15f, 0.05f, 0.0f,
        0.1f, 0.95f, 0.05f, 0.0f,
        0.05f, 0.15f, 0.6f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f))
