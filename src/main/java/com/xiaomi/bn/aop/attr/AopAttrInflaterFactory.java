/*
 * Creates views during layout inflation and hands each successfully created view, with its
 * attributes, to AopUtil.injectAopTagToView. Both Factory2 entry points route to createView, and
 * the parent argument is not used. Any exception yields null, so the inflater falls back to its
 * own view creation.
 */
package com.xiaomi.bn.aop.attr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.xiaomi.bn.aop.util.AopUtil;

/**
 * desc: 在获取到AttributeSet之后 记录View 和对应的布局信息
 */
public class AopAttrInflaterFactory implements LayoutInflater.Factory2 {
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return createView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return createView(null, name, context, attrs);
    }

    private View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        try {
            // A dotless tag is a framework class name resolved with a package prefix, e.g. "View"
            // becomes android.view.View; dotted tags are already fully qualified.
            if (-1 == name.indexOf('.')) {
                if ("View".equals(name)) {
                    view = LayoutInflater.from(context).createView(name, "android.view.", attrs);
                }
                if (view == null) {
                    view = LayoutInflater.from(context).createView(name, "android.widget.", attrs);
                }
                if (view == null) {
                    view = LayoutInflater.from(context).createView(name, "android.webkit.", attrs);
                }
            } else {
                view = LayoutInflater.from(context).createView(name, null, attrs);
            }
        } catch (Exception e) {
            // unknown view class: return null so the default inflation takes over
        }
        // Null views are skipped, so tagging happens only for views built here.
        if (view != null) {
            AopUtil.injectAopTagToView(view, attrs);
        }
        return view;
    }
}
