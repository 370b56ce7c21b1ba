/*
 * Abstract data-binding holder that exposes two views from an inflated layout, an ActionBarView
 * and a CommonRecyclerLayout, as final fields, and keeps a bindable MemberListViewModel that
 * ActivityCommunityMemberListBindingImpl sets.
 */
package com.mivetia.android.biz.feed.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.mivetia.android.biz.feed.community.viewmodel.MemberListViewModel;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout;
import com.mivetia.android.core.ui.widget.ActionBarView;

public abstract class ActivityCommunityMemberListBinding extends ViewDataBinding {
    @NonNull
    public final ActionBarView actionBar;
    @NonNull
    public final CommonRecyclerLayout listLayout;

    @Bindable
    protected MemberListViewModel mViewModel;

    /**
     * The subclass passes in views it has already resolved, and they stay fixed for the life of
     * the binding.
     */
    public ActivityCommunityMemberListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ActionBarView actionBar
        , CommonRecyclerLayout listLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBar = actionBar;
        this.listLayout = listLayout;
    }

}
