/*
 * Applies per-view style settings to a screen: background resources, vertical offsets and
 * visibility. Each public setter takes a map whose keys are either View objects or view names. A
 * name is first looked up in the supplied views map and, failing that, resolved to a resource id
 * and found in the activity. applyViewManager pulls all three maps from a ViewManager and passes
 * them to the setters. Each setter catches and logs any Throwable, so errors never reach the
 * caller.
 */
package com.sdk.mobile.handler.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.framework.utils.log.LogUtils;
import com.sdk.base.framework.utils.res.ResourceUtils;
import com.sdk.mobile.manager.login.manager.ViewManager;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 样式配置handler
 */
public class ViewStyleHandler {
    /**
     * Tag used for every log line written by this class.
     */
    private static final String logTag = ViewStyleHandler.class.getSimpleName();
    private Activity activity;
    /**
     * Name-to-view lookup consulted before falling back to resource ids; the initial empty map is
     * replaced by whatever the constructor passes, including null.
     */
    private HashMap<String, View> views = new HashMap<String, View>();
    private ViewManager viewManager;
    
    /**
     * 构造方法
     *
     * @param activity 对应Activity
     * @param views    view列表
     */
    public ViewStyleHandler(Activity activity, HashMap<String, View> views) {
        init(activity, views);
    }
    
    /**
     * 构造方法(带ViewManager)
     *
     * @param activity    对应Activity
     * @param views       view列表
     * @param viewManager 自定义接口的ViewManager
     */
    public ViewStyleHandler(Activity activity, HashMap<String, View> views, ViewManager viewManager) {
        // Only this constructor sets viewManager; with the other one, applyViewManager does
        // nothing.
        this.viewManager = viewManager;
        init(activity, views);
    }
    
    /**
     * 统一初始化
     *
     * @param activity 对应Activity
     * @param views    view列表
     */
    private void init(Activity activity, HashMap<String, View> views) {
        this.activity = activity;
        this.views = views;
    }
    
    /**
     * 设置位移margin
     */
    private static void setTopMargin(View view, int offsetY) {
        // Any failure, such as a view with no layout params, is logged with the view id and the
        // view keeps its old params.
        try {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The margin copy keeps the left, right and bottom margins the view already has.
            ViewGroup.MarginLayoutParams pm = lp instanceof ViewGroup.MarginLayoutParams
                    ? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) lp) : new ViewGroup.MarginLayoutParams(lp);
            
            // Only the top margin is replaced: an offset of 40 on a view with margins 8,0,8,0
            // gives 8,40,8,0.
            pm.setMargins(pm.leftMargin, offsetY, pm.rightMargin, pm.bottomMargin);
            
