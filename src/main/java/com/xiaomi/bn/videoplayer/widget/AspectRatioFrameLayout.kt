/*
 * Measures normally first; when a positive ratio is set, it reshapes the measured box and measures
 * again with both sides exact, so children lay out in the new size. The setters request a new
 * layout only when the value actually changes.
 */
package com.xiaomi.bn.videoplayer.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout that sizes itself to a width/height ratio, with the four resize modes of
 * AspectRatioImageView.
 */
open class AspectRatioFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    companion object {
        const val RESIZE_MODE_FIT = 0
        const val RESIZE_MODE_FIXED_WIDTH = 1
        const val RESIZE_MODE_FIXED_HEIGHT = 2
        const val RESIZE_MODE_FILL = 3
    }

    /**
     * Width divided by height. At 0 or less, the measured size is left untouched.
     */
    private var ratio = 0.0
    private var resizeMode = RESIZE_MODE_FIT

    fun setAspectRatio(ratio: Double) {
        if (this.ratio != ratio) {
            this.ratio = ratio
            requestLayout()
        }
    }

    fun setResizeMode(resizeMode: Int) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (ratio <= 0) return

        var targetWidth = measuredWidth
        var targetHeight = measuredHeight
        // delta > 0 means the target ratio is wider than the measured box: ratio 2.0 in a 400x400
        // box gives 2 / 1 - 1 = 1.
        val delta = ratio / (measuredWidth.toDouble() / measuredHeight) - 1

        when (resizeMode) {
            RESIZE_MODE_FIT -> {
                // FIT shrinks one side so the result fits inside the box: with a wider target it
                // keeps the width, so 400x400 at 2.0 becomes 400x200. With a narrower target it
                // keeps the height.
                if (delta > 0) {
                    targetHeight = (measuredWidth / ratio).toInt()
                } else {
                    targetWidth = (measuredHeight * ratio).toInt()
                }
            }
            RESIZE_MODE_FIXED_WIDTH -> targetHeight = (measuredWidth / ratio).toInt()
            RESIZE_MODE_FIXED_HEIGHT -> targetWidth = (measuredHeight * ratio).toInt()
            RESIZE_MODE_FILL -> {
                // FILL grows the other side so the result covers the box: 400x400 at 2.0 becomes
                // 800x400.
                if (delta > 0) {
                    targetWidth = (measuredHeight * ratio).toInt()
                } else {
                    targetHeight = (measuredWidth / ratio).toInt()
                }
            }
        }

        super.onMeasure(
            MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY)
        )
    }
}
