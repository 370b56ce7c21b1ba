/*
 * Grid layout manager whose span sizes come from the adapter's ViewObjects, so full-row and
 * partial-row items share one grid. It forwards each finished layout pass to a listener.
 * Exceptions thrown while laying out children are logged, not rethrown.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.logger.LogManager;

public class MultiColumnGridLayoutManager extends GridLayoutManager {

    public static ChangeQuickRedirect patchRedirect;
    private LayoutCompletedListener layoutListener;

    public MultiColumnGridLayoutManager(Context context, int spanCount, final CommonRecyclerViewAdapter adapter, LayoutCompletedListener listener) {
        super(context, spanCount);
        AppMethodBeat.i(20199);
        this.layoutListener = listener;

        setSpanSizeLookup(new SpanSizeLookup() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public int getSpanSize(int position) {
                AppMethodBeat.i(20202);
                // When the patch redirect handles the call, its result is used as the span size.
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 5950, new Class[]{Integer.TYPE}, Integer.TYPE);
                if (result.isSupported) {
                    int intValue = (Integer) result.result;
                    AppMethodBeat.o(20202);
                    return intValue;
                }
                // A null adapter, a position outside 0..getItemCount()-1, or a null object falls
                // back to the full span count, so such an item takes a whole row. A span returned
                // by a ViewObject must lie between 1 and the span count, or GridLayoutManager
                // rejects it.
                if (adapter != null && position >= 0 && position < adapter.getItemCount() && adapter.getObjectAt(position) != null) {
                    int spanSize = adapter.getObjectAt(position).getSpanSize();
                    AppMethodBeat.o(20202);
                    return spanSize;
                }
                int spanCount = getSpanCount();
                AppMethodBeat.o(20202);
                return spanCount;
            }
        });
        AppMethodBeat.o(20199);
    }

    @Override 
    public void onLayoutCompleted(RecyclerView.State state) {
        AppMethodBeat.i(20200);
        if (PatchProxy.proxy(new Object[]{state}, this, patchRedirect, false, 5948, new Class[]{RecyclerView.State.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20200);
            return;
        }
        super.onLayoutCompleted(state);
        // The listener runs after super, so it sees a finished pass. A null listener is allowed.
        if (this.layoutListener != null) {
            this.layoutListener.onLayoutCompleted(state);
        }
        AppMethodBeat.o(20200);
    }

    @Override 
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(20201);
        if (PatchProxy.proxy(new Object[]{recycler, state}, this, patchRedirect, false, 5949, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20201);
            return;
        }
        // Any exception from the grid layout pass is logged at debug level and swallowed, so the
        // pass ends early instead of propagating.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            LogManager.debug(e);
        }
        AppMethodBeat.o(20201);
    }
}
