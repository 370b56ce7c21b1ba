/*
 * An adapter that appends one optional footer row after the data items of
 * CommonRecyclerViewAdapter. When a footer view is set, getItemCount adds one and the position
 * equal to the base count gets view type Integer.MAX_VALUE. For that type, onCreateViewHolder
 * wraps the stored view in a FooterViewVH, and onBindViewHolder skips binding. getDataItemCount
 * gives the count without the footer, which CommonRecyclerViewEx uses to find the last data
 * object.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class FooterRecyclerViewAdapter extends CommonRecyclerViewAdapter {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Holds the footer view as given; nothing is bound to it.
     */
    public static class FooterViewVH extends RecyclerView.ViewHolder {

        public FooterViewVH(View itemView){
            super(itemView);
        }
    }

    /**
     * Null means no footer row; setFooterView sets it and nothing is notified here.
     */
    private View footerView = null;
    private final boolean footerEnabled;

    public FooterRecyclerViewAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        footerEnabled = false;
    }

    @Override
    public int getItemViewType(int position) {
        AppMethodBeat.i(20109);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 5854, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int patchedValue = (Integer) result.result;
            AppMethodBeat.o(20109);
            return patchedValue;
        }
        // With 10 data items, positions 0 to 9 keep the base types and position 10 is the footer;
        // any base view type equal to Integer.MAX_VALUE would also be treated as the footer.
        if (footerView != null && position ==super.getItemCount()){
            AppMethodBeat.o(20109);
            return Integer.MAX_VALUE;
        }
        int itemViewType = super.getItemViewType(position);
        AppMethodBeat.o(20109);
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(20110);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, quickRedirect, false, 5855, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            RecyclerView.ViewHolder patchedHolder = (RecyclerView.ViewHolder) result.result;
            AppMethodBeat.o(20110);
            return patchedHolder;
        }
        if(viewType == Integer.MAX_VALUE){
            // The stored footer view instance is wrapped directly rather than inflated under the
            // parent.
            FooterViewVH footerHolder = new FooterViewVH(footerView);
            AppMethodBeat.o(20110);
            return footerHolder;
        }else{
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            AppMethodBeat.o(20110);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppMethodBeat.i(20111);
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, 5856, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20111);
            return;
        }
        // The footer holder has no data, so the base bind is skipped for it.
        if(getItemViewType(position) != Integer.MAX_VALUE){
            super.onBindViewHolder(holder, position);
        }
        AppMethodBeat.o(20111);
    }

    @Override
    public int getItemCount() {
        AppMethodBeat.i(20112);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5857, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int patchedValue = (Integer) result.result;
            AppMethodBeat.o(20112);
            return patchedValue;
        }
        // Base count plus one while a footer view is set, e.g. 10 data items give 11 rows.
        int itemCount = super.getItemCount() + (dispatchScrollChanges() ? 1 : 0);
        AppMethodBeat.o(20112);
        return itemCount;
    }

    /**
     * True exactly when a footer view is set, and getItemCount relies on it for the extra row.
     */
    public boolean dispatchScrollChanges() {
        return footerView != null;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    /**
     * The base count without the footer row; the patch guard can replace it.
     */
    public int getDataItemCount() {
        AppMethodBeat.i(20113);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5858, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int patchedValue = (Integer) result.result;
            AppMethodBeat.o(20113);
            return patchedValue;
        }
        int itemCount = super.getItemCount();
        AppMethodBeat.o(20113);
        return itemCount;
    }

    @Override
    public void notifyRangeInserted(int positionStart, int itemCount) {
        AppMethodBeat.i(20114);
        if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, quickRedirect, false, 5859, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20114);
            return;
        }
        super.notifyRangeInserted(positionStart, itemCount);
        AppMethodBeat.o(20114);
    }

    @Override
    public void notifyRangeRemoved(int positionStart, int itemCount) {
        AppMethodBeat.i(20115);
        if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, quickRedirect, false, 5860, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20115);
            return;
        }
        super.notifyRangeRemoved(positionStart, itemCount);
        AppMethodBeat.o(20115);
    }

    @Override
    public void notifyRangeChanged(int positionStart, int itemCount, Object payload) {
        AppMethodBeat.i(20116);
        if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount), payload}, this, quickRedirect, false, 5862, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20116);
            return;
        }
        super.notifyRangeChanged(positionStart, itemCount, payload);
        AppMethodBeat.o(20116);
    }
}
