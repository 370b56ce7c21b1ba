/*
 * Gathers what auto-tracking needs from a view or activity: the hosting Activity, a
 * fragment-qualified screen name, a resource-name id for the view or its nearest parent that has
 * one, the visible text under a view group, a page title, and whether a view is excluded. Much
 * per-view data travels through view tags: injectAopTagToView and setViewProperties write them,
 * FragmentUtil.traverseView writes the fragment name, and the getters here read them back.
 * Exclusion rules come from AopAutoTrackConfig's ignored-type list plus a per-view tag. Most
 * methods catch exceptions and return null, a default or a partial result instead of throwing.
 */
package com.xiaomi.bn.aop.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.bn.aop.R;
import com.xiaomi.bn.aop.track.AopAutoTrackConfig;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AopUtil {

    @Nullable
    public static Activity getActivityFromContext(@Nullable Context context) {

        Context tempContext = context;

        Activity result = null;
        while (result == null && tempContext != null) {
            if (tempContext instanceof Activity) {
                result = (Activity) tempContext;
                break;
            }
            if (tempContext instanceof ContextWrapper) {
                tempContext = ((ContextWrapper) tempContext).getBaseContext();
            } else {
                tempContext = null;
            }
        }
        return result;
    }

    /**
     * Walks up from the view until it or some ancestor carries the fragment-name tag, then writes
     * that name into SCREEN_NAME, appending to an existing value with "|": screen "Main" and
     * fragment "Home" give "Main|Home". If no ancestor has the tag, properties stay unchanged.
     */
    public static void getFragmentNameFromView(@Nullable View view, @NonNull JSONObject properties) {
        if (view == null) return;
        try {
            String fragmentName = (String) view.getTag(R.id.aop_tag_fragment_name);
            if (!TextUtils.isEmpty(fragmentName)) {
                String screenName = properties.optString(AopConstants.SCREEN_NAME);
                if (!TextUtils.isEmpty(screenName)) {
                    properties.put(AopConstants.SCREEN_NAME, String.format(Locale.CHINA, "%s|%s", screenName, fragmentName));
                } else {
                    properties.put(AopConstants.SCREEN_NAME, fragmentName);
                }
            } else {
                ViewParent viewParent = view.getParent();
                // Recursion ends at a parent that is not a ViewGroup, which is where the view tree
                // stops.
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    getFragmentNameFromView((ViewGroup) viewParent, properties);
                }
            }
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }

    }

    @Nullable
    public static String getViewOrParentId(View view) {
        String viewId = getViewId(view);
        if (viewId == null) {
            viewId = getViewParentId(view);
            if (viewId != null) {
                viewId = "p_" + viewId;
            }
        }
        return viewId;
    }

    @Nullable
    public static String getViewId(View view) {
        String viewId = null;
        try {
            viewId = (String) view.getTag(R.id.aop_tag_view_id);
            if (TextUtils.isEmpty(viewId)) {
                if (view.getId() != View.NO_ID) {
                    viewId = view.getContext().getResources().getResourceEntryName(view.getId());
                }
            }
        } catch (Exception ignore) {
        }
        return viewId;
    }

    /**
     * 逐级向上查找第一个设置了 id 的父 view，返回其资源名
     */
    @Nullable
    public static String getViewParentId(View view) {
        try {
            while (view != null && view.getParent() != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    int parentId = group.getId();
                    if (parentId != View.NO_ID) {
                        return view.getContext().getResources().getResourceEntryName(parentId);
                    }
                    // Step up one level so the next pass checks the grandparent.
                    view = group;
                } else {
                    return null;
                }
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * 判断是否需要忽略view
     * 1. 如果类在要忽略的list中
     * 2. 如果类的父类在要忽略的list中
     *
     * @param viewClass view类
     * @return true: 忽略 false：不忽略
     */
    public static boolean isViewIgnored(Class viewClass) {
        // A null class counts as ignored. The match uses isAssignableFrom, so listing a supertype
        // excludes all its subclasses: listing TextView also ignores Button. Any exception also
        // counts as ignored.
        if (viewClass == null) {
            return true;
        }
        try {
            List<Class> ignoredViewList = AopAutoTrackConfig.getInstance().getIgnoredViewTypeList();
            if (ignoredViewList != null) {
                for (Class clazz : ignoredViewList) {
                    if (clazz.isAssignableFrom(viewClass)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    public static boolean isViewIgnored(View view) {
        // Applies the same type check, then the per-view tag: only the string "1" under
        // aop_tag_view_ignore marks the view as ignored, and any other value or no tag gives
        // false. If an exception occurs, the view is treated as ignored.
        if (view == null) {
            return true;
        }
        try {
            List<Class> ignoredViewList = AopAutoTrackConfig.getInstance().getIgnoredViewTypeList();
            if (ignoredViewList != null) {
                for (Class clazz : ignoredViewList) {
                    if (clazz.isAssignableFrom(view.getClass())) {
                        return true;
                    }
                }
            }
            Object viewIgnored = view.getTag(R.id.aop_tag_view_ignore);
            return "1".equals(viewIgnored);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
        return true;
    }

    // 将view树上所有的text都拿下来
    @NonNull
    public static String traverseView(@NonNull StringBuilder viewText, @Nullable ViewGroup viewGroup) {
        // Works depth-first and appends each visible leaf's text plus "-" into the shared builder,
        // returning its contents. Nested calls write into the same builder, so their return value
        // is not needed. A group holding a TextView "OK" and an ImageView described "close" gives
        // "OK-close-". A view that is not VISIBLE drops its whole subtree. The ignore check
        // applies only to leaves, and an exception stops the walk while keeping the text gathered
        // so far.
        try {
            if (viewGroup == null) {
                return viewText.toString();
            }
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                //ignore invisible view as the user can't see them
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (child instanceof ViewGroup) {
                    traverseView(viewText, (ViewGroup) child);
                } else {
                    //ignore views configured to be ignored
                    if (AopUtil.isViewIgnored(child)) {
                        continue;
                    }
                    CharSequence text = null;

                    // SwitchCompat is looked up by name so this code runs without
                    // androidx.appcompat on the classpath; in that case the class stays null and
                    // its branch is skipped.
                    Class<?> switchCompatClass = null;
                    try {
                        switchCompatClass = Class.forName("androidx.appcompat.widget.SwitchCompat");
                    } catch (Exception ignored) {
                    }
                    if (switchCompatClass == null) {
                        try {
                            switchCompatClass = Class.forName("androidx.appcompat.widget.SwitchCompat");
                        } catch (Exception ignored) {
                        }
                    }

                    // Subclasses come before their parents: CheckBox, SwitchCompat, RadioButton
                    // and ToggleButton before Button, and Button and CheckedTextView before
                    // TextView. A switch reports its on or off label according to its checked
                    // state.
                    if (child instanceof CheckBox) {
                        text = ((CheckBox) child).getText();
                    } else if (switchCompatClass != null && switchCompatClass.isInstance(child)) {
                        boolean isChecked = ((CompoundButton) child).isChecked();
                        if (isChecked) {
                            Method getTextOn = child.getClass().getMethod("getTextOn");
                            text = (String) getTextOn.invoke(child);
                        } else {
                            Method getTextOff = child.getClass().getMethod("getTextOff");
                            text = (String) getTextOff.invoke(child);
                        }
                    } else if (child instanceof RadioButton) {
                        text = ((RadioButton) child).getText();
                    } else if (child instanceof ToggleButton) {
                        ToggleButton toggle = (ToggleButton) child;
                        boolean isChecked = toggle.isChecked();
                        text = isChecked ? toggle.getTextOn() : toggle.getTextOff();
                    } else if (child instanceof Button) {
                        text = ((Button) child).getText();
                    } else if (child instanceof CheckedTextView) {
                        text = ((CheckedTextView) child).getText();
                    } else if (child instanceof TextView) {
                        text = ((TextView) child).getText();
                    } else if (child instanceof ImageView) {//1.取ImageView的contentDescription属性
                        ImageView imageView = (ImageView) child;
                        if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                            text = imageView.getContentDescription().toString();
                        }
                    }
                    // Null or empty text adds nothing, not even the separator.
                    if (!TextUtils.isEmpty(text)) {
                        viewText.append(text.toString());
                        viewText.append("-");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewText.toString();
    }

    public static void setViewProperties(@NonNull View view, @NonNull JSONObject object) {
        // Stores the JSON object under the click-extra tag. injectAopTagToView writes the same tag
        // with a String from a layout attribute, so whichever runs last wins, and readers may find
        // either type.
        if (view == null || object == null) {
            return;
        }
        view.setTag(R.id.aop_tag_view_click_ex, object);
    }

    @Nullable
    public static String getActivityTitle(@Nullable Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            String activityTitle = null;
            if (!TextUtils.isEmpty(activity.getTitle())) {
                activityTitle = activity.getTitle().toString();
            }

            String toolbarTitle = getToolbarTitle(activity);
            if (!TextUtils.isEmpty(toolbarTitle)) {
                activityTitle = toolbarTitle;
            }

            if (TextUtils.isEmpty(activityTitle)) {
                PackageManager packageManager = activity.getPackageManager();
                if (packageManager != null) {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), 0);
                    if (activityInfo != null) {
                        if (!TextUtils.isEmpty(activityInfo.loadLabel(packageManager))) {
                            activityTitle = activityInfo.loadLabel(packageManager).toString();
                        }
                    }
                }
            }
            return activityTitle;
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
        return null;
    }

    @Nullable
    public static String getToolbarTitle(@NonNull Activity activity) {
        //获取ActionBar
        try {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                if (!TextUtils.isEmpty(actionBar.getTitle())) {
                    return actionBar.getTitle().toString();
                }
                return null;
            }
        } catch (Exception e) {
            AopLog.printStackTrace(e);
            return null;
        }

        try {
            Method method = activity.getClass().getMethod("getSupportActionBar");
            if (method != null) {
                Object supportActionBar = method.invoke(activity);
                if (supportActionBar != null) {
                    Method getTitle = supportActionBar.getClass().getMethod("getTitle");
                    if (getTitle != null) {
                        CharSequence title = (CharSequence) getTitle.invoke(supportActionBar);
                        if (title != null) {
                            return title.toString();
                        }
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public static void injectAopTagToView(@NonNull View view, @NonNull AttributeSet attrs) {
        // Copies non-empty namespaced layout attributes into the click-name and click-extra tags;
        // an absent attribute leaves any existing tag untouched.
        if (view != null) {
            String aopName = attrs.getAttributeValue(AopConstants.AOP_ATTR_NAMESPACE, AopConstants.AOP_ATTR_TAG_NAME);
            if (!TextUtils.isEmpty(aopName)) {
                view.setTag(R.id.aop_tag_view_click_name, aopName);
            }

            String ex = attrs.getAttributeValue(AopConstants.AOP_ATTR_NAMESPACE, AopConstants.AOP_ATTR_TAG_EX);
            if (!TextUtils.isEmpty(ex)) {
                view.setTag(R.id.aop_tag_view_click_ex, ex);
            }
        }
    }
}
