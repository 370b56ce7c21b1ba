/*
 * Switches an activity window between translucent and opaque by calling Activity's hidden
 * converters through reflection. SwipeBackProcessor calls convertToTranslucent when a drag starts
 * and convertFromTranslucent when the content slides back. Any failure is swallowed, so callers
 * never learn whether the switch happened.
 */
package com.mivetia.android.core.ui.swipeback;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Turns an activity's window translucent while it is swiped away (so the screen below shows) and
 * opaque again after; both go through Activity's hidden converters and do nothing where those
 * can't be reached.
 */
public final class SwipeBackUtils {

    private SwipeBackUtils() {
    }

    public static void convertFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable ignored) {
        }
    }

    public static void convertToTranslucent(Activity activity) {
        try {
            Class<?> listener = null;
            // The hidden listener type is found by a partial simple-name match, and the last
            // matching class wins. If none matches, listener stays null and the method lookup
            // below fails into the catch.
            for (Class<?> cls : Activity.class.getDeclaredClasses()) {
                if (cls.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = cls;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listener, android.app.ActivityOptions.class);
            method.setAccessible(true);
            // Both the listener and the options are passed as null.
            method.invoke(activity, null, null);
        } catch (Throwable ignored) {
        }
    }
}
