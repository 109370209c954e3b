package com.samsung.icamera.selfiecamera.filter

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/**
 * Amaro: warm and aged, reds and greens lifted and blue held back.
 * Each group of four weighs the input's red, green, blue and alpha for one output channel.
 */
class IFAmaroFilter(context: Context) : GPUImageColorMatrixFilter(1.0f, floatArrayOf(
        1.1f, 0.1f, 0.0f, 0.0f,
        0.05f, 1.0f, 0.05f, 0.0f,
        0.0f, 0.1f, 0.8f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f))
