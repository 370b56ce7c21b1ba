/*
 * Maps animation progress t in [0,1] to eased progress, using the cubic curve chosen by the
 * EasingType given at construction.
 */
package com.mivetia.android.core.ui.animation;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

/**
 * Interpolator following one of the EasingType curves.
 */
public class EasingInterpolator implements Interpolator, TimeInterpolator {

    private final EasingType type;

    public EasingInterpolator(EasingType type) {
        this.type = type;
    }

    @Override
    public float getInterpolation(float t) {
        switch (type) {
            case CUBIC_IN:
                return t * t * t;
            case CUBIC_OUT:
                float f = t - 1;
                // Mirror of CUBIC_IN: at t = 0.5, f = -0.5 and the result is 0.875.
                return f * f * f + 1;
            case CUBIC_IN_OUT:
                // Two cubic halves that both give 0.5 at t = 0.5: t = 0.25 gives 0.0625 and t =
                // 0.75 gives 0.9375.
                if (t < 0.5f) {
                    return 4 * t * t * t;
                }
                float g = 2 * t - 2;
                return 0.5f * g * g * g + 1;
            default:
                // LINEAR lands here and returns t unchanged.
                return t;
        }
    }
}
