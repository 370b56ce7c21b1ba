/*
 * Image view that plays its drawable as a frame animation only while it is attached and visible:
 * attaching or becoming VISIBLE starts it, and detaching or any other visibility stops it. Each
 * method first offers the call to the patch redirect and skips its own body when that reports the
 * call as handled. Every exit path calls AppMethodBeat.o, so each AppMethodBeat.i stays paired.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class LoadingView extends AppCompatImageView {

    public static ChangeQuickRedirect patchRedirect;

    @Override
    public void onAttachedToWindow() {
        AppMethodBeat.i(20192);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5941, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20192);
            return;
        }
        super.onAttachedToWindow();
        startAnimation();
        AppMethodBeat.o(20192);
    }

    @Override
    public void onDetachedFromWindow() {
        AppMethodBeat.i(20193);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5942, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20193);
            return;
        }
        super.onDetachedFromWindow();
        stopAnimation();
        AppMethodBeat.o(20193);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        AppMethodBeat.i(20194);
        if (PatchProxy.proxy(new Object[]{changedView, new Integer(visibility)}, this, patchRedirect, false, 5943, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20194);
            return;
        }
        super.onVisibilityChanged(changedView, visibility);
        // INVISIBLE and GONE both stop the animation, and only VISIBLE restarts it. changedView
        // may be this view or an ancestor, so hiding a parent also stops it.
        if (visibility != VISIBLE) {
            stopAnimation();
        } else {
            startAnimation();
        }
        AppMethodBeat.o(20194);
    }

    public void startAnimation() {
        AppMethodBeat.i(20195);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5944, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20195);
            return;
        }
        // The drawable must be an AnimationDrawable or null, because any other drawable type makes
        // this cast throw ClassCastException. With no drawable set, nothing happens.
        AnimationDrawable rocketAnimation = (AnimationDrawable) getDrawable();
        if (rocketAnimation != null) {
            rocketAnimation.start();
        }
        AppMethodBeat.o(20195);
    }

    public void stopAnimation() {
        AppMethodBeat.i(20196);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5945, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20196);
            return;
        }
        AnimationDrawable rocketAnimation = (AnimationDrawable) getDrawable();
        if (rocketAnimation != null) {
            rocketAnimation.stop();
        }
        AppMethodBeat.o(20196);
    }

    /**
     * This two-argument constructor is the only one, so the view is built through XML inflation or
     * an explicit attribute set.
     */
    public LoadingView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
