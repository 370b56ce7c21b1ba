/*
 * Shows one system toast at a time from any thread. Each public show turns its argument into text
 * and posts the work to the main looper, where the previous toast is cancelled and a new one is
 * made. When the toast has a view, the static style fields (gravity, offsets, text color and size,
 * background) are applied, each only when it differs from its unset value. toastRef holds the
 * current toast weakly so that cancel can reach it.
 */
package com.xiaomi.bn.utils.coreutils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.TextViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.xiaomi.bn.aop.AopAutoTrackHelper;

import java.lang.ref.WeakReference;

public final class ToastUtils2 {
    /**
     * Bound to the main looper, so show may be called from background threads.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A value of -1 means unset for these fields.
     */
    private static int gravity = -1, xOffset = -1, yOffset = -1;
    // -16777217 means that no color has been set
    private static int backgroundColor = -16777217;
    private static int backgroundRes = -1;
    private static int textColor = -16777217;
    private static int textSize = -1;
    /**
     * Weak, so a finished toast is not kept alive by this class.
     */
    private static WeakReference<Toast> toastRef;

    /**
     * Show the system toast.
     *
     * @param resId The resource id of text.
     */
    public static void show(int resId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId)}, null, changeRedirect, true, 882, new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        showResId(resId, Toast.LENGTH_SHORT);
    }

    /**
     * Show the system toast.
     *
     * @param pattern The format of text.
     * @param args    The args of text.
     */
    public static void show(String pattern, Object... args) {
        if (PatchProxy.proxy(new Object[]{pattern, args}, null, changeRedirect, true, 884, new Class[]{String.class, Object[].class}, void.class).isSupported) {
            return;
        }
        // With no arguments the pattern is shown as it is, so show("100%") displays "100%", while
        // show("%d%%", 5) is formatted to "5%".
        if (args != null && args.length == 0) {
            showToast(pattern, Toast.LENGTH_SHORT);
        } else {
            showFormatted(pattern, Toast.LENGTH_SHORT, args);
        }
    }

    /**
     * Cancel the toast.
     */
    public static void cancel() {
        if (PatchProxy.proxy(new Object[0], null, changeRedirect, true, 896, new Class[0], void.class).isSupported) {
            return;
        }
        // The reference is cleared only when the toast is still reachable.
        if (toastRef != null) {
            Toast toast = toastRef.get();
            if (toast != null) {
                toast.cancel();
                toastRef = null;
            }
        }
    }

    private static void showResId(final int resId, final int duration) {
        if (PatchProxy.proxy(new Object[]{new Integer(resId), new Integer(duration)}, null, changeRedirect, true, 898, new Class[]{int.class, int.class}, void.class).isSupported) {
            return;
        }
        // toString() drops any styling in the string resource.
        showToast(AppContext.getContext().getResources().getText(resId).toString(), duration);
    }

    private static void showFormatted(final String format, final int duration, final Object... args) {
        if (PatchProxy.proxy(new Object[]{format, new Integer(duration), args}, null, changeRedirect, true, 900, new Class[]{String.class, int.class, Object[].class}, void.class).isSupported) {
            return;
        }
        showToast(String.format(format, args), duration);
    }

    private static void showToast(final CharSequence text, final int duration) {
        if (PatchProxy.proxy(new Object[]{text, new Integer(duration)}, null, changeRedirect, true, 901, new Class[]{CharSequence.class, int.class}, void.class).isSupported) {
            return;
        }
        handler.post(new Runnable() {
            public static ChangeQuickRedirect changeRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 909, new Class[0], void.class).isSupported) {
                    return;
                }
                // Cancelling first makes the new toast replace the old one instead of waiting
                // behind it.
                cancel();
                Toast toast = Toast.makeText(AppContext.getContext(), text, duration);
                toastRef = new WeakReference<>(toast);
                // A text toast has no view for apps targeting Android 11 and later: shown unstyled.
                if (toast.getView() == null) {
                    AopAutoTrackHelper.show(toast);
                    toast.show();
                    return;
                }
                // Otherwise the system toast view holds a TextView with id android.R.id.message.
                TextView tvMessage = (TextView) toast.getView().findViewById(android.R.id.message);
                // Saves the system text color before setTextAppearance overwrites it, so it can be
                // restored when no custom color is set.
                int shadowColor = tvMessage.getCurrentTextColor();
                TextViewCompat.setTextAppearance(tvMessage, android.R.style.TextAppearance);
                if (ToastUtils2.textColor != -16777217) {
                    tvMessage.setTextColor(ToastUtils2.textColor);
                } else {
                    tvMessage.setTextColor(shadowColor);
                }
                if (ToastUtils2.textSize != -1) {
                    tvMessage.setTextSize((float) ToastUtils2.textSize);
                }
                // Setting any one of the three applies all three, with the others still at -1.
                if (ToastUtils2.gravity != -1 || ToastUtils2.xOffset != -1 || ToastUtils2.yOffset != -1) {
                    toast.setGravity(ToastUtils2.gravity, ToastUtils2.xOffset, ToastUtils2.yOffset);
                }
                ToastUtils2.applyBackground(toast, tvMessage);
                AopAutoTrackHelper.show(toast);
                toast.show();
            }
        });
    }

    private static void applyBackground(Toast toast, TextView tvMessage) {
        if (PatchProxy.proxy(new Object[]{toast, tvMessage}, null, changeRedirect, true, 906, new Class[]{Toast.class, TextView.class}, void.class).isSupported) {
            return;
        }
        View toastView = toast.getView();
        // A background resource wins over a color. The message view's own background is cleared so
        // that only the resource shows.
        if (backgroundRes != -1) {
            toastView.setBackgroundResource(backgroundRes);
            tvMessage.setBackgroundColor(Color.TRANSPARENT);
        } else if (backgroundColor != -16777217) {
            Drawable tvBg = toastView.getBackground();
            Drawable msgBg = tvMessage.getBackground();
            // SRC_IN keeps each drawable's shape and replaces its color. When both views have
            // drawables, only the outer one is tinted and the inner one is cleared, so the color
            // appears once.
            if (tvBg != null && msgBg != null) {
                tvBg.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
                tvMessage.setBackgroundColor(Color.TRANSPARENT);
            } else if (tvBg != null) {
                tvBg.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
            } else if (msgBg != null) {
                msgBg.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN));
            } else {
                // No drawable to tint, so a plain color is set.
                toastView.setBackgroundColor(backgroundColor);
            }
        }
    }

    public static ChangeQuickRedirect changeRedirect;
}
