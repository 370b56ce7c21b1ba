/*
 * An ImageView that plays a frame-by-frame refresh animation built from drawable resource ids.
 * setDrawableIds stores the ids; loadDrawables turns every id after the first into a frame and
 * rebuilds progressAnimation; start and stop run or cancel that animation, whose
 * applyTransformation swaps the shown frame. The first id gives the still image shown while
 * pulling, and the first loaded frame is the resting image after stop. setDrawableIds must run
 * before start or isRunning, because progressAnimation is only created inside loadDrawables.
 */
package com.mivetia.android.core.ui.materialrefresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class ProgressImage extends AppCompatImageView implements Animatable {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Frames loaded from drawableIds[1] onward; empty until setDrawableIds runs, and still empty
     * if no frame id resolves.
     */
    private List<Drawable> drawables;
    /**
     * Ids as passed in; index 0 is the pull image, which setProgress loads again on each call
     * instead of keeping it as a frame.
     */
    private Integer[] drawableIds;
    private Animation progressAnimation;

    public ProgressImage(Context context) {
        super(context);
        AppMethodBeat.i(20594);
        drawables = new ArrayList<>();
        AppMethodBeat.o(20594);
    }

    public ProgressImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(20595);
        drawables = new ArrayList<>();
        AppMethodBeat.o(20595);
    }

    public ProgressImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(20596);
        drawables = new ArrayList<>();
        AppMethodBeat.o(20596);
    }

    public void setDrawableIds(Integer[] drawableIds) {
        AppMethodBeat.i(20593);
        if (PatchProxy.proxy(new Object[]{drawableIds}, this, patchRedirect, false, 6527, new Class[]{Integer[].class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20593);
            return;
        }
        this.drawableIds = drawableIds;
        loadDrawables();
        AppMethodBeat.o(20593);
    }

    private void loadDrawables() {
        AppMethodBeat.i(20597);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6528, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20597);
            return;
        }
        // Clearing first makes a second setDrawableIds replace the frames instead of appending to
        // them.
        drawables.clear();
        // The first id is the pull image; the remaining ids are the animation frames
        for (int i = 1; i < drawableIds.length; i++) {
            // Loading stops at the first id that is not found, so later ids are skipped even if
            // they exist; drawableIds must be non-null here.
            try {
                drawables.add(getResources().getDrawable(drawableIds[i]));
            } catch (Resources.NotFoundException e) {
                break;
            }
        }
        // A new animation is built on every load so that it indexes the current frame list.
        initAnimation();
        // With no frames the image already on screen is left unchanged.
        if (drawables.size() > 0) {
            setImageDrawable(drawables.get(0));
        }
        AppMethodBeat.o(20597);
    }

    public void setProgress(float progress) {
        AppMethodBeat.i(20598);
        if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, patchRedirect, false, 6529, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20598);
            return;
        }
        // No loaded frames means no id after the first resolved, and in that case the pull image
        // is not shown either.
        if (drawables.size() == 0) {
            AppMethodBeat.o(20598);
            return;
        }
        try {
            // Shows the pull image from drawableIds[0], replacing any animation frame left on
            // screen.
            setImageDrawable(getResources().getDrawable(drawableIds[0]));
        } catch (IndexOutOfBoundsException e) {
        }
        AppMethodBeat.o(20598);
    }

    @Override
    public boolean isRunning() {
        AppMethodBeat.i(20599);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6530, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean booleanValue = ((Boolean) proxyResult.result).booleanValue();
            AppMethodBeat.o(20599);
            return booleanValue;
        }
        boolean z = !progressAnimation.hasEnded();
        AppMethodBeat.o(20599);
        return z;
    }

    @Override
    public void start() {
        AppMethodBeat.i(20600);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6531, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20600);
            return;
        }
        // reset rewinds the animation so each start begins at the first frame; 1470 ms is one full
        // pass through the frames before it repeats.
        progressAnimation.reset();
        progressAnimation.setDuration(1470);
        startAnimation(progressAnimation);
        AppMethodBeat.o(20600);
    }

    @Override
    public void setVisibility(int v) {
        AppMethodBeat.i(20601);
        if (PatchProxy.proxy(new Object[]{new Integer(v)}, this, patchRedirect, false, 6532, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20601);
        } else {
            super.setVisibility(v);
            AppMethodBeat.o(20601);
        }
    }

    @Override
    public void onAttachedToWindow() {
        AppMethodBeat.i(20602);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6533, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20602);
            return;
        }
        super.onAttachedToWindow();
        // Stopping on both attach and detach means the view never carries a running animation
        // across a window change and always rests on the first frame.
        stop();
        AppMethodBeat.o(20602);
    }

    @Override
    public void onDetachedFromWindow() {
        AppMethodBeat.i(20603);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6534, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20603);
            return;
        }
        super.onDetachedFromWindow();
        stop();
        AppMethodBeat.o(20603);
    }

    @Override
    public void stop() {
        AppMethodBeat.i(20604);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6535, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20604);
            return;
        }
        // clearAnimation cancels progressAnimation; the first loaded frame then replaces whichever
        // frame it left showing.
        clearAnimation();
        if (drawables.size() > 0) {
            setImageDrawable(drawables.get(0));
        }
        AppMethodBeat.o(20604);
    }

    private void initAnimation() {
        AppMethodBeat.i(20605);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6536, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20605);
            return;
        }
        Animation anim = new Animation() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                AppMethodBeat.i(20608);
                if (PatchProxy.proxy(new Object[]{new Float(interpolatedTime), t}, this, patchRedirect, false, 6539, new Class[]{Float.TYPE, Transformation.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20608);
                    return;
                }
                try {
                    // The frame index scales elapsed time by size - 1: with 5 frames, time 0.5
                    // picks index 2 and only time 1.0 reaches index 4. Errors are printed rather
                    // than thrown so one bad frame does not break drawing.
                    ProgressImage.this.setImageDrawable((Drawable) ProgressImage.this.drawables.get((int) (((float) (ProgressImage.this.drawables.size() - 1)) * interpolatedTime)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppMethodBeat.o(20608);
            }
        };
        // -1 is Animation.INFINITE and mode 1 is Animation.RESTART, so each cycle starts again at
        // frame 0 rather than reversing; the linear interpolator gives every frame an equal share
        // of the cycle.
        anim.setRepeatCount(-1);
        anim.setRepeatMode(1);
        anim.setInterpolator(new LinearInterpolator());

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        this.progressAnimation = anim;
        AppMethodBeat.o(20605);
    }

    /**
     * Completion stops the loop and shows the resting frame; begin starts the loop. Neither reads
     * the layout argument.
     */
    public void onRefreshComplete(MaterialRefreshLayout layout) {
        AppMethodBeat.i(20606);
        if (PatchProxy.proxy(new Object[]{layout}, this, patchRedirect, false, 6537, new Class[]{MaterialRefreshLayout.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20606);
            return;
        }
        stop();
        AppMethodBeat.o(20606);
    }

    public void onRefreshBegin(MaterialRefreshLayout layout) {
        AppMethodBeat.i(20607);
        if (PatchProxy.proxy(new Object[]{layout}, this, patchRedirect, false, 6538, new Class[]{MaterialRefreshLayout.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20607);
            return;
        }
        start();
        AppMethodBeat.o(20607);
    }

    public void onRefreshMove(MaterialRefreshLayout layout) {
    }


}
