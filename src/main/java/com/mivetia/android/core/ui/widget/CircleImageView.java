/*
 * Subclass of the library's CircleImageView that adds no behaviour. It shares the library class's
 * simple name, so the superclass must be written fully qualified. All three constructors forward
 * unchanged.
 */
package com.mivetia.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image (avatars): the circleimageview library's view under the app's widget package.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
