/*
 * Supports fragment-aware tracking without a compile-time dependency on androidx.fragment.
 * traverseView stamps a fragment name onto the views under a fragment's content view, and
 * AopUtil.getFragmentNameFromView later reads it back by walking up the tree. The other methods
 * inspect a fragment object only through reflection. Each query returns false or null when the
 * class or method is missing or the call fails, so callers get a default instead of an exception.
 */
package com.xiaomi.bn.aop.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.bn.aop.R;

import java.lang.reflect.Method;

public class FragmentUtil {

    /**
     * Private constructor keeps the class to static use only.
     */
    private FragmentUtil() {
    }

    // aop_tag_fragment_name to view
    public static void traverseView(@Nullable String fragmentName, @Nullable ViewGroup contentView) {
        // Groups are tagged after their children, so every descendant carries the name, not only
        // leaves. ListView, GridView, Spinner and RadioGroup are tagged themselves, but their
        // children are not visited. The walk is a single pass, so views added later get no tag.
        try {
            // An empty name or a missing root leaves the tree untouched.
            if (TextUtils.isEmpty(fragmentName)) {
                return;
            }
            if (contentView == null) {
                return;
            }
            int childCount = contentView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = contentView.getChildAt(i);
                if (child instanceof ListView || child instanceof GridView || child instanceof Spinner || child instanceof RadioGroup) {
                    child.setTag(R.id.aop_tag_fragment_name, fragmentName);
                } else if (child instanceof ViewGroup) {
                    traverseView(fragmentName, (ViewGroup) child);
                    child.setTag(R.id.aop_tag_fragment_name, fragmentName);
                } else {
                    child.setTag(R.id.aop_tag_fragment_name, fragmentName);
                }
            }
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }

    }

    public static boolean isFragment(@NonNull Object object) {

        Class<?> fragmentXClass = null;
        Class<?> fragmentClass = null;
        try {
            fragmentXClass = Class.forName("androidx.fragment.app.Fragment");
        } catch (Exception ignored) {

        }
        try {
            fragmentClass = Class.forName("androidx.fragment.app.Fragment");
        } catch (Exception ignored) {

        }

        if (fragmentXClass == null && fragmentClass == null) {
            return false;
        }
        try {
            if (fragmentXClass != null && fragmentXClass.isInstance(object)) {
                return true;
            } else if (fragmentClass != null && fragmentClass.isInstance(object)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public static Object getParentFragment(@NonNull Object object) {
        // Returns whatever getParentFragment() yields: null for a top-level fragment, or when the
        // method is absent or throws.
        Object parentFragment = null;
        try {
            Method method = object.getClass().getMethod("getParentFragment");
            if (method != null) {
                parentFragment = method.invoke(object);
            }
        } catch (Exception ignored) {
        }
        return parentFragment;
    }

    public static boolean fragmentGetUserVisibleHint(@NonNull Object object) {
        // Falls back to false when the method is missing or fails, so callers treat an unknown
        // state as not visible.
        boolean isUserVisibleHint = false;
        try {
            Method method = object.getClass().getMethod("getUserVisibleHint");
            if (method != null) {
                isUserVisibleHint = (boolean) method.invoke(object);
            }
        } catch (Exception ignored) {
        }
        return isUserVisibleHint;
    }

    public static boolean fragmentIsHidden(@NonNull Object object) {
        // Falls back to false, so a failed lookup reads as not hidden.
        boolean isHidden = false;
        try {
            Method method = object.getClass().getMethod("isHidden");
            if (method != null) {
                isHidden = (boolean) method.invoke(object);
            }
        } catch (Exception ignored) {
        }
        return isHidden;
    }

    public static boolean fragmentIsResumed(@NonNull Object object) {
        // Falls back to false, so a failed lookup reads as not resumed.
        boolean isResumed = false;
        try {
            Method method = object.getClass().getMethod("isResumed");
            if (method != null) {
                isResumed = (boolean) method.invoke(object);
            }
        } catch (Exception ignored) {
        }
        return isResumed;
    }

}
