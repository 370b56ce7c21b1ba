/*
 * Linear layout manager whose smooth scrolls use SlowSmoothScroller, which moves at a slower fixed
 * speed and lines up the target item's start with the list start. Exceptions thrown while laying
 * out children are logged and swallowed rather than rethrown.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.logger.LogManager;

public class SlowScrollLinearLayoutManager extends LinearLayoutManager {

    public static ChangeQuickRedirect patchRedirect;
    /**
     * Passed to each new scroller as its extra offset in pixels, which is added to the distance
     * that lines up the target's start.
     */
    private int scrollOffset;

    public SlowScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override 
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int targetPosition) {
        AppMethodBeat.i(20204);
        if (PatchProxy.proxy(new Object[]{recyclerView, state, new Integer(targetPosition)}, this, patchRedirect, false, 5953, new Class[]{RecyclerView.class, RecyclerView.State.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20204);
            return;
        }
        // A new scroller is made for each call, since a started SmoothScroller belongs to one
        // scroll. startSmoothScroll stops any scroll that is still running.
        SlowSmoothScroller smoothScroller = new SlowSmoothScroller(recyclerView.getContext(), scrollOffset);
        smoothScroller.setTargetPosition(targetPosition);
        startSmoothScroll(smoothScroller);
        AppMethodBeat.o(20204);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(20205);
        if (PatchProxy.proxy(new Object[]{recycler, state}, this, patchRedirect, false, 5954, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20205);
            return;
        }
        // Layout exceptions are only logged at debug level, which leaves this pass unfinished.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            LogManager.debug(e);
        }
        AppMethodBeat.o(20205);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }
}
