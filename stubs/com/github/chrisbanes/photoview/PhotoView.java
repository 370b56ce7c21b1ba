// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, served only by JitPack): the zoomable
// ImageView of the photo preview, here a plain image view with the members the app uses.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Unlike the real PhotoView, nothing here zooms or pans on pinch, drag or double tap.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
