/*
 * Heights come from the platform dimension and, on P and later, from the top activity's display
 * cutout. Colour and icon mode are set on an activity's window and decor view. Both spacing
 * helpers add the height each time they run, so calling one twice on a view pushes it down twice.
 */
package com.xiaomi.bn.utils.coreutils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Status bar helpers: its height, colour and icon mode, and room for it at the top of a view.
 */
public class StatusBarUtils {

    /**
     * The status bar height in px from the system dimension, 0 if there is none.
     */
    public static int getStatusBarHeight() {
        Resources resources = AppContext.getContext().getResources();
        // getIdentifier returns 0 when the dimension is not found, hence the 0 fallback.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The height of the display cutout at the top of the top activity's window, 0 without one.
     */
    public static int getNotchHeight() {
        Activity activity = AppContext.getTopActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // getRootWindowInsets is null until the decor view is attached, so a call before the
        // window is shown gives 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /**
     * Colours the status bar; alpha (0..255) darkens the colour with black, 0 keeps it as given.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with the translucent flag cleared and the
        // bar-background flag set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Example: colour 0x4080C0 with alpha 128 keeps 1 - 128/255 ≈ 0.498 of each channel,
        // giving rgb(32, 64, 96). The result is always opaque, because Color.rgb drops the input's
        // own alpha.
        window.setStatusBarColor(alpha == 0 ? color : mixAlpha(color, alpha));
    }

    /**
     * light true: dark icons for a light status bar; false: light icons.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The current flags are read and only the light-status-bar bit is changed, so other system
        // UI flags already set stay as they are.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Adds the status bar height to the view's top margin.
     */
    public static void addMarginTopEqualStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only margin layout params carry a top margin; with other params, or none, the view is
        // left unchanged.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight();
            view.setLayoutParams(params);
        }
    }

    /**
     * Adds the status bar height to the view's top padding, and to its height when that is fixed,
     * so its content sits below a see-through status bar.
     */
    public static void setPaddingSmart(View view) {
        if (view == null) {
            return;
        }
        int height = getStatusBarHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative and left alone. A fixed 100px height with a
        // 60px bar becomes 160px, so the content still gets 100px below the added padding.
        if (params != null && params.height > 0) {
            params.height += height;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Alpha 255 gives black and alpha 0 the same colour; the + 0.5 rounds to the nearest value
     * instead of truncating.
     */
    private static int mixAlpha(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * keep + 0.5), (int) (Color.green(color) * keep + 0.5),
                (int) (Color.blue(color) * keep + 0.5));
    }
}
