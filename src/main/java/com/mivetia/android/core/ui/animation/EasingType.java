/*
 * Names the curves EasingInterpolator switches on; LINEAR leaves progress unchanged.
 */
package com.mivetia.android.core.ui.animation;

/**
 * Easing curves of EasingInterpolator.
 */
public enum EasingType {
    LINEAR, CUBIC_IN, CUBIC_OUT, CUBIC_IN_OUT
}
