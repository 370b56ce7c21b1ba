/*
 * Switches an activity's status bar to dark icons by trying, in order, a MIUI extra window flag, a
 * Meizu private layout field and the platform system UI flags, stopping at the first approach that
 * succeeds. The two vendor helpers use reflection and report failure by returning false, which
 * sends setLightStatusBar on to the next approach.
 */
package com.sdk.base.framework.util.app;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.reflect.Field;

public class StatusBarUtil {
    static {
        AppMethodBeat.i(14245);
        StatusBarUtil.class.getCanonicalName();
        AppMethodBeat.o(14245);
    }

    // Tries the MIUI flag, then the Meizu flag, then the platform flags for dark status bar icons.
    public static void setLightStatusBar(Activity activity) {
        AppMethodBeat.i(14242);
        // Below API 19 nothing is changed. When a vendor helper returns true the method ends at
        // once and adds no further flags of its own.
        if (Build.VERSION.SDK_INT >= 19) {
            if (setMiuiDarkMode(activity, true)) {
                AppMethodBeat.o(14242);
                return;
            } else if (setMeizuDarkMode(activity.getWindow(), true)) {
                AppMethodBeat.o(14242);
                return;
            } else if (Build.VERSION.SDK_INT >= 23) {
                // 8192 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (dark icons) and 1024 is
                // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, which lets content draw under the status bar.
                // Together they replace any visibility flags set earlier.
                activity.getWindow().getDecorView().setSystemUiVisibility(8192 | 1024);
                AppMethodBeat.o(14242);
                return;
            } else if (Build.VERSION.SDK_INT >= 21) {
                // API 21 and 22 have no light-status-bar flag, so this adds
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS (Integer.MIN_VALUE is bit 31) and sets
                // FLAG_TRANSLUCENT_STATUS (67108864) instead.
                activity.getWindow().addFlags(Integer.MIN_VALUE);
                activity.getWindow().setFlags(67108864, 67108864);
            }
            // Reached only on API 19 to 22 after both vendor attempts fail; 256 is
            // SYSTEM_UI_FLAG_LAYOUT_STABLE.
            activity.getWindow().getDecorView().setSystemUiVisibility(256);
        }
        AppMethodBeat.o(14242);
    }

    private static boolean setMeizuDarkMode(Window window, boolean dark) {
        boolean result;
        AppMethodBeat.i(14243);
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(0);
        }
        if (window != null) {
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // These fields exist only on that vendor's builds; elsewhere getDeclaredField
                // throws and the method returns false. The dark-icon bit is ORed into meizuFlags
                // so existing bits survive, and setAttributes applies the change.
                Field darkFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field flagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlagField.setAccessible(true);
                flagsField.setAccessible(true);
                int darkIconFlag = darkFlagField.getInt(null);
                int meizuFlags = flagsField.getInt(attributes);
                flagsField.setInt(attributes, darkIconFlag | meizuFlags);
                window.setAttributes(attributes);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        } else {
            result = false;
        }
        AppMethodBeat.o(14243);
        return result;
    }

    private static boolean setMiuiDarkMode(Activity activity, boolean dark) {
        AppMethodBeat.i(14244);
        boolean result = false;
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            window.setStatusBarColor(0);
        }
        if (window != null) {
            Class windowClass = window.getClass();
            try {
                // A missing MIUI class or field, or a window without setExtraFlags, makes this
                // return false so the caller tries the Meizu path next.
                Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int flag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
                windowClass.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE}).invoke(window, new Object[]{Integer.valueOf(flag), Integer.valueOf(flag)});
            } catch (Exception e) {
                AppMethodBeat.o(14244);
                return false;
            }
            result = true;
            try {
                // After a MIUI success, API 23 and up also get the platform light-status-bar
                // flags. A failure here is ignored and the result stays true.
                if (Build.VERSION.SDK_INT >= 23) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(8192 | 1024);
                }
            } catch (Exception e) {
            }
        }
        AppMethodBeat.o(14244);
        return result;
    }
}
