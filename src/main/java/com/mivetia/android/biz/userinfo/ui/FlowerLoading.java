/*
 * Builds a loading indicator as a FrameLayout with two image layers. A centered flower image spins
 * continuously, and a head image is stretched over the whole frame. The constructor builds both
 * views and a repeating rotation animator, but nothing moves until start is called. stop cancels
 * the animation. Losing window focus pauses a running animation and regaining focus resumes it,
 * and detaching from the window stops it.
 */
package com.mivetia.android.biz.userinfo.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class FlowerLoading extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created in setupViews and rotates only the flower view, never the head.
     */
    ObjectAnimator animator;

    public FlowerLoading(Context context, int flowerId, int headId) {
        super(context);
        AppMethodBeat.i(18923);
        setupViews(flowerId, headId);
        AppMethodBeat.o(18923);
    }

    private void setupViews(int flowerId, int headId) {
        AppMethodBeat.i(18924);
        if (PatchProxy.proxy(new Object[]{new Integer(flowerId), new Integer(headId)}, this, changeQuickRedirect, false, 4399, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18924);
            return;
        }
        ImageView ivFlower = new AppCompatImageView(getContext());
        LayoutParams paramsFlower = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsFlower.gravity = Gravity.CENTER;

        ImageView ivHead = new AppCompatImageView(getContext());
        ivHead.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams paramsHead = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        paramsHead.gravity = Gravity.CENTER;

        // -1 means no image for that layer
        if (flowerId != -1) {
            // Any exception while loading an image is printed, and that layer stays blank. The
            // view is still added, so the layout keeps both layers.
            try {
                ivFlower.setImageResource(flowerId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (headId != -1) {
            try {
                ivHead.setImageResource(headId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The head is added second, so it draws over the flower. With MATCH_PARENT and FIT_XY it
        // fills the frame at any aspect ratio.
        addView(ivFlower, paramsFlower);
        addView(ivHead, paramsHead);

        // Turns 0 to 360 degrees in 500 ms with a linear interpolator and restarts at 0 each
        // cycle. That gives a steady 720 degrees per second, two turns a second, with no easing at
        // the seam.
        animator = ObjectAnimator.ofFloat(ivFlower, "rotation", 0, 360);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        AppMethodBeat.o(18924);
    }

    /**
     * Construction does not start the animation, so the caller must call this once the view is
     * shown.
     */
    public void start() {
        AppMethodBeat.i(18925);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4400, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(18925);
            return;
        }
        animator.start();
        AppMethodBeat.o(18925);
    }

    public void stop() {
        AppMethodBeat.i(18926);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4401, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(18926);
            return;
        }
        // cancel stops the rotation where it is instead of jumping to the end value.
        animator.cancel();
        AppMethodBeat.o(18926);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppMethodBeat.i(18927);
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4402, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(18927);
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        // A never-started or cancelled animator is neither paused nor running, so focus changes do
        // not start it by themselves.
        if (hasFocus) {
            if (animator.isPaused()) {
                animator.resume();
            }
        } else {
            if (animator.isRunning()) {
                animator.pause();
            }
        }
        AppMethodBeat.o(18927);
    }

    @Override
    public void onDetachedFromWindow() {
        AppMethodBeat.i(18928);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4403, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(18928);
            return;
        }
        super.onDetachedFromWindow();
        // Cancels the infinitely repeating animator so it stops once the view leaves the window.
        // clearAnimation then also clears any View Animation set on this layout.
        stop();
        clearAnimation();
        AppMethodBeat.o(18928);
    }
}
