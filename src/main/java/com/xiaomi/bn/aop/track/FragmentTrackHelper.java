/*
 * Turns fragment lifecycle hooks into $AppViewScreen events. Fragments arrive as plain Objects and
 * are checked and queried through FragmentUtil, so one code path serves any fragment type it
 * recognises. Each of the three trigger hooks fires only when the fragment, and its parent if it
 * has one, looks visible, with the hook's own argument standing in for the matching state check.
 * trackFragmentAppViewScreen then puts screen name, title and extras into a JSONObject and passes
 * it to AopAutoTrackHelper.track, while fragmentOnViewCreated separately tags the fragment's view
 * tree with its name.
 */
package com.xiaomi.bn.aop.track;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.aop.AopGlobalConfig;
import com.xiaomi.bn.aop.R;
import com.xiaomi.bn.aop.annotation.FragmentTrackTitle;
import com.xiaomi.bn.aop.annotation.IgnoreFragmentTrack;
import com.xiaomi.bn.aop.util.AopLog;
import com.xiaomi.bn.aop.util.AopUtil;
import com.xiaomi.bn.aop.util.FragmentUtil;

import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Fragment 统计 API
 */
public class FragmentTrackHelper {
    private FragmentTrackHelper() {
    }

    /**
     * Fragment.onViewCreated
     *
     * @param fragment      Fragment
     * @param view          Fragment 的 View
     * @param savedInstance SavedInstance
     */
    public static void fragmentOnViewCreated(final Object fragment, final View view, Bundle savedInstance) {
        try {
            if (!FragmentUtil.isFragment(fragment)) {
                return;
            }

            // Defaults to the class name; a fragment implementing IFragmentAutoTrack supplies its
            // own title instead, which may be null.
            String fragmentName = fragment.getClass().getName();

            if (fragment instanceof IFragmentAutoTrack) {
                IFragmentAutoTrack trackIgnore = (IFragmentAutoTrack) fragment;
                fragmentName = trackIgnore.getFragmentTitle();
            }

            if (view instanceof ViewGroup) {
                // The name is handed to FragmentUtil.traverseView for the child tree; the root
                // view itself is tagged on the next step.
                FragmentUtil.traverseView(fragmentName, (ViewGroup) view);
            }
            // A null view throws NullPointerException here, which the catch logs.
            view.setTag(R.id.aop_tag_fragment_name, fragmentName);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * v4 Fragment.onResume
     *
     * @param fragment V4 Fragment
     */
    public static void trackFragmentOnResume(Object fragment) {
        // Checked first, so disabling tracking globally or disabling $AppViewScreen turns each
        // hook into a no-op.
        if (isIgnoreTrack()) return;
        if (!FragmentUtil.isFragment(fragment)) {
            return;
        }

        try {
            Object parentFragment = FragmentUtil.getParentFragment(fragment);
            if (parentFragment == null) {
                // For a top-level fragment only hidden state and the user-visible hint are
                // checked; resumed state is not queried in this hook.
                if (!FragmentUtil.fragmentIsHidden(fragment) && FragmentUtil.fragmentGetUserVisibleHint(fragment)) {
                    trackFragmentAppViewScreen(fragment);
                }
            } else {
                // A child fragment also needs its parent not hidden and with a true hint; the
                // parent's resumed state is not checked here.
                if (!FragmentUtil.fragmentIsHidden(fragment) && FragmentUtil.fragmentGetUserVisibleHint(fragment) && !FragmentUtil.fragmentIsHidden(parentFragment) && FragmentUtil.fragmentGetUserVisibleHint(parentFragment)) {
                    trackFragmentAppViewScreen(fragment);
                }
            }

        } catch (Exception e) {
            //ignored
        }
    }

    /*
     * v4 Fragment.setUserVisibleHint
     *
     * @param fragment V4 Fragment
     */

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isIgnoreTrack()) return;

        if (!FragmentUtil.isFragment(fragment)) {
            return;
        }
        Object parentFragment = FragmentUtil.getParentFragment(fragment);
        if (parentFragment == null) {
            // The isVisibleToUser argument takes the place of the fragment's stored hint; the
            // fragment must also be resumed and not hidden.
            if (isVisibleToUser && FragmentUtil.fragmentIsResumed(fragment) && !FragmentUtil.fragmentIsHidden(fragment)) {
                trackFragmentAppViewScreen(fragment);
            }
        } else {
            // Nested case: the parent must also have a true hint, be resumed and not be hidden.
            if (isVisibleToUser && FragmentUtil.fragmentGetUserVisibleHint(parentFragment) && FragmentUtil.fragmentIsResumed(fragment) && FragmentUtil.fragmentIsResumed(parentFragment) && !FragmentUtil.fragmentIsHidden(fragment) && !FragmentUtil.fragmentIsHidden(parentFragment)) {
                trackFragmentAppViewScreen(fragment);
            }
        }
    }


