/*
 * A LinearLayoutManager that catches any exception from a layout pass and logs it through
 * LogManager.debug instead of letting it propagate. After each completed layout it calls an
 * optional LayoutCompletedListener, which is passed in through the constructor.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.logger.LogManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * May be null when the one-argument constructor is used; onLayoutCompleted checks for that.
     */
    private LayoutCompletedListener layoutCallback;

    public CustomLinearLayoutManager(Context context) {
        this(context, null);
    }

    public CustomLinearLayoutManager(Context context, LayoutCompletedListener layoutCompletedListener) {
        super(context);
        layoutCallback = layoutCompletedListener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(20107);
        if (PatchProxy.proxy(new Object[]{recycler, state}, this, quickRedirect, false, 5852, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20107);
            return;
        }
        // A failure inside the super layout is logged and dropped, so a pass can end with children
        // only partly laid out rather than crashing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            LogManager.debug(e);
        }
        AppMethodBeat.o(20107);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        AppMethodBeat.i(20108);
        if (PatchProxy.proxy(new Object[]{state}, this, quickRedirect, false, 5853, new Class[]{RecyclerView.State.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20108);
            return;
        }
        super.onLayoutCompleted(state);
        // Runs after the super call, so the listener sees a finished layout.
        if (layoutCallback != null){
            layoutCallback.onLayoutCompleted(state);
        }
        AppMethodBeat.o(20108);
    }
}
