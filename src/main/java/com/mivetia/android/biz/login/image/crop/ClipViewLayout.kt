/*
 * Shows the image in a child ImageView with MATRIX scaling, so one Matrix holds all of its
 * placement. fitImage resets that matrix when the image or the size changes, and drag and pinch
 * gestures multiply onto it. clip draws the bitmap through the same matrix into a bitmap the size
 * of the window, so the crop matches what is on screen. dispatchDraw paints the dimming mask and
 * the window border over the child.
 */
package com.mivetia.android.biz.login.image.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Crop frame of the avatar crop screen: shows the picked image behind a centred square window
 * that the image can be dragged and pinched under; clip() returns the part inside the window.
 */
class ClipViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    private val imageView = ImageView(context)
    /**
     * Shared by the on-screen image and by clip, so it must be changed only through postScale,
     * postTranslate or fitImage, followed by setting it on imageView.
     */
    private val imageMatrix = Matrix()
    private val clipRect = RectF()
    private val maskPaint = Paint().apply { color = Color.parseColor("#99000000") }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    /**
     * Null until setImage decodes an image; fitImage and clip both check for it.
     */
    private var bitmap: Bitmap? = null
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scaling around the pinch focus keeps the point under the fingers in place. The
            // factors multiply with no bounds, so the image can shrink inside the window or grow
            // without limit.
            imageMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            imageView.imageMatrix = imageMatrix
            return true
        }
    })

    init {
        imageView.scaleType = ImageView.ScaleType.MATRIX
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setWillNotDraw(false)
    }

    /** Loads the image from the Uri, or from the path when the Uri can't be read. */
    fun setImage(path: String?, uri: Uri?) {
        val fromUri = uri?.let {
            try {
                // use closes the stream. A null decode, an unopenable stream or any exception
                // falls back to the path.
                context.contentResolver.openInputStream(it)?.use { stream -> BitmapFactory.decodeStream(stream) }
            } catch (e: Exception) {
                null
            }
        }
        // If both sources fail, bitmap is null, the image view is cleared and fitImage returns at
        // once.
        bitmap = fromUri ?: path?.let { BitmapFactory.decodeFile(it) }
        imageView.setImageBitmap(bitmap)
        fitImage()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A size change refits the image, which discards any earlier pinch or drag.
        if (changed) fitImage()
    }

    /** Square window of 80% of the shorter side, and the image scaled to cover it, centred. */
    private fun fitImage() {
        val bmp = bitmap ?: return
        // Before layout the size is 0; onLayout runs fitImage again once the size is known.
        if (width == 0 || height == 0) return
        val side = Math.min(width, height) * 0.8f
        clipRect.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2)
        // Cover scaling: a 1000x500 bitmap in a 500x800 view gives a side of 400 and scale
        // max(0.4, 0.8) = 0.8, so the image is 800x400. It is placed at (-150, 200), which exactly
        // fills the window's height at y 200 to 600.
        val scale = Math.max(side / bmp.width, side / bmp.height)
        imageMatrix.reset()
        imageMatrix.postScale(scale, scale)
        imageMatrix.postTranslate((width - bmp.width * scale) / 2, (height - bmp.height * scale) / 2)
        imageView.imageMatrix = imageMatrix
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The scale detector sees every event first. A one-finger move pans only while no pinch is
        // in progress, so panning and scaling don't act on the same events.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                imageMatrix.postTranslate(event.x - lastX, event.y - lastY)
                imageView.imageMatrix = imageMatrix
                lastX = event.x
                lastY = event.y
            }
        }
        // Returning true claims the whole gesture, so the later move events keep arriving here.
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The rectangle stays empty until fitImage has run with an image and a size.
        if (clipRect.isEmpty) return
        val mask = Path()
        // Under EVEN_ODD, points inside the window lie within both rectangles and are left
        // unfilled, so only the area around the window is dimmed.
        mask.fillType = Path.FillType.EVEN_ODD
        mask.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        mask.addRect(clipRect, Path.Direction.CW)
        canvas.drawPath(mask, maskPaint)
        canvas.drawRect(clipRect, borderPaint)
    }

    /** The image under the square window, at the window's on-screen size. */
    fun clip(): Bitmap {
        val bmp = bitmap
        if (clipRect.isEmpty || bmp == null) {
            // Not laid out yet: the largest centred square of the image.
            val src = bmp ?: return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            val side = Math.min(src.width, src.height)
            // For a 1000x500 image, the square is 500x500, starting at x 250 and y 0.
            return Bitmap.createBitmap(src, (src.width - side) / 2, (src.height - side) / 2, side, side)
        }
        // The output has the window's on-screen pixel size, not the source image's resolution.
        val out = Bitmap.createBitmap(clipRect.width().toInt(), clipRect.height().toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // Shifting by the window's top-left corner and then drawing with the display matrix copies
        // exactly the pixels shown inside the window.
        canvas.translate(-clipRect.left, -clipRect.top)
        canvas.drawBitmap(bmp, imageMatrix, null)
        return out
    }
}
