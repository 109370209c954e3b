package com.samsung.icamera.selfiecamera.filter

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/**
 * Inkwell: black and white, every channel the input's luminance.
 * Each group of four weighs the input's red, green, blue and alpha for one output channel.
 */
class IFInkwellFilter(context: Context) : GPUImageColorMatrixFilter(1.0f, floatArrayOf(
        0.299f, 0.587f, 0.114f, 0.0f,
        0.299f, 0.587f, 0.114f, 0.0f,
        0.299f, 0.587f, 0.114f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f))
