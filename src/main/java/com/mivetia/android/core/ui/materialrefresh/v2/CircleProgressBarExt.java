/*
 * A vertical, centred LinearLayout inflated from ext_pull_refresh_layout, holding an image that
 * follows the pull and a text label. While the user pulls, setProgress fades the view in and turns
 * the image in step; startRefreshing spins the image without end and hides the text; hide and show
 * reset rotation, offset and alpha before the next cycle. Every other method uses the views that
 * initView finds, so initView must run first, and the constructor chain makes sure it does.
 */
package com.mivetia.android.core.ui.materialrefresh.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.R;
import com.mivetia.android.core.ui.materialrefresh.DisplayUtils;

public class CircleProgressBarExt extends LinearLayout {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Set once in initView and used as non-null by every later method.
     */
    private ImageView progressImage;
    private TextView progressText;
    /**
     * Created on the first refresh and then reused, so later refreshes do not build a new
     * animation.
     */
    private RotateAnimation rotateAnimation;

    public CircleProgressBarExt(Context context) {
        this(context, null);
    }

    public CircleProgressBarExt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBarExt(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleProgressBarExt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The four-argument LinearLayout constructor exists from API level 21; the shorter
        // constructors all reach it through this().
        super(context, attrs, defStyleAttr, defStyleRes);
        AppMethodBeat.i(20611);
        initView();
        AppMethodBeat.o(20611);
    }

    private void initView() {
        AppMethodBeat.i(20612);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6543, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20612);
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.ext_pull_refresh_layout, this);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressImage = findViewById(R.id.progress_img);
        progressText = findViewById(R.id.progress_text);
        AppMethodBeat.o(20612);
    }

    public void hide() {
        AppMethodBeat.i(20613);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6544, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20613);
            return;
        }
        resetRotation();
        setTranslationY(0.0f);
        // Both hide and show leave alpha at 0; show makes the view visible but transparent so that
        // setProgress can fade it in.
        setAlpha(0.0f);
        setVisibility(INVISIBLE);
        progressText.setVisibility(INVISIBLE);
        AppMethodBeat.o(20613);
    }

    public void show() {
        AppMethodBeat.i(20614);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6545, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20614);
            return;
        }
        resetRotation();
        setTranslationY(0.0f);
        setAlpha(0.0f);
        setVisibility(VISIBLE);
        progressText.setVisibility(VISIBLE);
        AppMethodBeat.o(20614);
    }

    public void setProgress(float progress) {
        AppMethodBeat.i(20615);
        if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, patchRedirect, false, 6546, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20615);
            return;
        }
        // Alpha follows the pull fraction within [0, 1], so 0.4 gives 0.4 and 1.3 gives 1.
        // Rotation has no cap: 0.25 gives 90 degrees and 1.3 gives 468.
        setAlpha(DisplayUtils.clamp(1.0f, progress));
        progressImage.setRotation(360.0f * progress);
        AppMethodBeat.o(20615);
    }

    public void startRefreshing() {
        AppMethodBeat.i(20616);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6547, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20616);
            return;
        }
        startRotation();
        progressText.setVisibility(INVISIBLE);
        AppMethodBeat.o(20616);
    }

    private void startRotation() {
        AppMethodBeat.i(20617);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6548, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20617);
            return;
        }
        if (rotateAnimation == null) {
            // Turns from 0 to 360 degrees about the image centre, one turn per 500 ms at even
            // speed, repeating until cleared; fillAfter keeps the final transform if it ever ends.
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(500);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
        }
        // Clearing first restarts the spin from 0 degrees even when it is already running.
        progressImage.clearAnimation();
        progressImage.startAnimation(rotateAnimation);
        AppMethodBeat.o(20617);
    }

    private void resetRotation() {
        AppMethodBeat.i(20618);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6549, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20618);
            return;
        }
        // Zeroes the angle left by setProgress and drops any spin, so the next pull starts
        // upright.
        progressImage.setRotation(0.0f);
        progressImage.clearAnimation();
        AppMethodBeat.o(20618);
    }
}
