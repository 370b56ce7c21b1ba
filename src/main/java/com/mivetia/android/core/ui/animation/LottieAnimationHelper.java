/*
 * Wraps LottieAnimationView.setAnimation in a null check and a catch-all, so a missing view or a
 * resource that fails to load never throws to the caller.
 */
package com.mivetia.android.core.ui.animation;

import androidx.annotation.RawRes;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Sets a raw-resource animation on a LottieAnimationView; an animation that can't be loaded
 * leaves the view empty instead of failing the screen.
 */
public final class LottieAnimationHelper {

    private LottieAnimationHelper() {
    }

    public static void setAnimation(LottieAnimationView view, @RawRes int rawRes) {
        if (view == null) {
            return;
        }
        try {
            view.setAnimation(rawRes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
