package com.samsung.icamera.selfiecamera.filter

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/**
 * Nashville: faded and pink, greens held back and blues lifted.
 * Each group of four weighs the input's red, green, blue and alpha for one output channel.
 */
class IFNashvilleFilter(context: Context) : GPUImageColorMatrixFilter(1.0f, floatArrayOf(
        1.0f, 0.15f, 0.05f, 0.0f,
        0.1f, 0.8f, 0.1f, 0.0f,
        0.15f, 0.15f, 0.8f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f))
