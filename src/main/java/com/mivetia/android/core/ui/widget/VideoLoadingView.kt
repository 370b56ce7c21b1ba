/*
 * Shows a looping loading bar: a horizontal line centered in the view stretches from minLength
 * toward the full width while fading out, once per second. A repeating ValueAnimator with a cubic
 * ease updates length and alpha on every frame. Its repeat and cancel callbacks call reset, so
 * each cycle starts again at minLength and full progressAlpha. start and stop toggle visibility
 * and run or cancel the animator.
 */
package com.mivetia.android.core.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.mivetia.android.core.R
import com.mivetia.android.core.ui.animation.EasingInterpolator
import com.mivetia.android.core.ui.animation.EasingType

class VideoLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * These hold the last size from onSizeChanged as floats; inside this class they are used
     * instead of View's own width and height.
     */
    private var width = 0f
    private var height = 0f
    private val paint: Paint
    private var progressColor: Int
    private val minLength: Float
    private val progressAlpha: Int

    private val animator: ValueAnimator
    private var lineLength: Float

    private fun reset() {
        lineLength = minLength
        paint.alpha = progressAlpha
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w.toFloat()
        height = h.toFloat()
        // The stroke is as thick as the view is tall, so the line fills it vertically.
        paint.strokeWidth = height
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawLine(
            (width - lineLength) / 2,
            height / 2,
            (width + lineLength) / 2,
            height / 2,
            paint
        )
    }

    fun start() {
        if (!isShown) {
            visibility = View.VISIBLE
        }
        animator.start()
    }

    fun stop() {
        if (isShown) {
            // INVISIBLE keeps the view's layout space while hiding it.
            visibility = INVISIBLE
        }
        animator.cancel()
    }

    init {
        paint = Paint()
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.VideoLoadingView, defStyle, 0)
        progressColor = ta.getColor(
            R.styleable.VideoLoadingView_vlv_progress_color,
            DEFAULT_COLOR
        )
        minLength =
            ta.getDimensionPixelSize(
                R.styleable.VideoLoadingView_vlv_progress_min_width,
                DEFAULT_MIN_WIDTH
            ).toFloat()
        progressAlpha =
            ta.getInt(R.styleable.VideoLoadingView_vlv_progress_alpha, DEFAULT_ALPHA)
        ta.recycle()
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isAntiAlias = true
        paint.color = progressColor
        animator = ValueAnimator.ofFloat(0F, 1F)
            .apply {
                repeatMode = ValueAnimator.RESTART
                repeatCount = ValueAnimator.INFINITE
                duration = DURATION
                addUpdateListener { animation ->
                    val fraction = animation.animatedValue as Float
                    // Alpha falls from progressAlpha at fraction 0 to fully transparent at
                    // fraction 1.
                    paint.alpha = ((1 - fraction) * progressAlpha).toInt()
                    // Blends toward width from the previous frame's length, so growth compounds:
                    // with width 400, length 80 and fraction 0.5, the next length is 240.
                    lineLength = width * fraction + (1f - fraction) * lineLength
                    invalidate()
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationRepeat(animation: Animator?) {
                        reset()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        reset()
                    }
                })
                interpolator = EasingInterpolator(EasingType.CUBIC_IN_OUT)
            }
        // Sets the length shown before the first frame or reset runs.
        lineLength = minLength

    }

    companion object {
        private const val DURATION: Long = 1000 // 一次动画的时间
        private const val DEFAULT_ALPHA = 255
        private const val DEFAULT_COLOR = 0xFFFFFF
        private const val DEFAULT_MIN_WIDTH = 80
    }
}
