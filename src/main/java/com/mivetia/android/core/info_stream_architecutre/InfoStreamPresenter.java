/*
 * Drives a feed screen: it loads pages from a DataSource, turns the raw items into ViewObjects and
 * pushes them to an InfoStreamView. A pull refresh goes refresh or tryLoad, then loadData, then an
 * Rx chain whose results reach renderData on the main thread. Paging goes loadMore, then
 * renderRemoteData. The shared loadState field (0 idle, 1 refreshing, 2 loading more) keeps these
 * chains from overlapping. Any emission on keywordSubject ends whichever chain is running.
 * Registered listeners are told when data arrives, when a load fails and when a load completes.
 */
package com.mivetia.android.core.info_stream_architecutre;

import android.util.Log;

import androidx.core.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.utils.coreutils.ThrowableUtils;
import com.xiaomi.bn.utils.logger.LogManager;
import com.mivetia.android.core.info_stream_architecutre.data.DataSource;
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData;
import com.mivetia.android.core.net.exception.HttpRequestException;
import com.mivetia.android.core.stat.report.StatReporter;
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher;
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;
import com.mivetia.android.core.utils.executor.ThreadSchedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class InfoStreamPresenter implements InfoStreamContract.InfoStreamPresenter {
    /**
     * Every guarded method first passes its arguments to PatchProxy together with this redirect;
     * when the returned result reports isSupported, the method returns that result (or just
     * returns) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String logTag = InfoStreamPresenter.class.getSimpleName();
    private long cacheExpireMillis;
    protected com.mivetia.android.core.info_stream_architecutre.model.Callback dataModel;
    protected InfoStreamContract.InfoStreamView view;
    private DataSource repository = null;
    /**
     * 0 means idle, 1 means a refresh chain is running and 2 means a load-more chain is running.
     * isLoading tests for a value above 0 and isRefreshing tests for exactly 1.
     */
    protected int loadState = 0;
    // Emitting on this subject ends any running load chain
    protected PublishSubject<String> keywordSubject = PublishSubject.create();
    /**
     * Passed into every viewTypeRegistry.create call, and handlers added through register are
     * stored here, so they must be registered before items are converted.
     */
    protected LocalActionDispatcher objectCreator = new LocalActionDispatcher();
    protected FallbackRegistry viewTypeRegistry = new FallbackRegistry();
    /**
     * Set to false when a load-more starts and to true only when renderRemoteData receives a page;
     * onLoadFinished reads it to tell whether any page arrived.
     */
    private boolean remoteLoaded = false;
    /**
     * Notified from the stream thread in the doOnNext steps and from the main thread in
     * onLoadError and onLoadComplete. Iteration works on a snapshot, so addListener running during
     * a dispatch does not throw ConcurrentModificationException.
     */
    private final List<InfoStreamContract.Listener> listeners = new CopyOnWriteArrayList();

    /**
     * Links the view back to this presenter when a view is given; a null view is tolerated here
     * and in the show/hide helpers, but most other methods dereference it directly.
     */
    public InfoStreamPresenter(InfoStreamContract.InfoStreamView view, DataSource repository, com.mivetia.android.core.info_stream_architecutre.model.Callback dataModel) {
        // 15 minutes
        this.cacheExpireMillis = 900000L;
        this.view = view;
        this.repository = repository;
        this.dataModel = dataModel;
        InfoStreamContract.InfoStreamView infoStreamView = this.view;
        if (infoStreamView != null) {
            infoStreamView.setPresenter(this);
        }
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4761, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        InfoStreamContract.InfoStreamView infoStreamView = this.view;
        if (infoStreamView != null) {
            infoStreamView.resumeAdapter();
        }
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4762, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ensureNotLoading();
        InfoStreamContract.InfoStreamView infoStreamView = this.view;
        if (infoStreamView != null) {
            infoStreamView.pauseAdapter();
        }
    }

    /**
     * Chooses local-only or local-plus-remote loading by cache age. With force false and a last
     * refresh 20 minutes ago, 1,200,000 ms exceeds cacheExpireMillis (900,000), so TYPE_BOTH runs;
     * 5 minutes ago gives 300,000, so only TYPE_LOCAL runs. Always returns true, even when
     * loadData declines to restart a running load.
     */
    @Override
    public boolean refresh(boolean force) {
        if (PatchProxy.proxy(new Object[]{new Byte(force ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4763, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return true;
        }
        this.view.dismissToast();
        // Load state 0 is the loading state, the same one showLoading uses.
        this.view.showLoadState(0);
        setDataModel(this.dataModel);
        long now = System.currentTimeMillis();
        if (force || now - this.repository.getLastRefreshTime() > this.cacheExpireMillis) {
            loadData(InfoStreamContract.LoadType.TYPE_BOTH);
        } else {
            loadData(InfoStreamContract.LoadType.TYPE_LOCAL);
        }
        return true;
    }

    /**
     * The onNext ends any running refresh or load-more chain through takeUntil, which also fires
     * their doFinally steps so loadState returns to 0.
     */
    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4764, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.view.dismissToast();
        this.keywordSubject.onNext("");
        this.keywordSubject.onComplete();
    }

    /**
     * Keeps the input order and never returns null: a null list gives an empty list. Items that
     * are already ViewObjects pass through unchanged. Others go to viewTypeRegistry, and an item
     * with no matching factory (create returns null) is dropped with a debug log. For example,
     * [viewObject, itemWithoutFactory] becomes [viewObject]. This runs inside the map steps, so it
     * executes on the stream scheduler.
     */
    public List<ViewObject> createViewObjects(List list) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 4765, new Class[]{List.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<ViewObject> viewObjects = new ArrayList<>();
        if (list == null) {
            return viewObjects;
        }
        for (Object object : list) {
            if (object instanceof ViewObject) {
                viewObjects.add((ViewObject) object);
            } else {
                ViewObject viewObject = this.viewTypeRegistry.create(object, this.view.getContext(), this.objectCreator);
                if (viewObject != null) {
                    viewObjects.add(viewObject);
                } else {
                    LogManager.debug("Create view object failed, item = " + object.toString());
                }
            }
        }
        return viewObjects;
    }

    /**
     * Starts a refresh chain of the given type. If a chain is already running, the view decides:
     * either the new request is ignored, or the old chain is ended by emitting on keywordSubject.
     * The emission happens before the new chain subscribes, and a PublishSubject only reaches
     * current subscribers, so the new chain is not cut off by it.
     */
    @Override
    public void loadData(InfoStreamContract.LoadType type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 4766, new Class[]{InfoStreamContract.LoadType.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isLoading()) {
            if (this.view.shouldKeepCurrentLoad()) {
                return;
            }
            this.keywordSubject.onNext("");
        }
        // Set before subscribing so that a second loadData or loadMore call arriving meanwhile
        // sees isLoading.
        this.loadState = 1;
        prepareLoad();
        // Steps up to filter run on the stream thread, so listeners and view.onItemsLoaded are
        // called off the main thread. After 10 s without completion, TimeoutException reaches
        // onLoadError. doFinally sits above takeUntil, so a cancel also resets loadState, and it
        // can reset it on the stream thread before the main thread renders. For TYPE_BOTH,
        // observeOn delays errors, so results already queued are rendered before onLoadError runs.
        this.repository.loadData(this.view.isReady(), type).subscribeOn(ThreadSchedulers.getStreamScheduler())
                .timeout(10000L, TimeUnit.MILLISECONDS, Observable.error(new TimeoutException()))
                .doOnNext((Consumer<Pair<Integer, InfoStreamData<Object>>>) pair -> notifyRefreshLoaded(type, pair))
                .map((Function<Pair<Integer, InfoStreamData<Object>>, Pair>) this::buildRefreshResult)
                .doOnNext((Consumer<Pair>) this::showRefreshData)
                .filter((Predicate<Pair>) InfoStreamPresenter::isNotNull)
                .doFinally(this::resetStateAfterRefresh)
                .takeUntil(this.keywordSubject)
                .observeOn(AndroidSchedulers.mainThread(), type == InfoStreamContract.LoadType.TYPE_BOTH)
                .subscribe((Consumer<Pair>) pair -> dispatchRenderData(type, pair),
                        (Consumer<Throwable>) this::onLoadError,
                        (Action) this::onLoadComplete);
    }

    /**
     * Reports each raw refresh result to listeners with the load-more flag false and the requested
     * load type.
     */
    private void notifyRefreshLoaded(InfoStreamContract.LoadType type, Pair result) throws Throwable {
        if (PatchProxy.proxy(new Object[]{type, result}, this, changeQuickRedirect, false, 4801, new Class[]{InfoStreamContract.LoadType.class, Pair.class}, Void.TYPE).isSupported) {
            return;
        }
        List<InfoStreamContract.Listener> list = this.listeners;
        if (list == null || list.isEmpty()) {
            return;
        }
        for (InfoStreamContract.Listener listener : this.listeners) {
            listener.onDataLoaded(result, false, type);
        }
    }

    /**
     * Reshapes (code, InfoStreamData) into (code, (message, viewObjects)), the form that
     * renderData expects.
     */
    private Pair buildRefreshResult(Pair result) throws Throwable {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4800, new Class[]{Pair.class}, Pair.class);
        if (proxyResult.isSupported) {
            return (Pair) proxyResult.result;
        }
        return new Pair<>(result.first, new Pair<>(((InfoStreamData) result.second).getMessage(), createViewObjects(((InfoStreamData) result.second).getItems())));
    }

    /**
     * Hands the converted list to the view before the main-thread hop; renderData later merges the
     * same list into the displayed items.
     */
    private void showRefreshData(Pair result) throws Throwable {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4799, new Class[]{Pair.class}, Void.TYPE).isSupported) {
            return;
        }
        this.view.onItemsLoaded((List) ((Pair) result.second).second);
    }

    private void resetStateAfterRefresh() throws Throwable {
        this.loadState = 0;
    }

    private void dispatchRenderData(InfoStreamContract.LoadType type, Pair pair) throws Throwable {
        if (PatchProxy.proxy(new Object[]{type, pair}, this, changeQuickRedirect, false, 4798, new Class[]{InfoStreamContract.LoadType.class, Pair.class}, Void.TYPE).isSupported) {
            return;
        }
        renderData(pair, type);
    }

    /**
     * Ignored while any load runs, so it never cancels a refresh. A cancel through keywordSubject
     * makes takeUntil complete downstream, so onLoadFinished still runs, and if no page had
     * arrived the footer ends at status 3. Unlike the refresh chain, doOnError and doFinally sit
     * below observeOn, so the footer update and the loadState reset happen on the main thread.
     */
    @Override
    public void loadMore() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4767, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (isLoading()) {
            return;
        }
        this.loadState = 2;
        this.remoteLoaded = false;
        this.view.setFooterStatus(0);
        this.repository.loadMore(this.view.isReady()).subscribeOn(ThreadSchedulers.getStreamScheduler())
                .timeout(10000L, TimeUnit.MILLISECONDS, Observable.error(new TimeoutException()))
                .doOnNext((Consumer<Pair<Integer, InfoStreamData<Object>>>) this::notifyLoadMoreLoaded)
                .map((Function<Pair<Integer, InfoStreamData<Object>>, Pair>) this::buildLoadMoreResult)
                .doOnNext((Consumer<Pair>) this::showLoadMoreData)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError((Consumer<Throwable>) this::handleLoadMoreError)
                .takeUntil(this.keywordSubject)
                .doFinally(this::resetStateAfterLoadMore)
                .subscribe((Consumer<Pair>) this::renderRemoteData,
                        (Consumer<Throwable>) this::onLoadFailed,
                        this::onLoadFinished);
    }

    /**
     * Load-more results always reach listeners as a load-more (flag true) of type TYPE_REMOTE.
     */
    private void notifyLoadMoreLoaded(Pair result) throws Throwable {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4797, new Class[]{Pair.class}, Void.TYPE).isSupported) {
            return;
        }
        List<InfoStreamContract.Listener> list = this.listeners;
        if (list == null || list.isEmpty()) {
            return;
        }
        for (InfoStreamContract.Listener listener : this.listeners) {
            listener.onDataLoaded(result, true, InfoStreamContract.LoadType.TYPE_REMOTE);
        }
    }

    /**
     * Load-more results carry no message, so the shape is (code, viewObjects) rather than the
     * nested pair used for refresh.
     */
    private Pair buildLoadMoreResult(Pair result) throws Throwable {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4796, new Class[]{Pair.class}, Pair.class);
        if (proxyResult.isSupported) {
            return (Pair) proxyResult.result;
        }
        return new Pair<>(result.first, createViewObjects(((InfoStreamData) result.second).getItems()));
    }

    private void showLoadMoreData(Pair pair) throws Throwable {
        if (PatchProxy.proxy(new Object[]{pair}, this, changeQuickRedirect, false, 4795, new Class[]{Pair.class}, Void.TYPE).isSupported) {
            return;
        }
        this.view.onItemsLoaded((List) pair.second);
    }

    /**
     * Runs before onLoadFailed. A FULL HttpRequestException sets footer status 3, the same status
     * used when no more pages arrive; every other error sets 1.
     */
    private void handleLoadMoreError(Throwable throwable) throws Throwable {
        if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, 4794, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        LogManager.error(logTag, "doOnError : " + throwable);
        boolean isFull = (throwable instanceof HttpRequestException) && ((HttpRequestException) throwable).getErrorType() == HttpRequestException.ErrorType.FULL;
        this.view.setFooterStatus(isFull ? 3 : 1);
    }

    private void resetStateAfterLoadMore() throws Throwable {
        this.loadState = 0;
    }

    private void onLoadFailed(Throwable error) throws Throwable {
        if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 4793, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        this.view.onLoadMoreFailed();
        error.printStackTrace();
    }

    /**
     * Completion without any page, whether from an empty source or a cancel, shows footer status
     * 3.
     */
    private void onLoadFinished() throws Throwable {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4792, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (!this.remoteLoaded) {
            this.view.setFooterStatus(3);
        }
    }

    /**
     * Returns false without loading while busy. Unlike refresh, a stale cache or show == true
     * loads TYPE_REMOTE only, skipping local data; otherwise TYPE_LOCAL is used.
     */
    @Override
    public boolean tryLoad(boolean show) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(show ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4768, new Class[]{Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (isLoading()) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (show || now - this.repository.getLastRefreshTime() > this.cacheExpireMillis) {
            loadData(InfoStreamContract.LoadType.TYPE_REMOTE);
            return true;
        }
        loadData(InfoStreamContract.LoadType.TYPE_LOCAL);
        return true;
    }

    @Override
    public boolean isLoading() {
        return this.loadState > 0;
    }

    private void ensureNotLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4769, new Class[0], Void.TYPE).isSupported || !isLoading()) {
            return;
        }
    }

    private void setDataModel(com.mivetia.android.core.info_stream_architecutre.model.Callback dataModel) {
        if (dataModel == null) {
            return;
        }
        this.dataModel = dataModel;
    }

    /**
     * Duplicates are rejected by contains, which compares with equals, so each listener is
     * notified once per event.
     */
    @Override
    public void addListener(InfoStreamContract.Listener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 4773, new Class[]{InfoStreamContract.Listener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4775, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        InfoStreamContract.InfoStreamView infoStreamView = this.view;
        if (infoStreamView != null) {
            infoStreamView.showLoadState(0);
        }
    }

    @Override
    public void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4776, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        InfoStreamContract.InfoStreamView infoStreamView = this.view;
        if (infoStreamView != null) {
            infoStreamView.showLoadState(1);
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (PatchProxy.proxy(new Object[]{new Byte(refreshing ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4777, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        InfoStreamContract.InfoStreamView infoStreamView = this.view;
        if (infoStreamView != null) {
            infoStreamView.showLoadIndicator(refreshing);
        }
    }

    @Override
    public void showEmptyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4778, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        InfoStreamContract.InfoStreamView infoStreamView = this.view;
        if (infoStreamView != null) {
            infoStreamView.showLoadState(3);
        }
    }

    @Override
    public void hideEmptyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4779, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        InfoStreamContract.InfoStreamView infoStreamView = this.view;
        if (infoStreamView != null) {
            infoStreamView.showLoadState(1);
        }
    }

    @Override
    public void showRetry() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4780, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        InfoStreamContract.InfoStreamView infoStreamView = this.view;
        if (infoStreamView != null) {
            infoStreamView.showLoadState(2);
        }
    }

    /** Wires the view's click listeners; subclasses register their item factories and actions here. */
    @Override
    public void init(boolean handleDefaultEvent) {
        this.view.bindListeners();
    }

    /** The first load. */
    @Override
    public void start() {
        refresh(false);
    }

    @Override
    public void onVisible() {
        this.view.resumeAdapter();
    }

    @Override
    public void onInvisible() {
        this.view.pauseAdapter();
    }

    @Override
    public void onDestroy() {
        destroy();
    }

    @Override
    public boolean isRefreshing() {
        return this.loadState == 1;
    }

    @Override
    public void enablePullRefresh() {
        this.view.initRefresh();
    }

    @Override
    public void disablePullRefresh() {
        this.view.hideLayout();
    }

    @Override
    public void enableLoadMore() {
        this.view.bindLoadMore();
    }

    @Override
    public void disableLoadMore() {
        this.view.loadData();
    }

    @Override
    public InfoStreamContract.InfoStreamView getView() {
        return this.view;
    }

    /**
     * Merging is delegated to dataModel.mergeRefresh with the result code, the currently shown
     * items and the new ones. The result is copied into a fresh list before setItems, so the view
     * does not hold the list the model returned.
     */
    public void renderData(Pair<Integer, Pair<String, List<ViewObject>>> result, InfoStreamContract.LoadType loadType) {
        if (PatchProxy.proxy(new Object[]{result, loadType}, this, changeQuickRedirect, false, 4781, new Class[]{Pair.class, InfoStreamContract.LoadType.class}, Void.TYPE).isSupported) {
            return;
        }
        List<ViewObject> oldList = this.view.getItems();
        // Only result code 2 can show the message as a toast, and only when the data model allows
        // tips.
        if (result.first.intValue() == 2 && this.dataModel.shouldShowTip()) {
            this.view.showToast(result.second.first);
        }
        List<ViewObject> newList = new ArrayList<>(this.dataModel.mergeRefresh(result.first.intValue(), oldList, result.second.second));
        this.view.setItems(newList, false);
        // Runs while loadState may still be 1. An empty list then keeps the loading state instead
        // of flashing the empty view.
        updateEmptyState();
    }

    /**
     * An empty page means the end of the feed: footer status 3 and no item change. A non-empty
     * page is merged after the current items, sets footer status 5 and is shown with the flag
     * true. When the list had been empty, setDisplayState(0) is called as well. result.second is
     * never null here, because createViewObjects always returns a list.
     */
    public void renderRemoteData(Pair<Integer, List<ViewObject>> result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 4782, new Class[]{Pair.class}, Void.TYPE).isSupported) {
            return;
        }
        this.remoteLoaded = true;
        if (result.second.size() > 0) {
            List<ViewObject> oldList = this.view.getItems();
            boolean originDataEmpty = oldList.size() == 0;
            List<ViewObject> newList = new ArrayList<>();
            newList.addAll(this.dataModel.mergeLoadMore(result.first.intValue(), oldList, result.second));
            this.view.setFooterStatus(5);
            this.view.setItems(newList, true);
            if (originDataEmpty) {
                this.view.setDisplayState(0);
                return;
            }
            return;
        }
        this.view.setFooterStatus(3);
    }

    /**
     * EMPTY and FULL HttpRequestExceptions are treated as "no content": footer 2 and load state 3,
     * the empty view. Any other error gives footer 1 and load state 2, the retry view. Listeners
     * receive the same 3 or 2 code.
     */
    public void onLoadError(Throwable e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 4783, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.e("InfoStreamPresenter", ThrowableUtils.stackTraceToString(e));
        this.view.showContent();
        boolean isEmpty = (e instanceof HttpRequestException) && ((HttpRequestException) e).getErrorType() == HttpRequestException.ErrorType.EMPTY;
        boolean isFull = (e instanceof HttpRequestException) && ((HttpRequestException) e).getErrorType() == HttpRequestException.ErrorType.FULL;
        this.view.setFooterStatus(isEmpty || isFull ? 2 : 1);
        this.view.showLoadState((isEmpty || isFull) ? 3 : 2);
        List<InfoStreamContract.Listener> list = this.listeners;
        if (list != null && !list.isEmpty()) {
            for (InfoStreamContract.Listener listener : this.listeners) {
                listener.onLoadFailed((isEmpty || isFull) ? 3 : 2);
            }
        }
        // An HttpRequestException is reported to StatReporter only when it says it should be; any
        // other throwable is always reported.
        if (e instanceof HttpRequestException) {
            if (((HttpRequestException) e).shouldReport()) {
                StatReporter.reportException(e, "infostream", System.currentTimeMillis());
                return;
            }
            return;
        }
        StatReporter.reportException(e, "infostream", System.currentTimeMillis());
    }

    /**
     * Hook called by loadData after loadState is set and before the repository is queried; empty
     * here, so subclasses can override it.
     */
    public void prepareLoad() {
    }

    /**
     * Runs on the main thread after the refresh chain completes, including after a cancel through
     * keywordSubject. Footer status 2 here matches the "no content" footer of onLoadError, and the
     * scroll to top happens only if the data model requests it.
     */
    public void onLoadComplete() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4784, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LogManager.info(logTag, "[onLoadComplete]:");
        this.view.showContent();
        this.view.setFooterStatus(2);
        updateEmptyState();
        com.mivetia.android.core.info_stream_architecutre.model.Callback callback = this.dataModel;
        if (callback != null && callback.shouldScrollToTopOnComplete()) {
            this.view.setDisplayState(0);
        }
        List<InfoStreamContract.Listener> list = this.listeners;
        if (list != null && !list.isEmpty()) {
            for (InfoStreamContract.Listener listener : this.listeners) {
                listener.onLoadComplete();
            }
        }
    }

    /**
     * Load state 1 shows content and 3 shows the empty view. While a load is still running, an
     * empty list leaves the current state unchanged so the loading state set by refresh stays
     * visible.
     */
    public void updateEmptyState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4785, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        List<ViewObject> list = this.view.getItems();
        if (list.size() == 0 && isLoading()) {
            return;
        }
        this.view.showLoadState(list.size() != 0 ? 1 : 3);
    }

    /**
     * Stores an action handler on objectCreator, keyed by item type and action class.
     */
    public <T> void register(int itemType, Class<T> actionType, com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler<T> actionHandler) {
        if (PatchProxy.proxy(new Object[]{new Integer(itemType), actionType, actionHandler}, this, changeQuickRedirect, false, 4787, new Class[]{Integer.TYPE, Class.class, com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        this.objectCreator.register(itemType, actionType, actionHandler);
    }

    /**
     * Adds a factory that createViewObjects uses for raw items of actionType; items with no
     * matching factory are dropped during conversion.
     */
    public <T> void registerViewObjectFactory(Class<T> actionType, com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory<T> factory) {
        if (PatchProxy.proxy(new Object[]{actionType, factory}, this, changeQuickRedirect, false, 4791, new Class[]{Class.class, com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory.class}, Void.TYPE).isSupported) {
            return;
        }
        this.viewTypeRegistry.register(actionType, factory);
    }

    public DataSource getDataSource() {
        return this.repository;
    }

    @Override
    public LocalActionDispatcher getActionDispatcher() {
        return this.objectCreator;
    }

    @Override
    public FallbackRegistry getViewTypeRegistry() {
        return this.viewTypeRegistry;
    }

    /**
     * Used by the refresh chain's filter, so only non-null results reach dispatchRenderData.
     */
    private static boolean isNotNull(Pair pair) throws Throwable {
        return pair != null;
    }
}
