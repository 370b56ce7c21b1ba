/*
 * Pages a RecyclerView from a DataGetter, turns each raw model into a ViewObject through a
 * FallbackRegistry, and switches the page between loading, content, empty and error states.
 * loadData empties the adapter and requests the first page with flag 2. loadMore requests the next
 * page with flag 1 and appends it; scrolling to the end or a footer click triggers it. Both
 * requests load and convert on the IO scheduler and deliver on the main thread, and the
 * firstLoading and loadingMore flags, cleared in doFinally, keep requests of each kind from
 * overlapping. The Integer in each response pair decides whether the footer stays idle or shows
 * the no-more-data text, and a LoadingHandler message shows the loading state, delayed on the
 * first load.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.mivetia.android.core.R;
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry;
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory;
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler;
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;
import com.mivetia.android.core.utils.executor.ThreadSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自带加载的CommonRecyclerLayout
 */
public class LoadingRecyclerLayout extends CommonRecyclerLayout {

    /**
     * Each method first calls PatchProxy.proxy with this redirect; when the result reports
     * isSupported, that result is returned and the method body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    private CommonRecyclerViewEx recyclerView;
    private FooterRecyclerViewAdapter adapter;
    private LoadMoreFooterView footerView;
    private LocalActionDispatcher actionDispatcher;
    private DataGetter dataGetter;
    private Disposable loadMoreDisposable;

    /**
     * True while a first-page request is in flight; loadData returns at once while it is set, and
     * clearFirstLoading resets it when the request ends.
     */
    private boolean firstLoading = false;
    /**
     * Same guard for next-page requests; it lets scroll and footer triggers that fire together
     * start only one request.
     */
    private boolean loadingMore = false;
    private boolean showDefaultEmpty = true;
    /**
     * Only the first loadData call that passes the firstLoading guard sees this as true, so
     * firstShowDelay applies once per layout.
     */
    private boolean firstLoad = true;
    /**
     * Used only when the page flag is 0: if true, the footer stays only when the list can scroll;
     * if false, it always stays.
     */
    private boolean fullItemOnFooter = true;
    /**
     * Delay in milliseconds passed to sendEmptyMessageDelayed; 0 posts the loading message at
     * once.
     */
    private int firstShowDelay;

    private FallbackRegistry registry;

    private LoadingEventListener eventListener;
    private LoadingHandler handler;

    /**
     * Null or empty falls back to the footer_view_tip_no_more_data string in showNoMoreData.
     */
    private String fullText;

    public LoadingRecyclerLayout(Context context) {
        super(context);
        // AppMethodBeat.i and AppMethodBeat.o bracket each body with the same id, and every early
        // return calls o first so the pair stays balanced.
        AppMethodBeat.i(20154);
        initView();
        AppMethodBeat.o(20154);
    }

