/*
 * Stand-in for the GPU video encoder, which the served GPUImage does not hold and which needs
 * OpenGL: a pass-through filter whose recording creates the output file and encodes no frames.
 */
package jp.co.cyberagent.android.gpuimage

import java.io.File
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class GPUImageMovieWriter : GPUImageFilter() {

    fun startRecording(outputPath: String?, width: Int, height: Int) {
        outputPath?.let { File(it).createNewFile() }
    }

    fun stopRecording() {
    }
}
