/*
 * Holds process-wide auto-track settings in a lazily created singleton: which event types are
 * tracked, which View classes are excluded from click tracking, a child-count limit for list
 * items, and an optional dialog class name. Event-type checks are answered by set membership, so
 * any type not enabled counts as ignored. Per-view settings are not stored here but written as
 * tags on a View, or on a dialog's decor view, keyed by resource IDs for other code to read.
 */
package com.xiaomi.bn.aop.track;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.collection.ArraySet;

import com.xiaomi.bn.aop.R;
import com.xiaomi.bn.aop.util.AopLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AopAutoTrackConfig {
    /**
     * 需要被忽略的 ViewClassName
     */
    private List<Class> mIgnoredViewTypeList;

    /**
     * 需要被自动追踪的事件类型
     */
    private Set<String> mAutoTrackType;

    /**
     * 最多提取 ListView/GradView 等控件中的子控件文本数量
     */
    private int mMaxContentLength;

    /**
     * Class name tried first by getDialogClass; null means only the fallback class names are
     * tried.
     */
    private String mAlertDialogClassName;


    /**
     * 单例模式
     */
    public static class Holder {
        /**
         * Created when Holder is first initialized, on the first getInstance call; class
         * initialization makes this thread-safe.
         */
        static final AopAutoTrackConfig INSTANCE = new AopAutoTrackConfig();

        private Holder() {
        }
    }

    private AopAutoTrackConfig() {
        mAutoTrackType = new ArraySet<>();
        mIgnoredViewTypeList = new ArrayList<>();
        mMaxContentLength = -1;
        mAlertDialogClassName = null;
        // Each instance starts with the four default event types enabled; no method shown removes
        // a type once added.
        enableAutoTrack();
    }

    public static AopAutoTrackConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 开启默认的自动追踪事件类型
     */
    public void enableAutoTrack() {
        Set<String> eventSet = new ArraySet<>();
        eventSet.add(AutoTrackEventType.APP_START);
        eventSet.add(AutoTrackEventType.APP_END);
        eventSet.add(AutoTrackEventType.APP_CLICK);
        eventSet.add(AutoTrackEventType.APP_VIEW_SCREEN);


        enableAutoTrack(eventSet);
    }

    /**
     * Adds to the enabled set rather than replacing it; null adds nothing, and duplicates are
     * absorbed by the set.
     */
    public void enableAutoTrack(Set<String> autoTrackTypes) {
        try {
            if (autoTrackTypes == null) {
                autoTrackTypes = new ArraySet<>();
            }
            mAutoTrackType.addAll(autoTrackTypes);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * 某个自动追踪的事件类型是否被忽略
     *
     * @param autoTrackEventType 某个自动事件类型
     * @return true 忽略，false 不忽略
     */
    public boolean isAutoTrackEventTypeIgnored(String autoTrackEventType) {
        // Ignored means not enabled: with the defaults, "$AppClick" gives false and any other
        // string gives true.
        return !mAutoTrackType.contains(autoTrackEventType);

    }

    /**
     * Returns the live list, so changes made by callers alter this config directly.
     */
    public List<Class> getIgnoredViewTypeList() {
        if (mIgnoredViewTypeList == null) {
            mIgnoredViewTypeList = new ArrayList<>();
        }
        return mIgnoredViewTypeList;
    }

    /**
     * 增加 View.onclick auto track 忽略的 view class
     *
     * @param ignoredClassName view class name
     */
    public void ignoreViewType(Class ignoredClassName) {
        if (ignoredClassName == null) {
            return;
        }

        if (mIgnoredViewTypeList == null) {
            mIgnoredViewTypeList = new ArrayList<>();
        }

        // Keeps each class at most once, compared with equals.
        if (!mIgnoredViewTypeList.contains(ignoredClassName)) {
            mIgnoredViewTypeList.add(ignoredClassName);
        }
    }

    /**
     * 忽略指定的 View，不进行 View.onclick auto track
     *
     * @param view 指定的 View
     */
    public void ignoreView(View view) {
        if (view != null) {
            // "1" marks the view as ignored; the two-argument overload writes "0" to un-ignore
            // instead of clearing the tag.
            view.setTag(R.id.aop_tag_view_ignore, "1");
        }
    }

    /**
     * 是否忽略指定的 View，不进行 View.onclick auto track
     *
     * @param view   指定的 View
     * @param ignore 是否忽略
     */
    public void ignoreView(View view, boolean ignore) {
        if (view != null) {
            view.setTag(R.id.aop_tag_view_ignore, ignore ? "1" : "0");
        }
    }

    public void setAlertDialogClassName(String alertDialogClassName) {
        this.mAlertDialogClassName = alertDialogClassName;
    }


    /**
     * 给指定的 View 设置一个唯一 ID
     *
     * @param view View
     * @param id   指定 ID
     */
    public void setViewID(View view, String id) {
        // A null view or a null or empty ID is skipped, leaving any earlier tag in place.
        if (view != null && !TextUtils.isEmpty(id)) {
            view.setTag(R.id.aop_tag_view_id, id);
        }
    }

    /**
     * 给指定的 View 设置一个唯一 ID
     *
     * @param dialog Dialog
     * @param id     指定 ID
     */
    public void setViewID(Dialog dialog, String id) {
        try {
            if (dialog != null && !TextUtils.isEmpty(id)) {
                if (dialog.getWindow() != null) {
                    // A Dialog is not a View, so the ID is put on its window's decor view.
                    dialog.getWindow().getDecorView().setTag(R.id.aop_tag_view_id, id);
                }
            }
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * 给指定的 View 设置一个唯一 ID
     *
     * @param alertDialog AlertDialog
     * @param id          指定 ID
     */
    public void setViewID(Object alertDialog, String id) {
        if (alertDialog == null) {
            return;
        }
        try {
            // Only objects of the resolved AlertDialog class get an ID; anything else returns
            // silently.
            Class AlertDialogClass = getDialogClass();
            if (AlertDialogClass == null) {
                return;
            }
            if (!AlertDialogClass.isInstance(alertDialog)) {
                return;
            }
            if (!TextUtils.isEmpty(id)) {
                // getWindow is looked up reflectively because the dialog class is only known at
                // runtime; a missing method throws NoSuchMethodException, which the catch logs.
                Method method = alertDialog.getClass().getMethod("getWindow");
                if (method == null) {
                    return;
                }
                Window window = (Window) method.invoke(alertDialog);
                if (window != null) {
                    window.getDecorView().setTag(R.id.aop_tag_view_id, id);
                }

            }
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }


    /**
     * Tries class names in order and returns the first that loads: the configured name, then the
     * fixed fallback names below; null if none loads. Each call resolves again through
     * Class.forName, and nothing is cached.
     */
    public Class<?> getDialogClass() {
        Class<?> AlertDialogCompatClass = null;
        if (mAlertDialogClassName != null) {
            try {
                AlertDialogCompatClass = Class.forName(mAlertDialogClassName);
            } catch (Exception e) {
                //ignore
            }
        }
        if (AlertDialogCompatClass == null) {
            try {
                AlertDialogCompatClass = Class.forName("miui.support.app.AlertDialog");
            } catch (Exception e) {
                //ignore
            }
        }
        if (AlertDialogCompatClass == null) {
            try {
                AlertDialogCompatClass = Class.forName("androidx.appcompat.app.AlertDialog");
            } catch (Exception e) {
                //ignore
            }
        }
        if (AlertDialogCompatClass == null) {
            try {
                AlertDialogCompatClass = Class.forName("androidx.appcompat.app.AlertDialog");
            } catch (Exception e) {
                //ignore
            }
        }
        return AlertDialogCompatClass;
    }

    /**
     * Fragment 中的 RecyclerView 等控件，触发 item 点击事件时，遍历时最多获取 children 的个数
     *
     * @return 最大 children 个数
     */
    public int getMaxContentLength() {
        // Returns -1 unless setMaxContentLength was called.
        return mMaxContentLength;
    }

    /**
     * 设置 Fragment 中的 RecyclerView 等控件，触发 item 点击事件时，遍历时最多获取 children 的个数。默认为 -1
     *
     * @param maxContentLength 要设置的值
     */
    public void setMaxContentLength(int maxContentLength) {
        // No range check; any int, including negatives, is stored as given.
        this.mMaxContentLength = maxContentLength;
    }

    /**
     * SOURCE retention drops the annotation at compile time, while its String constants stay
     * usable as plain event names.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AutoTrackEventType {
        // App 开始启动
        String APP_START = "$AppStart";
        // App 结束运行
        String APP_END = "$AppEnd";
        // App 点击事件
        String APP_CLICK = "$AppClick";
        // App 浏览页面
        String APP_VIEW_SCREEN = "$AppViewScreen";

    }

}