    public LoadingRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(20155);
        initView();
        AppMethodBeat.o(20155);
    }

    public LoadingRecyclerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(20156);
        initView();
        AppMethodBeat.o(20156);
    }

    /**
     * Runs after the super constructor because it reads the recycler view, footer and adapter that
     * CommonRecyclerLayout supplies.
     */
    private void initView() {
        AppMethodBeat.i(20157);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5898, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20157);
            return;
        }
        // Starts in the content state, so no loading view shows until loadData posts its message.
        setLoadingState(LoadingStateDelegate.STATE_CONTENT);

        actionDispatcher = new LocalActionDispatcher();
        registry = new FallbackRegistry();
        recyclerView = getCommonRecyclerView();
        footerView = getFooterView();
        adapter = getAdapter();

        // Tapping the full-page error view runs refresh, which reloads from the first page.
        setErrorViewClickListener(this::onErrorClick);

        // The no-argument Handler constructor binds to the Looper of the thread that builds this
        // view.
        handler = new LoadingHandler(this);

        // The row and column given to the listener are ignored; reaching the end just calls
        // loadMore.
        setOnLoadMoreListener(this::onLoadMore);

        // Retry and load-more clicks both go through loadMore, so its loadingMore guard also stops
        // repeated taps; returning true marks the click handled.
        footerView.setFooterListener(new LoadMoreFooterView.FooterListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean onRetryClick() {
                AppMethodBeat.i(20185);
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5935, new Class[0], Boolean.TYPE);
                if (result.isSupported) {
                    boolean handled = ((Boolean) result.result).booleanValue();
                    AppMethodBeat.o(20185);
                    return handled;
                }
                loadMore();
                AppMethodBeat.o(20185);
                return true;
            }

            @Override
            public boolean onLoadMoreClick() {
                AppMethodBeat.i(20186);
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5936, new Class[0], Boolean.TYPE);
                if (result.isSupported) {
                    boolean handled = ((Boolean) result.result).booleanValue();
                    AppMethodBeat.o(20186);
                    return handled;
                }
                loadMore();
                AppMethodBeat.o(20186);
                return true;
            }
        });
        AppMethodBeat.o(20157);
    }

    /**
     * The click is tracked in both branches, whether or not the proxy takes over the refresh.
     */
    private void onErrorClick(View view) {
        AppMethodBeat.i(20183);
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 5934, new Class[]{View.class}, Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(view);
        } else {
            refresh();
            AopAutoTrackHelper.trackViewOnClick(view);
        }
        AppMethodBeat.o(20183);
    }

    private void onLoadMore(int row, int column) {
        AppMethodBeat.i(20182);
        if (PatchProxy.proxy(new Object[]{new Integer(row), new Integer(column)}, this, patchRedirect, false, 5933, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20182);
            return;
        }
        loadMore();
        AppMethodBeat.o(20182);
    }

    /**
     * Reloads from the first page. It shows the error state when no DataGetter is set, and returns
     * silently while a first-page load is running. reload decides whether the footer is reset and
     * re-checked afterwards, and resetScrollOffset decides whether the list scrolls back to the
     * top.
     */
    public void loadData(boolean reload, boolean resetScrollOffset) {
        AppMethodBeat.i(20158);
        if (PatchProxy.proxy(new Object[]{new Byte(reload ? (byte) 1 : (byte) 0), new Byte(resetScrollOffset ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5899, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20158);
            return;
        }
        if (dataGetter == null) {
            setLoadingState(LoadingStateDelegate.STATE_ERROR);
            AppMethodBeat.o(20158);
            return;
        }
        if (firstLoading) {
            AppMethodBeat.o(20158);
            return;
        } else {
            firstLoading = true;
        }

        // The footer is hidden for the whole first-page load and comes back only through the
        // reload path in onFirstPageLoaded.
        footerView.setStatus(LoadMoreFooterView.FooterStatus.gone);
        // Example: with firstShowDelay 300, the first call posts WHAT_FIRST_LOAD after 300 ms, and
        // if the page arrives sooner, clearFirstLoading removes the message so the loading view
        // never appears; later calls post it at once.
        if (firstLoad && firstShowDelay != 0) {
            handler.sendEmptyMessageDelayed(WHAT_FIRST_LOAD, firstShowDelay);
        } else {
            handler.sendEmptyMessage(WHAT_FIRST_LOAD);
        }
        firstLoad = false;
        // Any next-page request still pending is disposed so its result cannot be appended to the
        // list that is about to be cleared.
        stopRecyclerScroll();
        if (loadMoreDisposable != null) {
            loadMoreDisposable.dispose();
        }
        // The adapter is emptied before the request, so the list stays blank until
        // onFirstPageLoaded; the chain below loads and converts on the IO scheduler, delivers on
        // the main thread, and runs clearFirstLoading in doFinally after success, error or
        // disposal.
        adapter.removeAll();
        adapter.notifyDataSetChanged();
        // 2 requests the first page
        dataGetter.load(2)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .map((Function<Pair<Integer, List>, Pair>) this::convertFirstPage)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearFirstLoading)
                .subscribe((Consumer<Pair>) pair -> onFirstPageLoaded(reload, resetScrollOffset, pair), (Consumer<Throwable>) this::onFirstPageError);
        AppMethodBeat.o(20158);
    }

    /**
     * Keeps the flag and replaces the raw list with view objects; it runs on the IO scheduler, so
     * registry factories are called off the main thread.
     */
    private Pair convertFirstPage(Pair pair) throws Throwable {
        AppMethodBeat.i(20181);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pair}, this, patchRedirect, false, 5932, new Class[]{Pair.class}, Pair.class);
        if (result.isSupported) {
            Pair patched = (Pair) result.result;
            AppMethodBeat.o(20181);
            return patched;
        }
        Pair converted = new Pair<>(pair.first, toViewObjects((List) pair.second));
        AppMethodBeat.o(20181);
        return converted;
    }

    /**
     * Reopens loadData for new calls and cancels any loading-state message that has not been shown
     * yet.
     */
    private void clearFirstLoading() throws Throwable {
        AppMethodBeat.i(20180);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5931, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20180);
            return;
        }
        firstLoading = false;
        handler.removeMessages(WHAT_FIRST_LOAD);
        AppMethodBeat.o(20180);
    }

    /**
     * A null or empty list, including one where toViewObjects dropped every model, leads to
     * showEmpty. Otherwise the objects replace the list. The footer is reset and checked only when
     * reload is true; otherwise it stays gone from loadData.
     */
    private void onFirstPageLoaded(boolean reload, boolean resetScrollOffset, Pair data) throws Throwable {
        AppMethodBeat.i(20178);
        if (PatchProxy.proxy(new Object[]{new Byte(reload ? (byte) 1 : (byte) 0), new Byte(resetScrollOffset ? (byte) 1 : (byte) 0), data}, this, patchRedirect, false, 5929, new Class[]{Boolean.TYPE, Boolean.TYPE, Pair.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20178);
            return;
        }
        List objects = (List) data.second;
        if (objects == null || objects.size() == 0) {
            showEmpty();
        } else {
            showObjects(objects);
            if (reload) {
                resetFooter();
                // The footer check is posted as a separate main-thread task rather than run here,
                // so shouldShowFooterFor and its canScroll call run only after this method
                // returns.
                AndroidSchedulers.mainThread().scheduleDirect(() -> onFirstPageFinished(data));
            }
            if (resetScrollOffset) {
                recyclerView.scrollToPosition(0);
            }
        }
        AppMethodBeat.o(20178);
    }

    /**
     * Shows the no-more-data footer when the page flag says nothing follows; otherwise the idle
     * footer set by resetFooter stays.
     */
    private void onFirstPageFinished(Pair data) {
        AppMethodBeat.i(20179);
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 5930, new Class[]{Pair.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20179);
            return;
        }
        if (!shouldShowFooterFor(data)) {
            showNoMoreData();
        }
        AppMethodBeat.o(20179);
    }

    /**
     * A failed first page replaces the list area with the error view, and clicking that view calls
     * refresh.
     */
    private void onFirstPageError(Throwable throwable) throws Throwable {
        AppMethodBeat.i(20177);
        if (PatchProxy.proxy(new Object[]{throwable}, this, patchRedirect, false, 5928, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20177);
            return;
        }
        throwable.printStackTrace();
        showLoadError();
        AppMethodBeat.o(20177);
    }

    /**
     * Maps the page flag to whether more pages can be asked for; a false result makes callers show
     * the no-more-data footer instead of the idle one.
     */
    private boolean shouldShowFooter(int flag) {
        AppMethodBeat.i(20159);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(flag)}, this, patchRedirect, false, 5900, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(20159);
            return patched;
        }
        // 1: more data follows; 0: decided by fullItemOnFooter
        switch (flag) {
            case 1:
                AppMethodBeat.o(20159);
                return true;
            case 0:
                if (fullItemOnFooter) {
                    // Example: flag 0, fullItemOnFooter true and five rows that all fit on screen
                    // give canScroll false, so the footer shows the full text instead of waiting
                    // for a scroll that cannot happen.
                    boolean canScroll = canScroll();
                    AppMethodBeat.o(20159);
                    return canScroll;
                } else {
                    AppMethodBeat.o(20159);
                    return true;
                }
            // Any other flag, such as 2 or -1, means no more pages.
            default:
                AppMethodBeat.o(20159);
                return false;
        }
    }

    /**
     * A null flag in the response is treated as 0.
     */
    private boolean shouldShowFooterFor(Pair<Integer, List> response) {
        AppMethodBeat.i(20160);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, patchRedirect, false, 5901, new Class[]{Pair.class}, Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(20160);
            return patched;
        }
        boolean show = shouldShowFooter(response.first != null ? response.first.intValue() : 0);
        AppMethodBeat.o(20160);
        return show;
    }

    /**
     * Same as loadData(reload, false), so the scroll position is not forced back to the top.
     */
    public void loadData(boolean reload) {
        AppMethodBeat.i(20161);
        if (PatchProxy.proxy(new Object[]{new Byte(reload ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5902, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20161);
            return;
        }
        loadData(reload, false);
        AppMethodBeat.o(20161);
    }

    /**
     * Passes reload true, so the footer is reset and re-checked after the new first page arrives.
     */
    public void refresh() {
        AppMethodBeat.i(20162);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5903, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20162);
            return;
        }
        loadData(true, false);
        AppMethodBeat.o(20162);
    }

    /**
     * Appends the next page. A second call while one is running is ignored, and with no DataGetter
     * the footer shows its error state without any request. The disposable is kept so loadData can
     * cancel it.
     */
    private void loadMore() {
        AppMethodBeat.i(20163);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5904, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20163);
            return;
        }
        if (loadingMore) {
            AppMethodBeat.o(20163);
            return;
        }
        if (dataGetter == null) {
            showFooterError();
            AppMethodBeat.o(20163);
            return;
        }
        // Set before subscribing and cleared by clearLoadMore in doFinally, including when
        // loadData disposes the request.
        loadingMore = true;
        footerView.setStatus(LoadMoreFooterView.FooterStatus.loading);
        // 1 requests the next page
        loadMoreDisposable = dataGetter.load(1)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .map((Function<Pair<Integer, List>, Pair>) this::convertNextPage)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearLoadMore)
                .subscribe((Consumer<Pair>) this::onLoadMoreSuccess, (Consumer<Throwable>) this::onLoadMoreError);
        AppMethodBeat.o(20163);
    }

    /**
     * Same conversion as convertFirstPage, run on the IO scheduler for next pages.
     */
    private Pair convertNextPage(Pair pair) throws Throwable {
        AppMethodBeat.i(20176);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pair}, this, patchRedirect, false, 5927, new Class[]{Pair.class}, Pair.class);
        if (result.isSupported) {
            Pair patched = (Pair) result.result;
            AppMethodBeat.o(20176);
            return patched;
        }
        Pair converted = new Pair<>(pair.first, toViewObjects((List) pair.second));
        AppMethodBeat.o(20176);
        return converted;
    }

    /**
     * Unlike the other callbacks it has no proxy or tracing, so it always resets the guard.
     */
    private void clearLoadMore() throws Throwable {
        loadingMore = false;
    }

    /**
     * An empty page ends paging without touching the list. Otherwise the flag is checked after the
     * append, so canScroll already counts the new rows.
     */
    private void onLoadMoreSuccess(Pair data) throws Throwable {
        AppMethodBeat.i(20175);
        if (PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 5926, new Class[]{Pair.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20175);
            return;
        }
        List objects = (List) data.second;
        if (objects == null || objects.size() == 0) {
            showNoMoreData();
            AppMethodBeat.o(20175);
            return;
        }
        addObjects(objects);
        if (!shouldShowFooterFor(data)) {
            showNoMoreData();
        } else {
            // Idle lets the next scroll to the end or footer click start another page.
            footerView.setStatus(LoadMoreFooterView.FooterStatus.idle);
        }
        AppMethodBeat.o(20175);
    }

    /**
     * The error footer's retry click leads back to loadMore; the listener's onError is not called
     * for next-page failures.
     */
    private void onLoadMoreError(Throwable throwable) throws Throwable {
        AppMethodBeat.i(20174);
        if (PatchProxy.proxy(new Object[]{throwable}, this, patchRedirect, false, 5925, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20174);
            return;
        }
        throwable.printStackTrace();
        showFooterError();
        AppMethodBeat.o(20174);
    }

    /**
     * Appends to the adapter and tells the listener; the loading state is left as it is.
     */
    public void addObjects(List<ViewObject> objects) {
        AppMethodBeat.i(20164);
        if (PatchProxy.proxy(new Object[]{objects}, this, patchRedirect, false, 5905, new Class[]{List.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20164);
            return;
        }
        adapter.addObjects(objects);
        if (eventListener != null) {
            eventListener.onDataChanged();
        }
        AppMethodBeat.o(20164);
    }

    /**
     * Registers into the same dispatcher that toViewObjects passes to every ViewObject it creates.
     */
    public <M> void registerActionHandler(int action, Class<M> clz, ActionHandler<M> handler) {
        AppMethodBeat.i(20165);
        if (PatchProxy.proxy(new Object[]{new Integer(action), clz, handler}, this, patchRedirect, false, 5914, new Class[]{Integer.TYPE, Class.class, ActionHandler.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20165);
            return;
        }
        if (actionDispatcher != null) {
            actionDispatcher.register(action, clz, handler);
        }
        AppMethodBeat.o(20165);
    }

    /**
     * The factory joins the registry that toViewObjects consults for each model; a model for which
     * registry.create returns null is dropped from the page.
     */
    public <T> void registerViewObjectFactory(Class<T> modelCls, ViewObjectFactory<T> factory) {
        AppMethodBeat.i(20166);
        if (PatchProxy.proxy(new Object[]{modelCls, factory}, this, patchRedirect, false, 5916, new Class[]{Class.class, ViewObjectFactory.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20166);
            return;
        }
        registry.register(modelCls, factory);
        AppMethodBeat.o(20166);
    }

    /**
     * Read only when showNoMoreData next runs, so it does not change a footer already showing.
     */
    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    /**
     * Puts the footer back to idle after a reload so paging can start again.
     */
    private void resetFooter() {
        AppMethodBeat.i(20167);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5917, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20167);
            return;
        }
        resetRecyclerView();
        footerView.setStatus(LoadMoreFooterView.FooterStatus.idle);
        AppMethodBeat.o(20167);
    }

    /**
     * Shows the full footer with fullText, or the default string when fullText is null or empty.
     */
    private void showNoMoreData() {
        AppMethodBeat.i(20168);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5918, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20168);
            return;
        }
        resetRecyclerView();
        footerView.setFullText(TextUtils.isEmpty(fullText) ? getContext().getString(R.string.footer_view_tip_no_more_data) : fullText);
        footerView.setStatus(LoadMoreFooterView.FooterStatus.full);
        AppMethodBeat.o(20168);
    }

    /**
     * Replaces the whole list, scrolls to the top without animation and shows the content state
     * before telling the listener.
     */
    private void showObjects(List<ViewObject> objects) {
        AppMethodBeat.i(20169);
        if (PatchProxy.proxy(new Object[]{objects}, this, patchRedirect, false, 5919, new Class[]{List.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20169);
            return;
        }
        adapter.setObjects(objects);
        adapter.notifyDataSetChanged();
        scrollToPosition(0, false);
        setLoadingState(LoadingStateDelegate.STATE_CONTENT);
        if (eventListener != null) {
            eventListener.onDataChanged();
        }
        AppMethodBeat.o(20169);
    }

    /**
     * Returns a new list that is never null; null or empty input gives an empty list, and models
     * keep their order except those that produce no view object.
     */
    private List<ViewObject> toViewObjects(List list) {
        AppMethodBeat.i(20170);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, this, patchRedirect, false, 5920, new Class[]{List.class}, List.class);
        if (result.isSupported) {
            List patched = (List) result.result;
            AppMethodBeat.o(20170);
            return patched;
        }
        List<ViewObject> viewObjects = new ArrayList<>();
        ViewObject viewObject;
        if (list != null && list.size() > 0) {
            for (Object object : list) {
                viewObject = registry.create(object, getContext(), actionDispatcher);
                if (viewObject != null) {
                    viewObjects.add(viewObject);
                }
            }
        }
        AppMethodBeat.o(20170);
        return viewObjects;
    }

    /**
     * Only the footer changes, so rows already on screen stay visible.
     */
    private void showFooterError() {
        AppMethodBeat.i(20171);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5922, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20171);
            return;
        }
        footerView.setStatus(LoadMoreFooterView.FooterStatus.error);
        AppMethodBeat.o(20171);
    }

    /**
     * With showDefaultEmpty false, the content state stays visible over an empty list, while
     * onNoData is still called so the caller can draw its own empty UI.
     */
    public void showEmpty() {
        AppMethodBeat.i(20172);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5923, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20172);
            return;
        }
        footerView.setStatus(LoadMoreFooterView.FooterStatus.gone);
        if (showDefaultEmpty) {
            setLoadingState(LoadingStateDelegate.STATE_EMPTY);
        } else {
            setLoadingState(LoadingStateDelegate.STATE_CONTENT);
        }
        if (eventListener != null) {
            eventListener.onNoData();
        }
        AppMethodBeat.o(20172);
    }

    /**
     * Used only for first-page failures; next-page failures go to showFooterError.
     */
    private void showLoadError() {
        AppMethodBeat.i(20173);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5924, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20173);
            return;
        }
        setLoadingState(LoadingStateDelegate.STATE_ERROR);
        if (eventListener != null) {
            eventListener.onError();
        }
        AppMethodBeat.o(20173);
    }

    /**
     * Must be set before loadData or loadMore; without it they show the error state or the error
     * footer.
     */
    public void setDataGetter(DataGetter dataGetter) {
        this.dataGetter = dataGetter;
    }

    public void setShowDefaultEmptyUI(boolean showDefaultEmpty) {
        this.showDefaultEmpty = showDefaultEmpty;
    }

    /**
     * Only the first loadData call uses this delay; later loads post the loading message at once.
     */
    public void setFirstShowLoadingUIDelayTime(int firstShowDelay) {
        this.firstShowDelay = firstShowDelay;
    }

    public void setEventListener(LoadingEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Returns the live dispatcher, so handlers registered through it are used by later loads.
     */
    public LocalActionDispatcher getActionDelegateProvider() {
        return actionDispatcher;
    }

    /**
     * Returns the live registry that toViewObjects consults on every load.
     */
    public FallbackRegistry getViewObjectProvider() {
        return registry;
    }

    /**
     * Changes only how flag 0 is handled in shouldShowFooter.
     */
    public void setUseFullOfItemOnShowFooter(boolean useFullOfItemOnShowFooter) {
        this.fullItemOnFooter = useFullOfItemOnShowFooter;

    }

    /**
     * The message codes LoadingHandler switches on; this class only ever sends WHAT_FIRST_LOAD.
     */
    private static final int WHAT_FIRST_LOAD = 372;
    private static final int WHAT_ON_NO_DATA = 373;
    private static final int WHAT_ON_ERROR = 374;

    /**
     * Holds the layout only weakly, so a delayed message does not keep the view alive; messages
     * that arrive after the layout is collected do nothing.
     */
    public static class LoadingHandler extends Handler {

        public static ChangeQuickRedirect patchRedirect;
        private WeakReference<CommonRecyclerLayout> layoutRef;

        LoadingHandler(CommonRecyclerLayout layout) {
            AppMethodBeat.i(20187);
            this.layoutRef = new WeakReference<>(layout);
            AppMethodBeat.o(20187);
        }

        @Override
        public void handleMessage(Message msg) {
            AppMethodBeat.i(20188);
            if (PatchProxy.proxy(new Object[]{msg}, this, patchRedirect, false, 5937, new Class[]{Message.class}, Void.TYPE).isSupported) {
                AppMethodBeat.o(20188);
                return;
            }
            super.handleMessage(msg);
            if (layoutRef == null) {
                AppMethodBeat.o(20188);
                return;
            }
            CommonRecyclerLayout layout = layoutRef.get();
            if (layout == null) {
                AppMethodBeat.o(20188);
                return;
            }
            // Each message code maps to a page state; unknown codes are ignored.
            switch (msg.what) {
                case WHAT_FIRST_LOAD:
                    layout.setLoadingState(LoadingStateDelegate.STATE_LOADING);
                    break;
                case WHAT_ON_NO_DATA:
                    layout.setLoadingState(LoadingStateDelegate.STATE_CONTENT);
                    break;
                case WHAT_ON_ERROR:
                    layout.setLoadingState(LoadingStateDelegate.STATE_ERROR);
                    break;
                default:
                    break;
            }
            AppMethodBeat.o(20188);
        }
    }

    /**
     * load receives 2 for the first page and 1 for the next one. The pair's Integer is the flag
     * read by shouldShowFooter, and its List holds the raw models for the registry. It is called
     * once per request and subscribed on the IO scheduler.
     */
    public interface DataGetter {
        Observable<Pair<Integer, List>> load(int flag);
    }

    /**
     * 响应加载数据的一些事件
     */
    public static class LoadingEventListener {
        /**
         * Called after showObjects and addObjects change the adapter; the empty default body means
         * subclasses override only the events they need.
         */
        public void onDataChanged() {
        }

        /**
         * Called from showEmpty, whether or not the default empty view is shown.
         */
        public void onNoData() {
        }

        /**
         * Called from showLoadError, so only a failed first page triggers it.
         */
        public void onError() {
        }
    }
}
