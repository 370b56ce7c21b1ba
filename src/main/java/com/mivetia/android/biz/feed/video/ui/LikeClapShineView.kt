/*
 * An AppCompatImageView subclass that holds a Paint and a RectF as fields, while its drawing is
 * left to the base image view.
 */
package com.mivetia.android.biz.feed.video.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class LikeClapShineView : AppCompatImageView {

    private val paint = Paint()

    private val bounds = RectF()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Nothing is drawn beyond super.onDraw, so the image and scale-type behaviour of the base view
     * apply unchanged.
     */
    override fun onDraw(canvas: Canvas?) {

        super.onDraw(canvas)
    }

}
