/*
 * Text view subclass that adds no behaviour. The two-argument constructor lets layouts inflate it
 * by name.
 */
package com.mivetia.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The badge text of a tab in SlidingTabLayout (a count or a dot).
 */
public class DotTextView extends AppCompatTextView {

    public DotTextView(Context context) {
        super(context);
    }

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
