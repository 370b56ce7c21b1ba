/*
 * Linear layout manager that turns a RecyclerView into a pager: a PagerSnapHelper snaps scrolling
 * to one item at a time, and page events go to an OnPageChangeListener. scrollVerticallyBy and
 * scrollHorizontallyBy keep the latest scroll delta, so the child-detach callback can tell the
 * scroll direction. An idle scroll state reports the snapped page as selected. The snap helper and
 * the child-attach listener are added together when the manager's RecyclerView attaches to a
 * window, and removed together when it detaches.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The last dx or dy passed to a scroll. It is 0 before the first scroll, which counts as
     * forward.
     */
    private int scrollDelta;
    /**
     * May be null. Every callback checks it before use, and setPageListener can replace it at any
     * time.
     */
    private OnPageChangeListener pageListener;
    /**
     * Created in the constructor, so it is non-null whenever attach or detach runs.
     */
    private PagerSnapHelper snapHelper;

    public ViewPagerLayoutManager(Context context) {
        super(context);
        AppMethodBeat.i(20208);
        this.childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onChildViewAttachedToWindow(View view) {
                AppMethodBeat.i(20218);
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 5970, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20218);
                } else if (ViewPagerLayoutManager.this.pageListener == null || ViewPagerLayoutManager.this.getChildCount() != 1) {
                    AppMethodBeat.o(20218);
                } else {
                    ViewPagerLayoutManager.this.pageListener.onInitComplete();
                    AppMethodBeat.o(20218);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                AppMethodBeat.i(20219);
                if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 5971, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20219);
                } else if (ViewPagerLayoutManager.this.scrollDelta >= 0) {
                    if (ViewPagerLayoutManager.this.pageListener != null) {
                        ViewPagerLayoutManager.this.pageListener.onPageRelease(true, ViewPagerLayoutManager.this.getPosition(view));
                    }
                    AppMethodBeat.o(20219);
                } else {
                    if (ViewPagerLayoutManager.this.pageListener != null) {
                        ViewPagerLayoutManager.this.pageListener.onPageRelease(false, ViewPagerLayoutManager.this.getPosition(view));
                    }
                    AppMethodBeat.o(20219);
                }
            }
        };
        // The helper must exist before the first window attach, because that is when
        // attachSnapHelper first uses it.
        setupSnapHelper();
        AppMethodBeat.o(20208);
    }

    private void setupSnapHelper() {
        AppMethodBeat.i(20209);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5961, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20209);
            return;
        }
        this.snapHelper = new PagerSnapHelper();
        AppMethodBeat.o(20209);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        AppMethodBeat.i(20210);
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 5962, new Class[]{RecyclerView.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20210);
            return;
        }
        super.onAttachedToWindow(view);
        attachSnapHelper(view);
        AppMethodBeat.o(20210);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        AppMethodBeat.i(20211);
        if (PatchProxy.proxy(new Object[]{view, recycler}, this, patchRedirect, false, 5963, new Class[]{RecyclerView.class, RecyclerView.Recycler.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20211);
            return;
        }
        super.onDetachedFromWindow(view, recycler);
        detachSnapHelper(view);
        AppMethodBeat.o(20211);
    }

    private void attachSnapHelper(RecyclerView view) {
        AppMethodBeat.i(20212);
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 5964, new Class[]{RecyclerView.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20212);
            return;
        }
        // The RecyclerView must not already have another OnFlingListener, or PagerSnapHelper's
        // attach throws IllegalStateException.
        this.snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this.childAttachListener);
        AppMethodBeat.o(20212);
    }

    private void detachSnapHelper(RecyclerView view) {
        AppMethodBeat.i(20213);
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 5965, new Class[]{RecyclerView.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20213);
            return;
        }
        // Passing null clears the helper's scroll and fling listeners from the RecyclerView it was
        // attached to.
        this.snapHelper.attachToRecyclerView(null);
        view.removeOnChildAttachStateChangeListener(this.childAttachListener);
        AppMethodBeat.o(20213);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(20214);
        if (PatchProxy.proxy(new Object[]{recycler, state}, this, patchRedirect, false, 5966, new Class[]{RecyclerView.Recycler.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20214);
            return;
        }
        super.onLayoutChildren(recycler, state);
        AppMethodBeat.o(20214);
    }

    @Override
    public void onScrollStateChanged(int state) {
        AppMethodBeat.i(20215);
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, patchRedirect, false, 5967, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20215);
            return;
        }
        // 0 is the idle state, so a page is reported only after the scroll and the snap have
        // settled. If there is no snap view, as in an empty list, nothing is reported.
        if (state == 0) {
            View snapView = this.snapHelper.findSnapView(this);
            if (snapView != null) {
                int position = getPosition(snapView);
                if (this.pageListener != null) {
                    // The flag marks the last item: with 5 items, settling on position 4 passes
                    // true.
                    this.pageListener.onPageSelected(position, position == getItemCount() - 1);
                }
            }
        }
        AppMethodBeat.o(20215);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(20216);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(dy), recycler, state}, this, patchRedirect, false, 5968, new Class[]{Integer.TYPE, RecyclerView.Recycler.class, RecyclerView.State.class}, Integer.TYPE);
        if (result.isSupported) {
            int intValue = (Integer) result.result;
            AppMethodBeat.o(20216);
            return intValue;
        }
        // Stored before super because the recycling inside super detaches off-screen children, and
        // their detach callbacks read this value.
        this.scrollDelta = dy;
        int scrollVerticallyBy = super.scrollVerticallyBy(dy, recycler, state);
        AppMethodBeat.o(20216);
        return scrollVerticallyBy;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        AppMethodBeat.i(20217);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(dx), recycler, state}, this, patchRedirect, false, 5969, new Class[]{Integer.TYPE, RecyclerView.Recycler.class, RecyclerView.State.class}, Integer.TYPE);
        if (result.isSupported) {
            int intValue = (Integer) result.result;
            AppMethodBeat.o(20217);
            return intValue;
        }
        // Same order as the vertical case, for horizontal pagers.
        this.scrollDelta = dx;
        int scrollHorizontallyBy = super.scrollHorizontallyBy(dx, recycler, state);
        AppMethodBeat.o(20217);
        return scrollHorizontallyBy;
    }

    /**
     * Can be set before or after attachment, since every callback reads the field when it runs.
     */
    public void setPageListener(OnPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Assigned in the constructor. The same instance is added in attachSnapHelper and removed in
     * detachSnapHelper, so the removal matches the addition.
     */
    private RecyclerView.OnChildAttachStateChangeListener childAttachListener;
}
