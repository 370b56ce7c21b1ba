/*
 * Describes one pager page as a title, a fragment class and optional arguments, and creates a
 * fresh fragment from them on request; the adapter uses the title for page labels, item ids and
 * move tracking.
 */
package com.mivetia.android.core.ui.viewpager;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PagerItem {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept as String, which FragmentPagerItemAdapter relies on when it casts getPageTitle results
     * to String.
     */
    private String title;
    private Class<? extends Fragment> fragmentClass;
    private Bundle arguments;

    public PagerItem(String title, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }

    @NonNull
    public static PagerItem create(String title, Class<? extends Fragment> fragmentClass) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, fragmentClass}, null, changeQuickRedirect, true, 7032, new Class[]{String.class, Class.class}, PagerItem.class);
        // The two-argument form delegates with null arguments, so both forms end in the same
        // constructor.
        return proxy.isSupported ? (PagerItem) proxy.result : create(title, fragmentClass, null);
    }

    @NonNull
    public static PagerItem create(String title, Class<? extends Fragment> fragmentClass, @Nullable Bundle args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, fragmentClass, args}, null, changeQuickRedirect, true, 7033, new Class[]{String.class, Class.class, Bundle.class}, PagerItem.class);
        return proxy.isSupported ? (PagerItem) proxy.result : new PagerItem(title, fragmentClass, args);
    }

    public CharSequence getTitle() {
        return title;
    }

    public Fragment createFragment(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 7034, new Class[]{Context.class}, Fragment.class);
        // Fragment.instantiate creates a new instance by reflection on each call, which needs a
        // public no-argument constructor, and sets the stored arguments when they are non-null.
        return proxy.isSupported ? (Fragment) proxy.result : Fragment.instantiate(context, fragmentClass.getName(), arguments);
    }

    public Bundle getArguments() {
        return arguments;
    }
}
