package com.samsung.icamera.selfiecamera.filter

import android.content.Context
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter

/**
 * Sierra: soft, colours washed out a little towards grey and warmed.
 * Each group of four weighs the input's red, green, blue and alpha for one output channel.
 */
class IFSierraFilter(context: Context) : GPUImageColorMatrixFilter(1.0f, floatArrayOf(
        0.85f, 0.2f, 0.05f, 0.0f,
        0.1f, 0.85f, 0.05f, 0.0f,
        0.05f, 0.2f, 0.7f, 0.0f,
        0.0f, 0.0f, 0.0f, 1.0f))
