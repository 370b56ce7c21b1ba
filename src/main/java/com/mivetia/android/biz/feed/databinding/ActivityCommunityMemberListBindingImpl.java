/*
 * Concrete binding that resolves the layout's views and tracks whether a rebind is pending.
 * mapBindings fills an array in which slot 0 is the root LinearLayout, and sViewsWithIds places
 * R.id.action_bar and R.id.list_layout in slots 1 and 2, which the private constructor unpacks.
 * mDirtyFlags is guarded by the instance lock: invalidateAll sets it, hasPendingBindings reads it,
 * and executeBindings clears it without writing anything to the views.
 */
package com.mivetia.android.biz.feed.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.biz.feed.BindingVariables;
import com.mivetia.android.biz.feed.R;
import com.mivetia.android.biz.feed.community.viewmodel.MemberListViewModel;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout;
import com.mivetia.android.core.ui.widget.ActionBarView;

public class ActivityCommunityMemberListBindingImpl extends ActivityCommunityMemberListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // AppMethodBeat.i and AppMethodBeat.o bracket each traced method with the same number, and
        // every early return calls o first, so keep them paired when adding an exit.
        AppMethodBeat.i(16002);
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 1);
        sViewsWithIds.put(R.id.list_layout, 2);
        AppMethodBeat.o(16002);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public static ChangeQuickRedirect quickRedirect;
    private long mDirtyFlags;
    public ActivityCommunityMemberListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the bindings array: slot 0 holds the root, plus one slot for each id
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
        AppMethodBeat.i(15998);
        AppMethodBeat.o(15998);
    }
    private ActivityCommunityMemberListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (ActionBarView) bindings[1]
            , (CommonRecyclerLayout) bindings[2]
            );
        AppMethodBeat.i(15999);
        // This sets every bit, but invalidateAll below normally overwrites it with 0x2, so the
        // first executeBindings sees a non-zero flag.
        this.mDirtyFlags = -1L;
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
        AppMethodBeat.o(15999);
    }

    @Override
    public void invalidateAll() {
        AppMethodBeat.i(16000);
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2159, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16000);
            return;
        }
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
        AppMethodBeat.o(16000);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        AppMethodBeat.i(16001);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(variableId), variable}, this, quickRedirect, false, 2160, new Class[]{Integer.TYPE, Object.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            boolean z = (boolean) patchProxyResult.result;
            AppMethodBeat.o(16001);
            return z;
        }
        boolean variableSet = true;
        // Only the viewModel id is accepted; any other id returns false, telling the caller the
        // variable does not belong to this layout.
        if (BindingVariables.viewModel == variableId) {
            setViewModel((MemberListViewModel) variable);
        }
        else {
            variableSet = false;
        }
        AppMethodBeat.o(16001);
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Stores the reference only: it sets no dirty bit and requests no rebind.
     */
    public void setViewModel(@Nullable MemberListViewModel ViewModel) {
            this.mViewModel = ViewModel;
    }


    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
