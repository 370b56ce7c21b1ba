/*
 * A FrameLayout that puts a CommonRecyclerViewEx inside a pull-to-refresh container and adds
 * loading, error and empty pages around it. initAttrs inflates common_recycler_layout, picks a
 * RecyclerLayoutResources set, points the refresh, error and empty ViewStubs at its layouts, and
 * hands these views to a LoadingStateDelegate that starts in the loading state. Most public
 * methods forward to recyclerView or refreshLayout, while setLoadingState chooses between a full
 * error or empty page and keeping the list, based on list size and reloadStatus. Nearly every
 * method is bracketed by AppMethodBeat.i and AppMethodBeat.o with one id and returns early when
 * PatchProxy.proxy reports isSupported.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.NetworkUtils;
import com.mivetia.android.core.R;
import com.mivetia.android.core.ui.common_recycler_layout.config.MaterialRefreshResources;
import com.mivetia.android.core.ui.common_recycler_layout.config.RecyclerLayoutResources;
import com.mivetia.android.core.ui.common_recycler_layout.config.SwipeRefreshResources;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;
import com.mivetia.android.core.ui.materialrefresh.RefreshListener;
import com.mivetia.android.core.ui.materialrefresh.RefreshableLayout;
import com.mivetia.android.core.ui.materialrefresh.v2.MaterialRefreshLayout2;
import com.mivetia.android.core.ui.materialrefresh.v2.RefreshLayoutParamBuilder;
import com.mivetia.android.core.ui.toast.TopToast;

public class CommonRecyclerLayout extends FrameLayout {
    /**
     * Static, so one value is shared by every instance; each PatchProxy.proxy call in this class,
     * including the one in the refresh listener, receives it along with its own method id.
     */
    public static ChangeQuickRedirect patchRedirect;
    private CommonRecyclerViewEx recyclerView;//核心RecyclerView
    /**
     * Supplies the refresh, error and empty layout resource ids; initAttrs assigns it before any
     * stub is configured, so the stubs always read the set it picked.
     */
    private RecyclerLayoutResources loadingStrategy;
    /**
     * Inflated from refresh_layout_view_stub in initAttrs and never null after construction, which
     * is why most methods call it without a check.
     */
    private RefreshableLayout refreshLayout;
    private ViewStub emptyViewStub;//空view默认布局
    private ViewStub errorViewStub;//失败默认布局
    /**
     * Gates only setRefreshing(true); enableRefresh and disableRefresh keep it in step with
     * refreshLayout.setEnabled.
     */
    private boolean refreshEnabled = true;
    /**
     * Kept so a listener set before a page exists can be attached later, when setLoadingState or
     * setCustomEmptyState inflates that page.
     */
    private View.OnClickListener errorClickListener, emptyClickListener;
    private LoadingStateDelegate loadingStateDelegate;
    /**
     * The field initializer runs before the three-argument constructor body, so that constructor's
     * value replaces this 1 before initAttrs passes it to recyclerView.
     */
    private int layoutType = 1;
    /**
     * 设置重载状态，重载情况下，即使有data也显示空页面
     */
    private boolean reloadStatus = false;

    //错误view
    private View errorLayout;
    //空view
    private View emptyLayout;

    /**
     * The view with id loading_anim_mask; it is found directly, not inflated from a stub, so it
     * exists from construction on.
     */
    private View loadingLayout;
    
    /**
     * null picks the AttributeSet overload, so this reaches initAttrs(null) with pullRefreshType
     * left at 0.
     */
    public CommonRecyclerLayout(Context context){
        this(context,null);
    }

    /**
     * Chains to the three-argument constructor with MaterialRefreshResources; the AppMethodBeat
     * pair runs only after that constructor has finished.
     */
    public CommonRecyclerLayout(Context context, int layoutType) {
        this(context, layoutType, new MaterialRefreshResources());
        AppMethodBeat.i(19957);
        AppMethodBeat.o(19957);
    }

    /**
     * layoutType and loadingStrategy are stored before initAttrs because initAttrs reads
     * layoutType when it configures recyclerView.
     */
    public CommonRecyclerLayout(Context context, int layoutType, RecyclerLayoutResources resources) {
        super(context, null);
        AppMethodBeat.i(19958);
        this.layoutType = layoutType;
        this.loadingStrategy = resources;
        initAttrs(null);
        AppMethodBeat.o(19958);
    }

    /**
     * Passes defStyleAttr 0, so only the attributes in attrs and the theme apply.
     */
    public CommonRecyclerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        AppMethodBeat.i(19959);
        AppMethodBeat.o(19959);
    }

    public CommonRecyclerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        AppMethodBeat.i(19960);
        initAttrs(attrs);
        AppMethodBeat.o(19960);
    }

    /**
     * Builds the whole view tree, so it must run once from a constructor before any other method
     * touches recyclerView, refreshLayout or the stubs.
     */
    private void initAttrs(AttributeSet attrs) {
        AppMethodBeat.i(19961);
        if (PatchProxy.proxy(new Object[]{attrs}, this, patchRedirect, false, 5690, new Class[]{AttributeSet.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19961);
            return;
        }
        // 0 is used when attrs is null; it matches neither 1 nor 2 and falls to the last branch.
        int pullRefreshType = 0;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonRecyclerView);
            // 2 is the default when pull_refresh_type is absent from the XML; typedArray is
            // recycled at once because only this value is needed.
            pullRefreshType = typedArray.getInt(R.styleable.CommonRecyclerView_pull_refresh_type, 2);
            typedArray.recycle();
        }
        // 1 picks SwipeRefreshResources; 2 and every other value, the no-attrs case of 0 included,
        // pick MaterialRefreshResources.
        if (pullRefreshType == 1) {
            loadingStrategy = new SwipeRefreshResources();
        } else if (pullRefreshType == 2) {
            loadingStrategy = new MaterialRefreshResources();
        } else {
            loadingStrategy = new MaterialRefreshResources();
        }
        // attachToRoot is true, so the returned view is this FrameLayout itself and the later
        // findViewById calls search its newly added children.
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_recycler_layout, this, true);

        ViewStub refreshLayoutViewStub = rootView.findViewById(R.id.refresh_layout_view_stub);
        //init from interface values
        refreshLayoutViewStub.setLayoutResource(loadingStrategy.getRefreshLayoutRes());
        // A ViewStub can be inflated only once, since it removes itself from its parent; the null
        // check keeps this to a single inflate.
        if (refreshLayout == null) {
            refreshLayout = (RefreshableLayout) refreshLayoutViewStub.inflate();
        }

        // The cast requires the view with id common_recycler_view in common_recycler_layout to be
        // a CommonRecyclerViewEx, or construction throws ClassCastException.
        recyclerView = (CommonRecyclerViewEx) rootView.findViewById(R.id.common_recycler_view);
        errorViewStub = (ViewStub) rootView.findViewById(R.id.error_view_stub);
        // A ViewStub reads its layout resource only when it inflates, so setErrorView and
        // setEmptyView can still replace these until the delegate first shows each page.
        errorViewStub.setLayoutResource(loadingStrategy.getErrorLayoutRes());

        emptyViewStub = (ViewStub) rootView.findViewById(R.id.empty_view_stub);
        emptyViewStub.setLayoutResource(loadingStrategy.getEmptyLayoutRes());

        loadingLayout = rootView.findViewById(R.id.loading_anim_mask);
        // The pull gesture starts off and only enableRefresh turns it on; refreshEnabled stays
        // true, so setRefreshing(true) still reaches the layout meanwhile.
        refreshLayout.setEnabled(false);
        //刷新时隐藏顶部的TopToast
            setRefreshListener(new RefreshListener() {
                @Override
                public void onRefreshStart() {
                    AppMethodBeat.i(20006);
                    // Here this is the anonymous listener, not the layout, while patchRedirect is
                    // still the outer class's static field.
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5746, new Class[0], Void.TYPE).isSupported) {
                        AppMethodBeat.o(20006);
                        return;
                    }
                    // Scans only direct children of this FrameLayout, so only a TopToast added
                    // straight into it is dismissed.
                    for (int i = 0; i < getChildCount(); i++) {
                        if (getChildAt(i) instanceof TopToast) {
                            ((TopToast) getChildAt(i)).dismiss();
                        }
                    }
                    AppMethodBeat.o(20006);
                }
            });

        // The delegate is handed the refresh layout, the loading mask and the error and empty
        // stubs, with null in the other slots; every later page switch goes through it.
        loadingStateDelegate = new LoadingStateDelegate((View) refreshLayout, null, loadingLayout, null,
                null, errorViewStub, null, emptyViewStub);
        recyclerView.setLayoutType(layoutType);

        //默认是loading状态
        loadingStateDelegate.showState(LoadingStateDelegate.STATE_LOADING);
        AppMethodBeat.o(19961);
    }

    /**
     * Empties the adapter only; the shown page stays as it is until setLoadingState is called.
     */
    public void clearData() {
        AppMethodBeat.i(19962);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5691, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19962);
            return;
        }
        recyclerView.getCommonAdapter().removeAll();
        AppMethodBeat.o(19962);
    }

    /**
     * Forwards to recyclerView.resetLoadMore; no loading or refresh state here changes.
     */
    public void resetRecyclerView() {
        AppMethodBeat.i(19963);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5693, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19963);
            return;
        }
        recyclerView.resetLoadMore();
        AppMethodBeat.o(19963);
    }

    public void setPreload(boolean preload) {
        AppMethodBeat.i(19964);
        if (PatchProxy.proxy(new Object[]{new Byte(preload ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5695, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19964);
            return;
        }
        recyclerView.setPreload(preload);
        AppMethodBeat.o(19964);
    }

    public void setPreloadSize(int preloadSize) {
        AppMethodBeat.i(19965);
        if (PatchProxy.proxy(new Object[]{new Integer(preloadSize)}, this, patchRedirect, false, 5696, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19965);
            return;
        }
        recyclerView.setPreloadSize(preloadSize);
        AppMethodBeat.o(19965);
    }

    /**
     * Read only by the empty branch of setLoadingState; it has no AppMethodBeat or PatchProxy
     * wrapper.
     */
    public void setReloadStatus(boolean status) {
        reloadStatus = status;
    }

    /**
     * Sets both the refreshEnabled flag and the pull gesture, which stay in step only when these
     * two methods are used.
     */
    public void enableRefresh() {
        AppMethodBeat.i(19966);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5698, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19966);
            return;
        }
        refreshEnabled = true;
        refreshLayout.setEnabled(true);
        AppMethodBeat.o(19966);
    }

    public void disableRefresh() {
        AppMethodBeat.i(19967);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5699, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19967);
            return;
        }
        refreshEnabled = false;
        refreshLayout.setEnabled(false);
        AppMethodBeat.o(19967);
    }

    /**
     * refreshing is passed through only when refreshEnabled is true; after disableRefresh,
     * setRefreshing(true) calls refreshLayout.setRefreshing(false) instead.
     */
    public void setRefreshing(boolean refreshing) {
        AppMethodBeat.i(19968);
        if (PatchProxy.proxy(new Object[]{new Byte(refreshing ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5700, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19968);
            return;
        }
        Log.d("tqx", "CommonRecyclerLayout -> setRefreshing " + refreshing);
        if (refreshEnabled && refreshing) {
            refreshLayout.setRefreshing(true);
        } else {
            refreshLayout.setRefreshing(false);
        }
        AppMethodBeat.o(19968);
    }

    /**
     * Unlike setRefreshing, this ignores refreshEnabled and always calls stopRefreshing.
     */
    public void finishRefreshing(){
        AppMethodBeat.i(19969);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5701, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19969);
            return;
        }
        refreshLayout.stopRefreshing();
        AppMethodBeat.o(19969);
    }

    /**
     * When PatchProxy handles the call, its boxed Boolean result is returned in place of the
     * refresh layout's state.
     */
    public boolean isRefreshing(){
        AppMethodBeat.i(19970);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5702, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(19970);
            return patched;
        }
        boolean refreshing = refreshLayout.isRefreshing();
        AppMethodBeat.o(19970);
        return refreshing;
    }

    /**
     * Refreshes every row through the adapter without changing which page the delegate shows.
     */
    public void notifyDataSetChanged(){
        AppMethodBeat.i(19971);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5703, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19971);
            return;
        }
        recyclerView.getCommonAdapter().notifyDataSetChanged();
        AppMethodBeat.o(19971);
    }


    /**
     * smooth is passed through; how the scroll animates is up to CommonRecyclerViewEx.
     */
    public void scrollToPosition(int position,boolean smooth){
        AppMethodBeat.i(19972);
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Byte(smooth ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5705, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19972);
            return;
        }
        recyclerView.scrollToPosition(position, smooth);
        AppMethodBeat.o(19972);
    }

    /**
     * Returns the recycler view's common adapter; canScroll counts its items.
     */
    public FooterRecyclerViewAdapter getAdapter() {
        AppMethodBeat.i(19973);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5706, new Class[0], FooterRecyclerViewAdapter.class);
        if (result.isSupported) {
            FooterRecyclerViewAdapter patched = (FooterRecyclerViewAdapter) result.result;
            AppMethodBeat.o(19973);
            return patched;
        }
        FooterRecyclerViewAdapter adapter = recyclerView.getCommonAdapter();
        AppMethodBeat.o(19973);
        return adapter;
    }

    /**
     * Forwarded to recyclerView.setSpanCount.
     */
    public void setColumnNum(int num){
        AppMethodBeat.i(19974);
        if (PatchProxy.proxy(new Object[]{new Integer(num)}, this, patchRedirect, false, 5708, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19974);
            return;
        }
        recyclerView.setSpanCount(num);
        AppMethodBeat.o(19974);
    }

    /**
     * Updates only recyclerView; the layoutType field keeps the value given at construction.
     */
    public void setLayoutType(int layoutType){
        AppMethodBeat.i(19975);
        if (PatchProxy.proxy(new Object[]{new Integer(layoutType)}, this, patchRedirect, false, 5709, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19975);
            return;
        }
        recyclerView.setLayoutType(layoutType);
        AppMethodBeat.o(19975);
    }

    /**
     * 设置嵌套RecyclerView的嵌套属性
     */
    public void setRecyclerViewNestScrollEnabled(boolean enable) {
        AppMethodBeat.i(19976);
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5710, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19976);
            return;
        }
        recyclerView.setNestedScrollingEnabled(enable);
        AppMethodBeat.o(19976);
    }

    /**
     * 设置内部RecyclerView的OverScrollMode
     */
    @Override
    public void setOverScrollMode(int overScrollMode) {
        AppMethodBeat.i(19977);
        if (PatchProxy.proxy(new Object[]{new Integer(overScrollMode)}, this, patchRedirect, false, 5711, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19977);
            return;
        }
        if (recyclerView != null) {
            recyclerView.setOverScrollMode(overScrollMode);
        }
        AppMethodBeat.o(19977);
    }

    /**
     * 添加自定义滚动监听
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        AppMethodBeat.i(19978);
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 5712, new Class[]{RecyclerView.OnScrollListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19978);
            return;
        }
        recyclerView.addOnScrollListener(listener);
        AppMethodBeat.o(19978);
    }

    /**
     * 获取第一个完全可见的Item的位置
     */
    public int getFirstCompletelyVisibleItemPosition() {
        AppMethodBeat.i(19979);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5716, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int patched = (Integer) result.result;
            AppMethodBeat.o(19979);
            return patched;
        }
        int position = recyclerView.getFirstCompletelyVisibleItemPosition();
        AppMethodBeat.o(19979);
        return position;
    }

    /**
     * 获取最后一个完全可见的Item的位置
     */
    public int getLastCompletelyVisibleItemPosition() {
        AppMethodBeat.i(19980);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5717, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int patched = (Integer) result.result;
            AppMethodBeat.o(19980);
            return patched;
        }
        int position = recyclerView.getLastCompletelyVisibleItemPosition();
        AppMethodBeat.o(19980);
        return position;
    }

    /**
     * 判断item是否可见
     */
    public boolean addViewObject(ViewObject viewObject) {
        AppMethodBeat.i(19981);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewObject}, this, patchRedirect, false, 5718, new Class[]{ViewObject.class}, Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(19981);
            return patched;
        }
        boolean visible = recyclerView.isItemVisible(viewObject);
        AppMethodBeat.o(19981);
        return visible;
    }

    /**
     * 获取顶部item的位置和偏移量
     */
    public Pair<Integer, Integer> getTopPositionAndOffset() {
        AppMethodBeat.i(19982);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5719, new Class[0], Pair.class);
        if (result.isSupported) {
            Pair patched = (Pair) result.result;
            AppMethodBeat.o(19982);
            return patched;
        }
        Pair<Integer, Integer> topPositionAndOffset = recyclerView.getTopPositionAndOffset();
        AppMethodBeat.o(19982);
        return topPositionAndOffset;
    }

    /**
     * 获取第一个可见的viewobject的index
     */
    public int getFirstVisibleItemPosition() {
        AppMethodBeat.i(19983);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5720, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int patched = (Integer) result.result;
            AppMethodBeat.o(19983);
            return patched;
        }
        int position = recyclerView.getFirstVisibleItemPosition();
        AppMethodBeat.o(19983);
        return position;
    }

    /**
     * 将指定index的元素滑动到指定偏移处
     */
    public void scrollToPositionWithOffset(int position, int offset) {
        AppMethodBeat.i(19984);
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Integer(offset)}, this, patchRedirect, false, 5721, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19984);
            return;
        }
        recyclerView.scrollToPositionWithOffset(position, offset);
        AppMethodBeat.o(19984);
    }

    /**
     * 获取最后一个可见的viewobject的index
     */
    public int getLastVisibleItemPosition() {
        AppMethodBeat.i(19985);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5722, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int patched = (Integer) result.result;
            AppMethodBeat.o(19985);
            return patched;
        }
        int position = recyclerView.getLastVisibleItemPosition();
        AppMethodBeat.o(19985);
        return position;
    }

    /**
     * 当前页面是否还能上拉
     */
    public boolean canScroll() {
        AppMethodBeat.i(19986);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5723, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = (Boolean) result.result;
            AppMethodBeat.o(19986);
            return patched;
        }
        int count = getAdapter().getItemCount();
        boolean canScroll = getLastVisibleItemPosition() - getFirstVisibleItemPosition() + 1 < count;
        AppMethodBeat.o(19986);
        return canScroll;
    }

    /**
     * The listener is stored even when no error page exists yet, so setLoadingState can attach it
     * later; the error page must contain a view with id error_layout, since the lookup result is
     * used unchecked.
     */
    public void setErrorViewClickListener(OnClickListener listener){
        AppMethodBeat.i(19987);
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 5724, new Class[]{OnClickListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19987);
            return;
        }
        this.errorClickListener = listener;
        if (errorLayout != null) {
            View errorView = errorLayout.findViewById(R.id.error_layout);
            errorView.setOnClickListener(listener);
        }
        AppMethodBeat.o(19987);
    }

    public CommonRecyclerViewEx getCommonRecyclerView() {
        return recyclerView;
    }

    /**
     * Returns whatever layout manager recyclerView holds at call time.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        AppMethodBeat.i(19988);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5725, new Class[0], RecyclerView.LayoutManager.class);
        if (result.isSupported) {
            RecyclerView.LayoutManager patched = (RecyclerView.LayoutManager) result.result;
            AppMethodBeat.o(19988);
            return patched;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        AppMethodBeat.o(19988);
        return layoutManager;
    }

    /**
     * Same pattern as the error listener: stored always, attached to the view with id empty_layout
     * once the empty page exists.
     */
    public void setEmptyViewClickListener(OnClickListener listener){
        AppMethodBeat.i(19989);
        if (PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 5726, new Class[]{OnClickListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19989);
            return;
        }
        emptyClickListener = listener;
        if (emptyLayout != null) {
            View errorView = emptyLayout.findViewById(R.id.empty_layout);
            errorView.setOnClickListener(listener);
        }
        AppMethodBeat.o(19989);
    }

    /**
     * 设置空view样式
     */
    public void setEmptyView(int resources){
        AppMethodBeat.i(19990);
        if (PatchProxy.proxy(new Object[]{new Integer(resources)}, this, patchRedirect, false, 5727, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19990);
            return;
        }
        if (emptyViewStub != null && resources != -1) {
            emptyViewStub.setLayoutResource(resources);
        }
        AppMethodBeat.o(19990);
    }

    public ViewStub getEmptyViewStub(){
        return emptyViewStub;
    }

    /**
     * 设置错误view样式
     */
    public void setErrorView(int resources){
        AppMethodBeat.i(19991);
        if (PatchProxy.proxy(new Object[]{new Integer(resources)}, this, patchRedirect, false, 5728, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19991);
            return;
        }
        if (errorViewStub != null && resources != -1) {
            errorViewStub.setLayoutResource(resources);
        }
        AppMethodBeat.o(19991);
    }

    public ViewStub getErrorViewStub(){
        return errorViewStub;
    }

    public View getEmptyLayout(){
        return emptyLayout;
    }

    public View getErrorLayout(){
        return errorLayout;
    }

    public View getLoadingLayout(){
        return loadingLayout;
    }

    /**
     * 获取当前加载状态
     */
    public int getViewState(){
        AppMethodBeat.i(19992);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5729, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int patched = (Integer) result.result;
            AppMethodBeat.o(19992);
            return patched;
        }
        int state = loadingStateDelegate.getState();
        AppMethodBeat.o(19992);
        return state;
    }

    /**
     * 设置刷新控件参数
     */
    public void setRefreshLayoutParam(RefreshLayoutParamBuilder refreshLayoutParamBuilder){
        AppMethodBeat.i(19993);
        if (PatchProxy.proxy(new Object[]{refreshLayoutParamBuilder}, this, patchRedirect, false, 5730, new Class[]{RefreshLayoutParamBuilder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19993);
            return;
        }
        if (refreshLayout instanceof MaterialRefreshLayout2 && refreshLayoutParamBuilder != null) {
            ((MaterialRefreshLayout2)refreshLayout).setIsOverLay(refreshLayoutParamBuilder.isOverLay());
            ((MaterialRefreshLayout2)refreshLayout).setProgressColors(refreshLayoutParamBuilder.getProgressColors());
            ((MaterialRefreshLayout2)refreshLayout).setShowProgressBg(refreshLayoutParamBuilder.isShowProgressBg());
            ((MaterialRefreshLayout2)refreshLayout).setProgressSize(refreshLayoutParamBuilder.getProgressSize());
        }
        AppMethodBeat.o(19993);
    }

    public void setTopToastEnable(boolean isEnable) {
    }

    public TopToast showTopToast(String msg) {
        return null;
    }


    /**
     * Forwarded to recyclerView, which owns the footer view.
     */
    public void setFooterListener(LoadMoreFooterView.FooterListener footerListener){
        AppMethodBeat.i(19994);
        if (PatchProxy.proxy(new Object[]{footerListener}, this, patchRedirect, false, 5734, new Class[]{LoadMoreFooterView.FooterListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19994);
            return;
        }
        recyclerView.setFooterListener(footerListener);
        AppMethodBeat.o(19994);
    }

    public LoadMoreFooterView getFooterView(){
        AppMethodBeat.i(19995);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5735, new Class[0], LoadMoreFooterView.class);
        if (result.isSupported) {
            LoadMoreFooterView patched = (LoadMoreFooterView) result.result;
            AppMethodBeat.o(19995);
            return patched;
        }
        LoadMoreFooterView footerView = recyclerView.getFooterView();
        AppMethodBeat.o(19995);
        return footerView;
    }

    /**
     * Listener and footer are set together, so this call also starts paging.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        AppMethodBeat.i(19996);
        if (PatchProxy.proxy(new Object[]{onLoadMoreListener}, this, patchRedirect, false, 5736, new Class[]{OnLoadMoreListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19996);
            return;
        }
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        // A list that pages shows its footer and starts watching for the end.
        recyclerView.showFooter();
        AppMethodBeat.o(19996);
    }

    /**
     * Shows the footer and leaves the listener unchanged; it has no AppMethodBeat or PatchProxy
     * wrapper.
     */
    public void enableLoadMore() {
        recyclerView.showFooter();
    }

    /** Stops paging: the end of the list no longer asks for the next page. */
    public void disableLoadMore() {
        recyclerView.hideFooter();
    }

    /**
     * Both footer setters forward their flag to recyclerView unchanged.
     */
    public void setFooterEnable(boolean isEnable){
        AppMethodBeat.i(19997);
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5737, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19997);
            return;
        }
        recyclerView.setFooterEnable(isEnable);
        AppMethodBeat.o(19997);
    }

    public void setFooterVisibility(boolean isVisible){
        AppMethodBeat.i(19998);
        if (PatchProxy.proxy(new Object[]{new Byte(isVisible ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5738, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19998);
            return;
        }
        recyclerView.setFooterVisibility(isVisible);
        AppMethodBeat.o(19998);
    }

    /**
     * Only STATE_ERROR and STATE_EMPTY get special handling; for example STATE_ERROR with 12 items
     * in the list keeps the content page, while with 0 items it shows the error page.
     */
    public void setLoadingState(int state) {
        AppMethodBeat.i(19999);
        if (PatchProxy.proxy(new Object[]{new Integer(state)}, this, patchRedirect, false, 5739, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19999);
            return;
        }
        if (state == LoadingStateDelegate.STATE_ERROR) {
            // A failed load with data already on screen keeps the content, calls showTopToast and
            // shows the content. The full error page appears only when the list is empty.
            if (recyclerView.getList().size() > 0) {
                showTopToast(getContext().getString(R.string.toast_net_error));
                loadingStateDelegate.showState(LoadingStateDelegate.STATE_CONTENT);
            } else {
                // showState returns the inflated error page, which is used without a null check,
                // so the delegate must return it for STATE_ERROR.
                errorLayout = loadingStateDelegate.showState(LoadingStateDelegate.STATE_ERROR);
                TextView errorTip = errorLayout.findViewById(R.id.tv_error_tips);
                if (errorTip != null) {
                    // The tip text tells a failure with a working network apart from having no
                    // network; a layout without tv_error_tips is left unchanged.
                    if (NetworkUtils.isNetworkAvailable()) {
                        errorTip.setText(R.string.load_error_tip);
                    } else {
                        errorTip.setText(R.string.network_error_tips);
                    }
                }
                // Reapplies the stored listener to the page just returned, covering a listener set
                // before this page existed.
                setErrorViewClickListener(errorClickListener);
            }
        } else if (state == LoadingStateDelegate.STATE_EMPTY) {
            // With reloadStatus set, the empty page is shown even when the list still holds data.
            // Otherwise a non-empty list keeps its content, calls showTopToast and shows the content.
            if (recyclerView.getList().size() == 0 || reloadStatus) {
                // The page returned by showState becomes emptyLayout, which
                // setEmptyViewClickListener then needs in order to attach the stored listener.
                emptyLayout = loadingStateDelegate.showState(LoadingStateDelegate.STATE_EMPTY);
                setEmptyViewClickListener(emptyClickListener);
            } else {
                showTopToast(getContext().getString(R.string.toast_empty_data));
                loadingStateDelegate.showState(LoadingStateDelegate.STATE_CONTENT);
            }
        } else {
            // Every other state, such as loading or content, goes to the delegate unchanged.
            loadingStateDelegate.showState(state);
        }
        AppMethodBeat.o(19999);
    }

    /**
     * Unlike setLoadingState, this ignores the list size and always shows the error page; the page
     * must contain tv_error_tips and tv_refresh_btn, since neither lookup is null-checked.
     */
    public void setCustomFailedState(String message) {
        AppMethodBeat.i(20000);
        if (PatchProxy.proxy(new Object[]{message}, this, patchRedirect, false, 5740, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20000);
            return;
        }
        errorLayout = loadingStateDelegate.showState(LoadingStateDelegate.STATE_ERROR);
        TextView errorTip = errorLayout.findViewById(R.id.tv_error_tips);
        TextView reloadTip = errorLayout.findViewById(R.id.tv_refresh_btn);
        errorTip.setText(message);
        // Hides the reload button so only the custom message shows.
        reloadTip.setVisibility(View.GONE);
        AppMethodBeat.o(20000);
    }

    /**
     * Always shows the empty page, whatever the list holds or reloadStatus says, then reapplies
     * the stored empty listener.
     */
    public void setCustomEmptyState(String message) {
        AppMethodBeat.i(20001);
        if (PatchProxy.proxy(new Object[]{message}, this, patchRedirect, false, 5741, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20001);
            return;
        }
        emptyLayout = loadingStateDelegate.showState(LoadingStateDelegate.STATE_EMPTY);
        setEmptyViewClickListener(emptyClickListener);
        if (emptyLayout != null) {
            // The empty layout's message view must use the id tv_error_tips; only emptyLayout
            // itself is null-checked.
            TextView errorTip = emptyLayout.findViewById(R.id.tv_error_tips);
            errorTip.setText(message);
        }
        AppMethodBeat.o(20001);
    }

    /**
     * Adds to the refresh layout's listeners, so the TopToast-dismissing listener from initAttrs
     * keeps running too.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        AppMethodBeat.i(20002);
        if (PatchProxy.proxy(new Object[]{refreshListener}, this, patchRedirect, false, 5742, new Class[]{RefreshListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20002);
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.addRefreshListener(refreshListener);
        }
        AppMethodBeat.o(20002);
    }

    /**
     * Acts only when this FrameLayout has exactly one child, so an extra direct child such as a
     * TopToast makes the call do nothing.
     */
    public void setContentVisibility(int visibility) {
        AppMethodBeat.i(20003);
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, patchRedirect, false, 5743, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20003);
            return;
        }
        if (getChildCount() == 1) {
            getChildAt(0).setVisibility(visibility);
        }
        AppMethodBeat.o(20003);
    }

    /**
     * Forwards to recyclerView.stopScroll, halting any scroll in progress.
     */
    public void stopRecyclerScroll() {
        AppMethodBeat.i(20004);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5744, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20004);
            return;
        }
        recyclerView.stopScroll();
        AppMethodBeat.o(20004);
    }

    /**
     * The text goes to the refresh layout, not to the loading mask.
     */
    public void setLoadingDesc(String desc) {
        AppMethodBeat.i(20005);
        if (PatchProxy.proxy(new Object[]{desc}, this, patchRedirect, false, 5745, new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20005);
            return;
        }
        refreshLayout.setLoadingDesc(desc);
        AppMethodBeat.o(20005);
    }
}
