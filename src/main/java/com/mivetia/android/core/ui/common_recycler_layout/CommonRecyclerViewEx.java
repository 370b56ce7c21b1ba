/*
 * A RecyclerView subclass that adds paged load-more and a reached-top callback on top of
 * CommonRecyclerView. initView creates an idle LoadMoreFooterView, sets the layout manager and
 * registers one scroll listener. The listener hands checkPosition to a TaskPoster when scrolling
 * settles, and at most once per 100 ms while scrolling. checkPosition calls loadMore when the
 * bottom is reached, or when it comes within preloadSize of the end if preload is on, and calls
 * onTopItemVisible when position 0 is fully visible. The pairs loadingMore/lastItem and
 * topNotified/topItem stop repeat callbacks until the last or first data object changes, or until
 * resetLoadMore is called. showFooter must run first, since every load-more check requires
 * footerShown.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.TaskPoster;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

public class CommonRecyclerViewEx extends CommonRecyclerView {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Created once in initView and attached by showFooter; the status, listener, enable and
     * visibility setters below all forward to this one instance.
     */
    private LoadMoreFooterView footerView;
    /**
     * The last data object at the moment loadMore fired; a later onScrolled clears loadingMore
     * once the object at the last data index is a different instance, such as after a page is
     * appended or the list is replaced.
     */
    private ViewObject lastItem;
    /**
     * Set by showFooter and cleared by hideFooter; no load-more check runs or is posted while it
     * is false.
     */
    private boolean footerShown = false;
    /**
     * 是否正在加载更多
     */
    private boolean loadingMore = false;
    /**
     * 分页加载更多回调监听
     */
    private OnLoadMoreListener loadMoreListener;
    /**
     * 回到列表顶部通知监听
     */
    private OnTopItemVisibleListener topItemListener;
    /**
     * The object at position 0 when the top callback fired; once a scroll sees a different first
     * object, topNotified resets so the callback can fire again.
     */
    private ViewObject topItem;
    /**
     * Passed to the base setLayoutManager(int); 1 until setLayoutType changes it.
     */
    private int layoutType = 1;
    private boolean preload = false;
    /**
     * Distance from the end that triggers a preload, e.g. with 20 data items and size 3 it fires
     * once the last visible position is 17 or more.
     */
    private int preloadSize = 3;
    /**
     * 默认false，top上去时不开启回调监听
     */
    private boolean topNotifyEnabled = false;

    /**
     * Keeps onTopItemVisible from repeating while the same object stays first in the list.
     */
    private boolean topNotified = false;

    @Override
    public FooterRecyclerViewAdapter getAdapter() {
        // Each AppMethodBeat.i is matched by an AppMethodBeat.o with the same id on every return
        // path, including the early patch returns.
        AppMethodBeat.i(20093);
        // When PatchProxy reports the call as supported, its result is returned instead of running
        // the body; most methods below open with the same guard.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5839, new Class[0], FooterRecyclerViewAdapter.class);
        if (result.isSupported) {
            FooterRecyclerViewAdapter patchedAdapter = (FooterRecyclerViewAdapter) result.result;
            AppMethodBeat.o(20093);
            return patchedAdapter;
        }
        // Returns the base class's common adapter, so callers get the footer-aware counts of
        // FooterRecyclerViewAdapter.
        FooterRecyclerViewAdapter commonAdapter = getCommonAdapter();
        AppMethodBeat.o(20093);
        return commonAdapter;
    }

    public CommonRecyclerViewEx(Context context) {
        super(context);
        AppMethodBeat.i(20087);
        // Every constructor runs initView after super, so the footer and the scroll listener exist
        // however the view is built.
        initView();
        AppMethodBeat.o(20087);
    }

    public CommonRecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(20088);
        initView();
        AppMethodBeat.o(20088);
    }

    public CommonRecyclerViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(20089);
        initView();
        AppMethodBeat.o(20089);
    }

    private void initView() {
        AppMethodBeat.i(20090);
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5836, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20090);
            return;
        }
        footerView = new LoadMoreFooterView(getContext());
        footerView.setStatus(LoadMoreFooterView.FooterStatus.idle);

        //设置Layout类型
        setLayoutManager(layoutType);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            private TaskPoster scheduler;
            private long lastScrollTime;
            {
                AppMethodBeat.i(20101);
                scheduler = new TaskPoster();
                lastScrollTime = System.currentTimeMillis();
                AppMethodBeat.o(20101);
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                AppMethodBeat.i(20102);
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, quickRedirect, false, 5847, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20102);
                    return;
                }
                super.onScrollStateChanged(recyclerView,newState);
                // A last check on settling catches a final position that the throttled checks in
                // onScrolled may have skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loadingMore && footerShown) {
                    scheduler.post(this::checkPositionOnIdle);
                }
                AppMethodBeat.o(20102);
            }

            // Unlike checkPositionSafely, this path lets an exception from checkPosition
            // propagate.
            private void checkPositionOnIdle(){
                AppMethodBeat.i(20106);
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5851, new Class[0], Void.TYPE).isSupported) {
                    AppMethodBeat.o(20106);
                    return;
                }
                checkPosition();
                AppMethodBeat.o(20106);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                AppMethodBeat.i(20103);
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, quickRedirect, false, 5848, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20103);
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // Throttle: a check posted at 0 ms blocks scroll events at 50 ms and 90 ms, and
                // the event at 120 ms posts again and restarts the window.
                if (!loadingMore && footerShown && System.currentTimeMillis() - lastScrollTime > 100){
                    scheduler.post(this::checkPositionSafely);
                    lastScrollTime = System.currentTimeMillis();
                }
                // Uses identity comparison, e.g. after growing from 20 to 40 items the object at
                // index 39 differs from lastItem, so load-more is re-armed.
                if (loadingMore && lastItem != getCommonAdapter().getObjectAt(getCommonAdapter().getDataItemCount() - 1)) {
                    loadingMore = false;
                    lastItem = null;
                }
                if (topNotified && topItem != getCommonAdapter().getObjectAt(0)) {
                    topNotified = false;
                    topItem = null;
                }
                AppMethodBeat.o(20103);
            }

            // Exceptions thrown while scrolling are printed and dropped, so a failing check does
            // not escape the posted task.
            private void checkPositionSafely(){
                AppMethodBeat.i(20105);
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5850, new Class[0], Void.TYPE).isSupported) {
                    AppMethodBeat.o(20105);
                    return;
                }
                try {
                    checkPosition();
                }catch (Exception e){
                    e.printStackTrace();
                }
                AppMethodBeat.o(20105);
            }

            /**
             * 根据可见位置触发加载更多和回到顶部通知
             */
            private void checkPosition() {
                AppMethodBeat.i(20104);
                if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5849, new Class[0], Void.TYPE).isSupported) {
                    AppMethodBeat.o(20104);
                    return;
                }
                // Nothing can be measured without a layout manager and an adapter.
                if (getLayoutManager() == null || getCommonAdapter() == null){
                    AppMethodBeat.o(20104);
                    return;
                }
                if(footerShown) {
                    // A fully visible first item blocks load-more, so a short list that fits on
                    // screen never asks for another page.
                    boolean topCompleteVisible = getFirstCompletelyVisibleItemPosition() == 0;
                    int totalItemCount = getCommonAdapter().getDataItemCount();
                    int lastCompletelyVisibleItemPosition = getLastCompletelyVisibleItemPosition();
                    int lastVisibleItemPosition = getLastVisibleItemPosition();
                    // Indexes count data items only and the footer sits after them, e.g. with 20
                    // items the bottom is complete once position 19 is fully visible.
                    boolean bottomCompleteVisible = totalItemCount > 0 && lastCompletelyVisibleItemPosition >= totalItemCount - 1;
                    // Callers post this only while loadingMore is false, and setting it here makes
                    // the next branch skip, so one check calls loadMore at most once.
                    if(preload && !topCompleteVisible && totalItemCount > 0 && lastVisibleItemPosition >= totalItemCount - preloadSize) {
                        loadingMore = true;
                        lastItem = getCommonAdapter().getObjectAt(totalItemCount - 1);
                        if (loadMoreListener != null){
                            // Passes the data item count and the last fully visible position.
                            loadMoreListener.loadMore(totalItemCount, lastCompletelyVisibleItemPosition);
                        }
                    }
                    if (!topCompleteVisible && bottomCompleteVisible && !loadingMore) {
                        loadingMore = true;
                        lastItem = getCommonAdapter().getObjectAt(totalItemCount - 1);
                        if (loadMoreListener != null){
                            loadMoreListener.loadMore(totalItemCount, lastCompletelyVisibleItemPosition);
                        }
                    }
                }
                // Top notification does not depend on footerShown, but it needs topNotifyEnabled
                // and fires once per first object.
                if (topNotifyEnabled && getFirstCompletelyVisibleItemPosition() == 0 && !topNotified) {
                    topNotified = true;
                    topItem = getCommonAdapter().getObjectAt(0);
                    if (topItemListener != null) {
                        topItemListener.onTopItemVisible();
                    }
                }
                AppMethodBeat.o(20104);
            }
        });
        AppMethodBeat.o(20090);
    }

    /**
     * Re-arms load-more without waiting for the last item to change, e.g. after a page request
     * returns nothing new.
     */
    public void resetLoadMore() {
        lastItem = null;
        loadingMore = false;
    }

    /**
     * 显示尾部FooterView
     */
    public void showFooter() {
        AppMethodBeat.i(20091);
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 5837, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20091);
            return;
        }
        // The view is handed to the base setFooterView before checks are enabled.
        setFooterView(footerView);
        footerShown = true;
        AppMethodBeat.o(20091);
    }

    public void setLayoutType(int type) {
        AppMethodBeat.i(20092);
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, quickRedirect, false, 5838, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20092);
            return;
        }
        // The new type takes effect at once because the layout manager is rebuilt.
        this.layoutType = type;
        //设置Layout类型
        setLayoutManager(layoutType);
        AppMethodBeat.o(20092);
    }

    /**
     * 停止底部加载更多检测
     */
    public void hideFooter() {
        // Only stops the checks; it does not detach the footer view.
        footerShown = false;
    }

    /**
     * 开启预加载
     */
    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * 设置预加载Item数量
     */
    public void setPreloadSize(int preloadSize) {
        this.preloadSize = preloadSize;
    }

    /**
     * 设置列数
     */
    public void setColumnNum(int columnNum) {
        AppMethodBeat.i(20094);
        if (PatchProxy.proxy(new Object[]{new Integer(columnNum)}, this, quickRedirect, false, 5841, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20094);
            return;
        }
        // Delegates to the base setSpanCount.
        setSpanCount(columnNum);
        AppMethodBeat.o(20094);
    }

    /**
     * 设置嵌套滚动
     */
    public void setRecyclerViewNestScrollEnabled(boolean enabled) {
        AppMethodBeat.i(20095);
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 5842, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20095);
            return;
        }
        setNestedScrollingEnabled(enabled);
        AppMethodBeat.o(20095);
    }

    /**
     * 判断列表中的item是否可见
     *
     * @return true：可见 false：不可见
     */
    public boolean isItemVisible(ViewObject item) {
        AppMethodBeat.i(20096);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, quickRedirect, false, 5843, new Class[]{ViewObject.class}, Boolean.TYPE);
        if (result.isSupported) {
            boolean patchedValue = (Boolean) result.result;
            AppMethodBeat.o(20096);
            return patchedValue;
        } else if (item == null) {
            AppMethodBeat.o(20096);
            return false;
        }

        // The position comes from an equals-based indexOf over the adapter's objects; an item that
        // is only partly on screen still counts as visible, because the range uses first and last
        // visible positions inclusive.
        int index = getAdapter().getObjects().indexOf(item);
        if (index == -1) {
            AppMethodBeat.o(20096);
            return false;
        }
        int start = getFirstVisibleItemPosition();
        int end = getLastVisibleItemPosition();
        boolean visible = index >= start && index <= end;
        AppMethodBeat.o(20096);
        return visible;
    }

    /**
     * 设置FooterView的监听
     */
    public void setFooterListener(LoadMoreFooterView.FooterListener footerListener) {
        AppMethodBeat.i(20097);
        if (PatchProxy.proxy(new Object[]{footerListener}, this, quickRedirect, false, 5844, new Class[]{LoadMoreFooterView.FooterListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20097);
            return;
        }
        if (footerView != null) {
            footerView.setFooterListener(footerListener);
        }
        AppMethodBeat.o(20097);
    }

    public LoadMoreFooterView getFooterView() {
        return footerView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setFooterEnable(boolean enable) {
        AppMethodBeat.i(20098);
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 5845, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20098);
            return;
        }
        if (footerView != null) {
            footerView.setEnable(enable);
        }
        AppMethodBeat.o(20098);
    }

    /**
     * 设置FooterView显示隐藏
     */
    public void setFooterVisibility(boolean visibility) {
        AppMethodBeat.i(20099);
        if (PatchProxy.proxy(new Object[]{new Byte(visibility ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 5846, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20099);
            return;
        }
        // false uses GONE, so the footer takes no space.
        footerView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        AppMethodBeat.o(20099);
    }

}
