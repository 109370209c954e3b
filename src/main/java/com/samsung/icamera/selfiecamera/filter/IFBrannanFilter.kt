package com.samsung.icamera.selfiecamera.filter

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/**
 * Brannan: high contrast and warm, a metallic yellow cast.
 * Each group of four weighs the input's red, green, blue and alpha for one output channel.
 */
class IFBrannanFilter(context: Context) : GPUImageColorMatrixFilter(1.0f, floatArrayOf(
        1.3f, 0.05f, -0.05f, 0.0f,
        0.05f, 1.2f, -0.05f, 0.0f,
        -0.1f, 0.1f, 0.9f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f))