            // The new params are always LinearLayout params built from the margin copy, so width,
            // height and margins carry over.
            view.setLayoutParams(new LinearLayout.LayoutParams(pm));
        } catch (Throwable e) {
            LogUtils.logError(logTag, "" + view.getId() + "" + e,
                            SdkConfig.isDebug);
        }
    }
    
    /**
     * 开始应用ViewManager
     */
    public void applyViewManager() {
        // Styles are applied in a fixed order: background, then offset, then visibility; a null
        // manager makes this a no-op.
        if (viewManager != null) {
            // 设置背景图片
            setViewsBackgroundResource(viewManager.getViewsBackgroundResource());
            // 位移
            setViewsOffsetY(viewManager.getViewsOffsetY());
            // 显隐
            setViewsVisibility(viewManager.getViewsVisibility());
        }
    }
    
    /**
     * 显隐
     *
     * @param viewsVisibility map(key为控件对象或控件名)
     */
    public final <T> void setViewsVisibility(Map<T, Boolean> viewsVisibility) {
        try {
            if (viewsVisibility != null) {
                for (Map.Entry<T, Boolean> entry : viewsVisibility.entrySet()) {
                    T key = entry.getKey();
                    Boolean val = entry.getValue();
                    if (key != null && val != null) {
                        // False maps to GONE rather than INVISIBLE, so a hidden view also gives up
                        // its layout space.
                        int visibility = val ? View.VISIBLE : View.GONE;
                        if (key instanceof String) {
                            if (LogUtils.isNotEmpty((String) key)) {
                                // Keys for the agreement checkbox, the login button, the
                                // other-login button and the service and privacy text, in both
                                // plain and _ctc forms, are refused with a warning and never
                                // toggled.
                                if ("is_agree".equals(key) || "is_agree_ctc".equals(key)) {
                                    LogUtils.logWarn(logTag, "暂不支持对协议复选框的显示或隐藏",
                                                    SdkConfig.isDebug);
                                } else if ("oauth_login".equals(key) || "oauth_login_ctc".equals(key)) {
                                    LogUtils.logWarn(logTag, "暂不支持对登陆按钮的显示或隐藏",
                                                    SdkConfig.isDebug);
                                } else if ("other_login".equals(key) || "other_login_ctc".equals(key)) {
                                    LogUtils.logWarn(logTag, "暂不支持对其他登陆按钮的显示或隐藏",
                                                    SdkConfig.isDebug);
                                } else if ("service_and_privacy".equals(key) || "service_and_privacy_ctc".equals(key)) {
                                    LogUtils.logWarn(logTag, "暂不支持对协议的显示或隐藏",
                                                    SdkConfig.isDebug);
                                } else {
                                    // Lookup order: the supplied views map first, then a resource
                                    // id found by name through ResourceUtils.
                                    View view = views.get(key);
                                    if (view == null) {
                                        int id = ResourceUtils.getResourceId(activity, "", (String) key);
                                        // An id of 0 means no resource matched the name, so the
                                        // entry is skipped without a log.
                                        if (id != 0) {
                                            view = activity.findViewById(id);
                                        }
                                    }
                                    if (view != null) {
                                        view.setVisibility(visibility);
                                    }
                                }
                            }
                        } else if (key instanceof View) {
                            // A View key is used directly, bypassing both the map lookup and the
                            // reserved-name checks.
                            View view = (View) key;
                            view.setVisibility(visibility);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logError(logTag, "《setViewsVisibility》方法异常：\n" + e,
                            SdkConfig.isDebug);
        }
    }
    
    /**
     * 设置背景图片资源
     *
     * @param backgroundResources map(key为控件对象或控件名)
     */
    public final <T> void setViewsBackgroundResource(Map<T, Integer> backgroundResources) {
        try {
            if (backgroundResources != null) {
                for (Map.Entry<T, Integer> entry : backgroundResources.entrySet()) {
                    T key = entry.getKey();
                    Integer val = entry.getValue();
                    // A value of 0 is skipped, so a background cannot be cleared through this map.
                    if (key != null && val != null && val != 0) {
                        if (key instanceof String) {
                            if (LogUtils.isNotEmpty((String) key)) {
                                View view = views.get(key);
                                if (view == null) {
                                    int id = ResourceUtils.getResourceId(activity, "", (String) key);
                                    if (id != 0) {
                                        view = activity.findViewById(id);
                                    }
                                }
                                if (view != null) {
                                    view.setBackgroundResource(val);
                                }
                            }
                        } else if (key instanceof View) {
                            View view = (View) key;
                            view.setBackgroundResource(val);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logError(logTag, "《setViewsBackgroundResource》方法异常：\n" + e,
                            SdkConfig.isDebug);
        }
    }
    
    /**
     * 位移
     *
     * @param viewsOffsetY map(key为控件对象或控件名)
     */
    public final <T> void setViewsOffsetY(Map<T, Integer> viewsOffsetY) {
        try {
            if (viewsOffsetY != null) {
                for (Map.Entry<T, Integer> entry : viewsOffsetY.entrySet()) {
                    T key = entry.getKey();
                    Integer val = entry.getValue();
                    // Unlike backgrounds, 0 is accepted here and sets the top margin to 0;
                    // negative values pass through unchanged.
                    if (key != null && val != null) {
                        if (key instanceof String) {
                            if (LogUtils.isNotEmpty((String) key)) {
                                View view = views.get(key);
                                if (view == null) {
                                    int id = ResourceUtils.getResourceId(activity, "", (String) key);
                                    if (id != 0) {
                                        view = activity.findViewById(id);
                                    }
                                }
                                if (view != null) {
                                    // The value goes straight into setMargins, so it is in pixels.
                                    setTopMargin(view, val);
                                }
                            }
                        } else if (key instanceof View) {
                            View view = (View) key;
                            setTopMargin(view, val);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logError(logTag, "《setViewsOffsetY》方法异常：\n" + e,
                            SdkConfig.isDebug);
        }
    }
}
