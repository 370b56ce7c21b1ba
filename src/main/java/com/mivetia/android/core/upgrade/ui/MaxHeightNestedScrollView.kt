/*
 * NestedScrollView whose height is capped at a maxHeight read from XML. Content shorter than the
 * cap keeps its own height, and taller content scrolls inside it.
 */
package com.mivetia.android.core.upgrade.ui

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.mivetia.android.core.upgrade.R

/**
 * #    描述：最大高度NestedScrollView
 */
class MaxHeightNestedScrollView : NestedScrollView {

    private var maxHeight = 0

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MaxHeightNestedScrollView)
            typedArray?.run {
                // If the attribute is absent, the cap falls back to 200 pixels.
                maxHeight = getDimensionPixelSize(R.styleable.MaxHeightNestedScrollView_maxHeight, 200)
            } ?: run { maxHeight = 200 }
            typedArray.recycle()
        }
    }

    /**
     * The parent's height spec is replaced by AT_MOST maxHeight. For example, with a 200px cap,
     * 500px content measures 200px and scrolls, while 80px content measures 80px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        )
    }
}
