/*
 * Provides view helpers: reading the layout direction from the context's locale, testing whether
 * at least a third of a view's width and of its height is visible on screen, and enlarging a
 * view's touch area through its parent's TouchDelegate.
 */
package com.xiaomi.bn.utils.coreutils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Locale;

public class ViewUtils {
    public static ChangeQuickRedirect changeRedirect;

    /***
     * get current locale direction
     * @param context current activity context
     */
    public static boolean isLayoutRtl(Context context){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 924, new Class[]{Context.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Only the primary locale of the configuration is considered.
        Locale locale = configuration.locale;
        boolean isRtl = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
        return isRtl;
    }


    /**
     * 检查view 一定区域是不是可见， 必须卷入到view tree 后才能获得正确值
     *
     * @param view                 待检查view
     */
    public static boolean isViewVisible(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeRedirect, true, 938, new Class[]{View.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (view == null) {
            return false;
        }
        Rect curViewRect = new Rect();
        // getGlobalVisibleRect returns false when the view is entirely clipped. Otherwise it fills
        // the rect with the visible part.
        boolean visible = view.getGlobalVisibleRect(curViewRect);
        // Integer division: a view measured 300 wide needs at least 100 visible, and one measured
        // 0 passes this check trivially.
        boolean viewWidthCheck = ((curViewRect.right - curViewRect.left) >= view.getMeasuredWidth() / 3);
        boolean viewHeightCheck = ((curViewRect.bottom - curViewRect.top) >= view.getMeasuredHeight() / 3);
        return visible && viewWidthCheck && viewHeightCheck;
    }


    public static void expandTouchArea(final View targetView, int extended) {
        if (PatchProxy.proxy(new Object[]{targetView, new Integer(extended)}, null, changeRedirect, true, 941, new Class[]{View.class, int.class}, void.class).isSupported) {
            return;
        }
        // The parent must be a View. Posting defers the work to the parent's message queue, so the
        // hit rect is read after pending layout.
        View parent = (View) targetView.getParent();
        parent.post(() -> applyTouchDelegate(targetView, extended, parent));
    }

    private static void applyTouchDelegate(View targetView, int extended, View parent) {
        if (PatchProxy.proxy(new Object[]{targetView, new Integer(extended), parent}, null, changeRedirect, true, 942, new Class[]{View.class, int.class, View.class}, void.class).isSupported) {
            return;
        }
        Rect bounds = new Rect();
        // The hit rect is in the parent's coordinates, which is what a TouchDelegate set on the
        // parent expects.
        targetView.getHitRect(bounds);

        // Example: with extended 10, a hit rect of (0,0,100,50) becomes (-10,-10,110,60).
        bounds.top -= extended;
        bounds.bottom += extended;
        bounds.left -= extended;
        bounds.right += extended;

        TouchDelegate touchDelegate = new TouchDelegate(bounds, targetView);
        // A parent holds only one delegate, so calling this for another child of the same parent
        // replaces the earlier one.
        parent.setTouchDelegate(touchDelegate);
    }


}
