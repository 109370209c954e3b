/*
 * Builds a three-column grid of square thumbnails for every file getCameraMediaFiles returns, and
 * loads each image with Glide as its cell is bound.
 */
package com.samsung.icamera.selfiecamera.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView

import camera.us.samsung.s8.R

import com.bumptech.glide.Glide
import com.samsung.icamera.selfiecamera.ultils.Ultility

import java.io.File

import kotlinx.android.synthetic.main.activity_gallery.*

/**
 * Shows the photos and videos the camera saved, newest first, as a grid of thumbnails.
 */
class GalleryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        rv_gallery.layoutManager = GridLayoutManager(this, COLUMNS)
        // The file list is read once here, so media saved while this screen is open appears only
        // when the screen is opened again.
        rv_gallery.adapter = MediaAdapter(getCameraMediaFiles())
    }

    class MediaVH(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    inner class MediaAdapter(private val mediaFiles: List<File>) : RecyclerView.Adapter<MediaVH>() {
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): MediaVH {
            val imageView = ImageView(this@GalleryActivity)
            // Each cell is a third of the screen width on both sides, so on a 1080-pixel-wide
            // screen the cells are 360 pixels square and three fill a row.
            val size = Ultility.getScreenWidth(baseContext) / COLUMNS
            imageView.layoutParams = ViewGroup.LayoutParams(size, size)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return MediaVH(imageView)
        }

        override fun onBindViewHolder(holder: MediaVH?, position: Int) {
            // Glide decodes the file off the main thread; centerCrop fills the square cell.
            Glide.with(this@GalleryActivity).load(mediaFiles[position]).centerCrop().into(holder?.imageView)
        }

        override fun getItemCount(): Int {
            return mediaFiles.size
        }
    }

    companion object {
        private const val COLUMNS = 3
    }
}
