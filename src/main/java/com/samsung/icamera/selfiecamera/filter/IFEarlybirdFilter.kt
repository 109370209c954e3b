package com.samsung.icamera.selfiecamera.filter

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/**
 * Earlybird: warm and aged, half way to sepia.
 * Each group of four weighs the input's red, green, blue and alpha for one output channel.
 */
class IFEarlybirdFilter(context: Context) : GPUImageColorMatrixFilter(1.0f, floatArrayOf(
        0.7f, 0.35f, 0.05f, 0.0f,
        0.15f, 0.75f, 0.1f, 0.0f,
        0.1f, 0.25f, 0.55f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f))