    /**
     * Fragment.onHiddenChanged
     *
     * @param fragment v4 Fragment
     * @param hidden   Fragment 是否隐藏
     */
    public static void trackFragmentOnHiddenChanged(Object fragment, boolean hidden) {
        if (isIgnoreTrack()) return;


        if (!FragmentUtil.isFragment(fragment)) {
            return;
        }

        Object parentFragment = FragmentUtil.getParentFragment(fragment);
        if (parentFragment == null) {
            // Fires only when the fragment becomes shown (hidden is false), and only if it is
            // resumed with a true hint.
            if (!hidden && FragmentUtil.fragmentIsResumed(fragment) && FragmentUtil.fragmentGetUserVisibleHint(fragment)) {
                trackFragmentAppViewScreen(fragment);
            }
        } else {
            // For a child fragment, the parent must also be not hidden, resumed and user-visible.
            if (!hidden && !FragmentUtil.fragmentIsHidden(parentFragment) && FragmentUtil.fragmentIsResumed(fragment) && FragmentUtil.fragmentIsResumed(parentFragment) && FragmentUtil.fragmentGetUserVisibleHint(fragment) && FragmentUtil.fragmentGetUserVisibleHint(parentFragment)) {
                trackFragmentAppViewScreen(fragment);
            }
        }
    }


    /**
     * 触发 $AppViewScreen 事件
     *
     * @param fragment Android 原生 Fragment
     */
    private static void trackFragmentAppViewScreen(Object fragment) {
        try {
            if (isIgnoreTrack()) return;

            // 忽略 Glide 的 RequestManagerFragment
            if ("com.bumptech.glide.manager.SupportRequestManagerFragment".equals(fragment.getClass().getCanonicalName())) {
                return;
            }

            //ignored by annotation
            if (fragment.getClass().getAnnotation(IgnoreFragmentTrack.class) != null) {
                return;
            }

            // $screen_name is set in both branches below; $title comes from the activity, is then
            // overwritten by @FragmentTrackTitle, then by IFragmentAutoTrack, so the last
            // applicable source wins.
            JSONObject framgentProperties = new JSONObject();

            // Canonical names use dots for nested classes and are null for anonymous and local
            // classes.
            String fragmentName = fragment.getClass().getCanonicalName();
            Activity activity;
            try {
                // getActivity is found reflectively because the fragment type is unknown; any
                // failure, including a result that is not an Activity, leaves activity null.
                Method getActivity = fragment.getClass().getMethod("getActivity");
                if (getActivity != null) {
                    activity = (Activity) getActivity.invoke(fragment);
                } else {
                    activity = null;
                }
            } catch (Exception e) {
                //ignore
                activity = null;
            }

            if (activity != null) {
                String activityTitle = AopUtil.getActivityTitle(activity);
                if (!TextUtils.isEmpty(activityTitle)) {
                    framgentProperties.put("$title", activityTitle);
                }
                // Example: activity com.a.MainActivity holding com.a.HomeFragment gives
                // "com.a.MainActivity|com.a.HomeFragment".
                framgentProperties.put("$screen_name", String.format(Locale.CHINA, "%s|%s", activity.getClass().getCanonicalName(), fragmentName));
            } else {
                framgentProperties.put("$screen_name", fragmentName);
            }

            FragmentTrackTitle trackTitleAnnotation = fragment.getClass().getAnnotation(FragmentTrackTitle.class);
            if (trackTitleAnnotation != null) {
                framgentProperties.put("$title", trackTitleAnnotation.title());
            }

            if (fragment instanceof IFragmentAutoTrack) {
                IFragmentAutoTrack trackIgnore = (IFragmentAutoTrack) fragment;
                framgentProperties.put("$title", trackIgnore.getFragmentTitle());
                // Both values come straight from the fragment; a null return makes JSONObject.put
                // remove that key.
                framgentProperties.put("$ex", trackIgnore.getFragmentTrackEx());
            }

            // A JSONException from put, or any Exception from the track call, is logged by the
            // catch rather than propagated.
            AopAutoTrackHelper.track(AopAutoTrackConfig.AutoTrackEventType.APP_VIEW_SCREEN, framgentProperties);
        } catch (Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * True when tracking is switched off globally or when $AppViewScreen is not in the enabled
     * event set.
     */
    private static boolean isIgnoreTrack() {
        if (!AopGlobalConfig.isTrackEnabled()) return true;

        if (AopAutoTrackConfig.getInstance().isAutoTrackEventTypeIgnored(AopAutoTrackConfig.AutoTrackEventType.APP_VIEW_SCREEN)) {
            return true;
        }

        return false;
    }
}
