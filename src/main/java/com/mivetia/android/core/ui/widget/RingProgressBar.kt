/*
 * Draws a circular progress indicator: a full track circle in ringColor, then an arc in
 * progressColor that starts at the top and sweeps clockwise by progress / max. Colors, max, stroke
 * width and style come from XML attributes read once in init. Each progress assignment clamps the
 * value and redraws. With style FILL, progress is drawn as a pie wedge instead of a stroked arc.
 */
package com.mivetia.android.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.core.R

/**
 * 环形进度条
 */
class RingProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private val paint = Paint()
    private val rect = RectF()
    /**
     * Starts at 5 dp converted to pixels and serves as the default when the stroke-width attribute
     * is absent.
     */
    private var strokeWidth =
        ScreenUtils.dpToPx(
            DEFAULT_STROKE_WIDTH
        )
    private val max: Float
    private val circleColor: Int
    private val ringColor: Int
    private val progressColor: Int

    var progress: Float = 0f
        set(progress) {
            // Negative values throw. Values above max are clamped, so with max 100, setting 150
            // stores 100.
            if (progress < 0) {
                throw IllegalArgumentException("progress not less than 0")
            }
            var result = progress
            if (progress > max) {
                max.also { result = it }
            }
            if (result <= max) {
                field = result
                invalidate()
            }
        }

    private val progressStyle: Int

    init {
        paint.isAntiAlias = true
        val typeArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.RingProgressBar
        )
        max = typeArray.getFloat(R.styleable.RingProgressBar_rMax, DEFAULT_MAX)
        circleColor = typeArray.getColor(
            R.styleable.RingProgressBar_rCircleColor, Color.TRANSPARENT
        )
        ringColor = typeArray.getColor(
            R.styleable.RingProgressBar_rRingColor, Color.TRANSPARENT
        )
        progressColor = typeArray.getColor(
            R.styleable.RingProgressBar_rProgressColor, DEFAULT_PROGRESS_COLOR
        )
        strokeWidth = typeArray.getDimensionPixelOffset(
            R.styleable.RingProgressBar_rRingStokeWidth, strokeWidth
        )
        progressStyle = typeArray.getInt(R.styleable.RingProgressBar_style, STROKE)
        // The typed array must be recycled only after all attributes have been read from it.
        typeArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insets the bounds by half the stroke so the stroke stays inside the view, and shaves
        // DIFF off the far edges. Both the right and bottom edges are derived from width.
        rect[strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f - DIFF] =
            width - strokeWidth / 2f - DIFF
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = ringColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = progressColor // 进度条颜色
        when (progressStyle) {
            STROKE -> {
                paint.strokeWidth = strokeWidth.toFloat()
                paint.style = Paint.Style.STROKE
                paint.strokeCap = Paint.Cap.ROUND // 设置笔触的样式
                // The sweep is 360 * progress / max, so a progress of 25 out of 100 gives a 90°
                // arc starting at 12 o'clock.
                canvas.drawArc(rect, -90f, 360 * progress / max, false, paint)
            }
            FILL -> {
                paint.style =Paint.Style.FILL
                // With useCenter true, the arc is closed to the center to form a filled wedge;
                // nothing is drawn at zero.
                if (progress != 0f) {
                    canvas.drawArc(rect, -90f, 360 * progress / max, true, paint)
                }
            }
            else -> {
            }
        }
    }

    companion object {
        private const val DEFAULT_STROKE_WIDTH =5F
        private const val DEFAULT_MAX =100F
        private const val DEFAULT_PROGRESS_COLOR =
            Color.BLUE
        private const val DIFF = 0.5f
        private const val STROKE = 0
        private const val FILL = 1
    }
}
