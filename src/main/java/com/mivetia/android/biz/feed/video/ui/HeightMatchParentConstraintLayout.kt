/*
 * Measures a ConstraintLayout at exactly the height its parent offers, whatever the height mode,
 * while the width is measured as usual.
 */
package com.mivetia.android.biz.feed.video.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 高度固定为父布局给定高度的 ConstraintLayout
 */
class HeightMatchParentConstraintLayout : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Rewrapping the size as EXACTLY turns, for example, AT_MOST 800px into EXACTLY 800px, and
        // under UNSPECIFIED the given size may be 0.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.EXACTLY))
    }

}
