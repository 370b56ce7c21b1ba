/*
 * Image view that works as an Animatable refresh indicator. start plays the held view Animation
 * for 1470 ms, and isRunning reports whether that animation has not yet ended. stop clears the
 * animation and shows the first drawable of the held list as the idle frame. Attaching to a window
 * and detaching from one both call stop, so the indicator is idle whenever it enters or leaves the
 * view tree.
 */
package com.mivetia.android.core.ui.refresh;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

public class RefreshImage extends AppCompatImageView implements Animatable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used by start, stop and isRunning without a null check, so it must be non-null before any of
     * them runs.
     */
    private Animation animation;
    /**
     * Frames for the indicator; index 0 is the idle image that stop shows.
     */
    private List<Drawable> drawables;

    @Override
    public boolean isRunning() {
        AppMethodBeat.i(20697);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6671, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean patched = (Boolean) proxyResult.result;
            AppMethodBeat.o(20697);
            return patched;
        }
        // Running simply means the animation has not reported its end yet.
        boolean result = !animation.hasEnded();
        AppMethodBeat.o(20697);
        return result;
    }

    @Override
    public void start() {
        AppMethodBeat.i(20698);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6672, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20698);
            return;
        }
        // reset rewinds the animation so that a repeated start plays from the beginning, and the
        // duration is set again on every start.
        animation.reset();
        animation.setDuration(1470);
        startAnimation(animation);
        AppMethodBeat.o(20698);
    }

    @Override
    public void setVisibility(int visibility) {
        AppMethodBeat.i(20699);
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, changeQuickRedirect, false, 6673, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20699);
        } else {
            super.setVisibility(visibility);
            AppMethodBeat.o(20699);
        }
    }

    @Override
    public void onAttachedToWindow() {
        AppMethodBeat.i(20700);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6674, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20700);
        } else {
            super.onAttachedToWindow();
            // Forces the idle frame each time the view is attached.
            stop();
            AppMethodBeat.o(20700);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        AppMethodBeat.i(20701);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6675, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20701);
        } else {
            super.onDetachedFromWindow();
            // Stopping here leaves the view idle as it leaves the window.
            stop();
            AppMethodBeat.o(20701);
        }
    }

    @Override
    public void stop() {
        AppMethodBeat.i(20702);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6676, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20702);
            return;
        }
        // clearAnimation cancels what start began; with an empty list the current image stays as
        // it is.
        clearAnimation();
        if (drawables.size() > 0) {
            setImageDrawable(drawables.get(0));
        }
        AppMethodBeat.o(20702);
    }

    public RefreshImage(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
