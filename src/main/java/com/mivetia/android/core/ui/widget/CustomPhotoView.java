/*
 * Subclass of PhotoView that adds no behaviour. The two-argument constructor is the one layout
 * inflation uses.
 */
package com.mivetia.android.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * The zoomable image of the photo preview.
 */
public class CustomPhotoView extends PhotoView {

    public CustomPhotoView(Context context) {
        super(context);
    }

    public CustomPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
