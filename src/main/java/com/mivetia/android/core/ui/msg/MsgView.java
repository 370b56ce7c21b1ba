/*
 * A TextView styled in code as a badge: centred white text on a red, rounded background.
 */
package com.mivetia.android.core.ui.msg;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Red count badge (a settings row's unread number).
 */
public class MsgView extends AppCompatTextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        // 10 sp, since the single-argument setTextSize takes sp.
        setTextSize(10);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFF4D4F);
        // A 100 px radius rounds the ends of short badges fully, giving a circle when width equals
        // height.
        bg.setCornerRadius(100);
        setBackground(bg);
    }
}
