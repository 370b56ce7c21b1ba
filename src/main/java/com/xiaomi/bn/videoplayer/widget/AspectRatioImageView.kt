/*
 * ImageView that resizes itself to a width-to-height ratio read from XML or set by setAspectRatio.
 * onMeasure runs a normal measure and derives target sizes from that result according to
 * resizeMode. It then measures again with both sizes EXACTLY. A ratio of zero or below, the
 * default, leaves the ordinary measurement untouched.
 */
package com.xiaomi.bn.videoplayer.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.xiaomi.bn.videoplayer.R

/**
 * 支持宽高比的 ImageView
 */
class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * 宽高按比例调整，完全显示，不会被剪切
         */
        const val RESIZE_MODE_FIT = 0
        /**
         * 宽度固定，高度根据宽高比进行调整
         */
        const val RESIZE_MODE_FIXED_WIDTH = 1
        /**
         * 高度固定，宽度根据高宽比进行调整
         */
        const val RESIZE_MODE_FIXED_HEIGHT = 2
        /**
         * 按比例调整宽高，不确定完全显示或被剪切
         */
        const val RESIZE_MODE_FILL = 3
    }

    /**
     * Width divided by height. Zero or negative turns the resizing off.
     */
    private var ratio = 0f
    /**
     * FIXED_HEIGHT is also the fallback in readAttributes, so XML without a mode behaves the same.
     */
    private var resizeMode = RESIZE_MODE_FIXED_HEIGHT

    init {
        readAttributes(attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (ratio <= 0) return

        var targetWidth = measuredWidth
        var targetHeight = measuredHeight

        val viewRatio = (measuredWidth.toFloat() / measuredHeight)
        // delta is positive when the wanted ratio is wider than the measured box. Example:
        // measured 400x300 with ratio 16/9 gives delta of about 0.33. FIT then keeps width 400
        // with height 225, and FILL keeps height 300 with width 533. A measured height of 0 makes
        // viewRatio Infinity and delta -1.
        val delta = ratio / viewRatio - 1

        // A mode outside 0..3 changes nothing, so the second measure repeats the first result.
        when (resizeMode) {
            RESIZE_MODE_FIT -> {
                if (delta > 0) {
                    // 宽度不变，高度压缩
                    targetHeight = (measuredWidth / ratio).toInt()
                } else {
                    // 高度不变，宽度压缩
                    targetWidth = (measuredHeight * ratio).toInt()
                }
            }
            RESIZE_MODE_FIXED_WIDTH -> {
                // 宽度不变，高度调整
                targetHeight = (measuredWidth / ratio).toInt()
            }
            RESIZE_MODE_FIXED_HEIGHT -> {
                // 高度不变，宽度调整
                targetWidth = (measuredHeight * ratio).toInt()
            }
            RESIZE_MODE_FILL -> {
                if (delta > 0) {
                    // 高度不变，宽度扩张
                    targetWidth = (measuredHeight * ratio).toInt()
                } else {
                    // 宽度不变，高度扩张
                    targetHeight = (measuredWidth / ratio).toInt()
                }
            }
        }

        // Measuring again is what records the targets. EXACTLY ignores the parent's limits, so
        // FILL and the fixed modes can grow past the space offered.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY)
        )
    }

    private fun readAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView)
            .apply {
                // recycle runs in finally so the TypedArray is returned even if reading an
                // attribute throws.
                try {
                    resizeMode = getInt(R.styleable.AspectRatioImageView_ari_resize_mode, RESIZE_MODE_FIXED_HEIGHT)
                    ratio = getFloat(R.styleable.AspectRatioImageView_ari_ratio, 0f)
                } finally {
                    recycle()
                }
            }
    }

    /**
     * 设置图片的宽高比
     *
     */
    fun setAspectRatio(ratio: Float, resizeMode: Int) {
        // Relayout is requested only when a value changes, so repeated calls with the same values
        // cost nothing. Values are not checked here.
        if (this.ratio != ratio || this.resizeMode != resizeMode) {
            this.ratio = ratio
            this.resizeMode = resizeMode
            requestLayout()
        }
    }
}
