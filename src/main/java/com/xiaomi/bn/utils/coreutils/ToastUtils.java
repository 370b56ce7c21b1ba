/*
 * Shows Android toasts from any thread through one shared instance held by InstanceHolder. The
 * static show methods narrow down to showTextFull. The resource-id variants first resolve their
 * text through AppContext, and the defaults are duration 0 (Toast.LENGTH_SHORT) and gravity 17
 * (Gravity.CENTER). showToastOnMainThread posts the work to a main-looper Handler. There a single
 * Toast is created on first use and reused afterwards, so successive messages all go through the
 * same Toast object.
 */
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.aop.AopAutoTrackHelper;

/**
 * 界面Toast提示
 */
public class ToastUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily, and read or written only inside the Runnable posted to the main looper,
     * which keeps all access on one thread.
     */
    private Toast toast = null;
    private Handler handler;

    /**
     * Toast 静态内部类单例
     */
    public static class InstanceHolder {
        /**
         * Built the first time InstanceHolder is touched, which happens on the first showTextFull
         * call; class initialization creates it exactly once.
         */
        public static final ToastUtils INSTANCE = new ToastUtils();
    }

    public ToastUtils() {
        // Binding to the main looper lets callers on background threads hand UI work to the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 显示toast
     *
     * @param resId 提示内容
     */
    public static void showToast(final int resId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(resId)}, null, changeQuickRedirect, true, 872, new Class[]{Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // 17 is Gravity.CENTER, applied to the toast's text alignment.
        showToastWithGravity(resId, 17);
    }

    /**
     * 显示toast
     *
     * @param resId   提示内容
     * @param gravity Toast位置
     */
    public static void showToastWithGravity(final int resId, final int gravity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(resId), new Integer(gravity)}, null, changeQuickRedirect, true, 873, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        showToastFull(resId, 0, gravity);
    }

    /**
     * 显示toast
     *
     * @param resId    提示内容
     * @param duration 持续时长
     * @param gravity  Toast位置
     */
    public static void showToastFull(final int resId, final int duration, final int gravity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(resId), new Integer(duration), new Integer(gravity)}, null, changeQuickRedirect, true, 874, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Without a context no string can be resolved, so the call is dropped silently.
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        // getString throws Resources.NotFoundException for an id that is not a string resource,
        // and that exception surfaces on the caller's thread.
        showTextFull(context.getString(resId), duration, gravity);
    }

    /**
     * 显示Toast
     *
     * @param text 提示内容
     */
    public static void showText(final CharSequence text) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text}, null, changeQuickRedirect, true, 875, new Class[]{CharSequence.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        showTextFull(text, 0, 17);
    }

    /**
     * 显示Toast
     *
     * @param text    提示内容
     * @param gravity Toast位置
     * @see Gravity for more detail
     */
    public static void showTextWithGravity(final CharSequence text, final int gravity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, new Integer(gravity)}, null, changeQuickRedirect, true, 876, new Class[]{CharSequence.class, Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        showTextFull(text, 0, gravity);
    }

    /**
     * 显示toast
     *
     * @param text     提示内容
     * @param duration 持续时长
     * @param gravity  Toast位置
     * @see Gravity for more detail
     */
    public static void showTextFull(final CharSequence text, int duration, final int gravity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, new Integer(duration), new Integer(gravity)}, null, changeQuickRedirect, true, 877, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        InstanceHolder.INSTANCE.showToastOnMainThread(text, duration, gravity);
    }

    private void showToastOnMainThread(final CharSequence text, final int duration, final int gravity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{text, new Integer(duration), new Integer(gravity)}, this, changeQuickRedirect, false, 878, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Null text is dropped here, before anything is posted.
        if (text == null) {
            return;
        }
        this.handler.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 880, new Class[0], Void.TYPE);
                if (proxy.isSupported) {
                    return;
                }
                // Checked again on the main thread; a null context at this point drops the
                // message.
                Context context = AppContext.getContext();
                if (context == null) {
                    return;
                }
                // First use: create the Toast and apply gravity once.
                if (ToastUtils.this.toast == null) {
                    ToastUtils.this.toast = Toast.makeText(context, text, duration);
                    ToastUtils.this.applyToastGravity(ToastUtils.this.toast, gravity);
                    Toast toast = ToastUtils.this.toast;
                    AopAutoTrackHelper.show(toast);
                    toast.show();
                    return;
                }
                // Reuse path: only text and duration are updated, so this call's gravity is not
                // applied and the first call's gravity stays in effect.
                ToastUtils.this.toast.setText(text);
                ToastUtils.this.toast.setDuration(duration);
                Toast toast2 = ToastUtils.this.toast;
                // On both paths, AopAutoTrackHelper.show receives the toast immediately before
                // each show.
                AopAutoTrackHelper.show(toast2);
                toast2.show();
            }
        });
    }

    /**
     * Aligns the text inside the toast's TextView rather than moving the toast on screen; a
     * gravity of -1 leaves the alignment unchanged.
     */
    private void applyToastGravity(Toast toast, int gravity) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{toast, new Integer(gravity)}, this, changeQuickRedirect, false, 879, new Class[]{Toast.class, Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (toast == null || gravity == -1) {
            return;
        }
        View view = toast.getView();
        // getView can return null; instanceof is false for null, so a toast without a ViewGroup
        // view is left as it is.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup2 = (ViewGroup) view;
        int count = viewGroup2.getChildCount();
        // Only direct children are searched, and the loop stops at the first TextView it finds.
        for (int i = 0; i < count; i++) {
            View view2 = viewGroup2.getChildAt(i);
            if (view2 instanceof TextView) {
                ((TextView) view2).setGravity(gravity);
                return;
            }
        }
    }
}
