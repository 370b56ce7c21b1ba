/*
 * Once the tiled image is ready, scales it so that the source width fills the view and centers it
 * on the middle of the image's top edge.
 */
package com.mivetia.android.biz.settings.listener

import android.graphics.PointF
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

/**
 * For the tiling viewer of a very tall avatar: once the image is ready it is shown at the view's
 * width, from its top.
 */
class ImageEventListener(private val imageView: SubsamplingScaleImageView) :
    SubsamplingScaleImageView.DefaultOnImageEventListener() {

    override fun onReady() {
        if (imageView.sWidth <= 0) {
            return
        }
        // The scale is the width ratio: a view 1080 pixels wide over a source 540 pixels wide
        // gives 2.
        val scale = imageView.width.toFloat() / imageView.sWidth
        imageView.setScaleAndCenter(scale, PointF(imageView.sWidth / 2f, 0f))
    }
}
