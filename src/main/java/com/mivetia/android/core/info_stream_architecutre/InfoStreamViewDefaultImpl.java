/*
 * Adapts a CommonRecyclerLayout to the InfoStreamView contract so that a presenter can drive a
 * feed screen. That covers pull-to-refresh, the paging footer, the loading, content, error and
 * empty states, top toasts and the adapter's item list. User actions flow back the other way: the
 * refresh listener, the load-more listener, the footer taps and the error and empty buttons each
 * call the presenter, so setPresenter must run before any of them fire. State codes given to
 * showLoadState are passed on to the owning fragment, and the error and empty states and their
 * buttons report analytics events carrying the fragment's path, from-path and the app start type.
 * Most methods first ask PatchProxy whether the call is redirected, and each of them is bracketed
 * by AppMethodBeat entry and exit markers that share one number.
 */
package com.mivetia.android.core.info_stream_architecutre;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.videoplayer.util.NetworkUtils;
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract.InfoStreamPresenter;
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract.InfoStreamView;
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract.LoadType;
import com.mivetia.android.core.stat.frame.AppLaunchTracker;
import com.mivetia.android.core.stat.frame.OneTrackReporter;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout;
import com.mivetia.android.core.ui.common_recycler_layout.LoadMoreFooterView;
import com.mivetia.android.core.ui.common_recycler_layout.LoadMoreFooterView.FooterListener;
import com.mivetia.android.core.ui.common_recycler_layout.LoadMoreFooterView.FooterStatus;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;
import com.mivetia.android.core.ui.materialrefresh.RefreshListener;
import com.mivetia.android.core.ui.toast.TopToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.mivetia.android.core.ui.common_recycler_layout.LoadingStateDelegate;

/**
 * Holds no feed data of its own, since the items live in the layout's adapter. The only state this
 * class changes is the presenter reference and the last toast shown.
 */
public class InfoStreamViewDefaultImpl implements InfoStreamView {
    /**
     * Static hook passed to every PatchProxy.proxy call made by this class's own methods; each
     * anonymous listener below declares its own.
     */
    public static ChangeQuickRedirect patchRedirect;
    private ArrayMap<Class, Pair<Integer, Integer>> classPairs = new ArrayMap<>();
    /**
     * Set only by setPresenter. The refresh, load-more, footer and button handlers dereference it
     * without a null check, so it must be assigned before the layout can deliver those events.
     */
    private InfoStreamContract.InfoStreamPresenter presenter;
    private CommonRecyclerLayout recyclerLayout;
    /**
     * Last toast returned by showTopToast, kept so that the next showToast or dismissToast can
     * cancel it; null until the first toast.
     */
    private TopToast toast;
    private String tag;
    /**
     * Source of the path, from-path and user-visible hint, and the receiver of state codes from
     * showLoadState.
     */
    private InfoStreamFragmentBase fragment;

    /**
     * Stores the collaborators only. No listener is attached until initRefresh, bindLoadMore and
     * bindListeners are called.
     */
    public InfoStreamViewDefaultImpl(InfoStreamFragmentBase fragment, CommonRecyclerLayout recyclerLayout, String tag){
        AppMethodBeat.i(19151);
        this.recyclerLayout = recyclerLayout;
        this.tag = tag;
        this.fragment = fragment;
        AppMethodBeat.o(19151);
    }

    @Override
    public void initRefresh() {
        AppMethodBeat.i(19152);
        // When PatchProxy reports the call as supported, the body is skipped. The exit marker is
        // still recorded before returning, so entry and exit stay paired on every path.
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4802, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19152);
            return;
        }
        // A null layout leaves refresh off and installs no listener, instead of failing.
        if (recyclerLayout != null) {
            recyclerLayout.enableRefresh();
            recyclerLayout.setRefreshListener(new RefreshListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onRefresh() {
                    AppMethodBeat.i(19180);
                    if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4836,
                            new Class[0], Void.TYPE).isSupported) {
                        // A pull-to-refresh always requests a remote load. The presenter field is
                        // read when the gesture happens, not when the listener is built, so a
                        // presenter assigned later is still the one used.
                        presenter.loadData(LoadType.TYPE_REMOTE);
                    }
                    AppMethodBeat.o(19180);
                }
            });
        }
        AppMethodBeat.o(19152);
    }

    @Override
    public void hideLayout() {
        AppMethodBeat.i(19153);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4803, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19153);
            return;
        }
        if (recyclerLayout != null) {
            // Only pull-to-refresh is switched off here, and the list and its loading states stay
            // as they are. With a null layout this is a no-op.
            recyclerLayout.disableRefresh();
        }
        AppMethodBeat.o(19153);
    }

    @Override
    public void bindLoadMore() {
        AppMethodBeat.i(19154);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4804, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19154);
            return;
        }
        // The recycler view is reset before the load-more listener is attached. The layout
        // supplies the page and the total count with each callback.
        recyclerLayout.resetRecyclerView();
        recyclerLayout.setOnLoadMoreListener((page, totalCount) -> {
            onLoadMore(page, totalCount);
        });
        AppMethodBeat.o(19154);
    }

    private void onLoadMore(int page, int totalCount) {
        AppMethodBeat.i(19179);
        if (PatchProxy.proxy(new Object[]{page, totalCount}, this,
                patchRedirect, false, 4835, new Class[]{Integer.TYPE, Integer.TYPE},
                Void.TYPE).isSupported) {
            AppMethodBeat.o(19179);
            return;
        }
        // Paging position is left to the presenter; the page and totalCount arguments reach only
        // the PatchProxy check.
        presenter.loadMore();
        AppMethodBeat.o(19179);
    }

    @Override
    public void loadData() {
        AppMethodBeat.i(19155);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4805, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19155);
            return;
        }
        // Turns off load-more and then marks the footer as full. The footer update is handed to
        // RxJava's Android main-thread scheduler, so it runs on the main thread whichever thread
        // calls loadData.
        recyclerLayout.disableLoadMore();
        AndroidSchedulers.mainThread().scheduleDirect(() -> showNoMoreFooter());
        AppMethodBeat.o(19155);
    }

    private void showNoMoreFooter() {
        AppMethodBeat.i(19178);
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4834, new Class[0],
                Void.TYPE).isSupported) {
            // Reads the footer straight from the layout rather than through getFooterView, so a
            // redirect of getFooterView does not affect this path.
            recyclerLayout.getFooterView().setStatus(FooterStatus.full);
        }
        AppMethodBeat.o(19178);
    }


    @Override
    public void clearState() {
        AppMethodBeat.i(19156);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4806, new Class[0],
                Void.TYPE).isSupported) {
            AppMethodBeat.o(19156);
            return;
        }
        // Only asks the layout to redraw from the current adapter contents; no items are removed
        // here.
        recyclerLayout.notifyDataSetChanged();
        AppMethodBeat.o(19156);
    }

    @Override
    public void showContent() {
        AppMethodBeat.i(19157);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4807, new Class[0],
                Void.TYPE).isSupported) {
            AppMethodBeat.o(19157);
            return;
        }
        // Ends the refresh animation. The loading-state view is changed separately through
        // showLoadState.
        recyclerLayout.finishRefreshing();
        AppMethodBeat.o(19157);
    }

    @Override
    public void showLoadIndicator(boolean show) {
        AppMethodBeat.i(19158);
        // Booleans reach PatchProxy boxed as a byte, 1 for true and 0 for false, alongside
        // Boolean.TYPE as the declared parameter type.
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(show ? (byte) 1 : (byte) 0)},
                this, patchRedirect, false, 4808,
                new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19158);
            return;
        }
        Log.d("jdoe", "InfoStreamViewDefaultImpl -> showLoadIndicator " + show);
        // Drives the refresh indicator directly, so showLoadIndicator(false) also stops a refresh
        // the user started by pulling.
        recyclerLayout.setRefreshing(show);
        AppMethodBeat.o(19158);
    }

    @Override
    public void onItemsLoaded(List<ViewObject> items) {
    }

    @Override
    public void showToast(String msg) {
        AppMethodBeat.i(19159);
        if (PatchProxy.proxy(new Object[]{msg}, this, patchRedirect, false, 4809,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19159);
            return;
        }
        // The previous toast is cancelled before the new one is shown and stored, so dismissToast
        // always targets the latest one.
        if (toast != null) {
            toast.cancel();
        }
        toast = recyclerLayout.showTopToast(msg);
        AppMethodBeat.o(19159);
    }

    @Override
    public void setFooterStatus(int status) {
        AppMethodBeat.i(19160);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(status)}, this, patchRedirect, false, 4810, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19160);
            return;
        }
        // Without a layout or an adapter the status is dropped. Codes map as 0 loading, 1 error, 2
        // idle, 3 full and 5 invisible; any other value, 4 included, leaves the footer unchanged.
        // For example, setFooterStatus(3) gives the same full footer that loadData posts.
        if (recyclerLayout != null && recyclerLayout.getAdapter() != null) {
            switch (status) {
                case 0:
                    getFooterView().setStatus(FooterStatus.loading);
                    break;
                case 1:
                    getFooterView().setStatus(FooterStatus.error);
                    break;
                case 2:
                    getFooterView().setStatus(FooterStatus.idle);
                    break;
                case 3:
                    getFooterView().setStatus(FooterStatus.full);
                    break;
                case 5:
                    getFooterView().setStatus(FooterStatus.invisible);
                    break;
            }
        }
        AppMethodBeat.o(19160);
    }

    public LoadMoreFooterView getFooterView() {
        AppMethodBeat.i(19161);
        // For a method that returns a value, a supported PatchProxy result has its result object
        // cast and returned in place of the layout's footer.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4811, new Class[0], LoadMoreFooterView.class);
        if (result.isSupported) {
            LoadMoreFooterView patched = (LoadMoreFooterView) result.result;
            AppMethodBeat.o(19161);
            return patched;
        }
        LoadMoreFooterView footerView = recyclerLayout.getFooterView();
        AppMethodBeat.o(19161);
        return footerView;
    }

    @Override
    public void setDisplayState(int displayState) {
        AppMethodBeat.i(19162);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(displayState)}, this, patchRedirect, false, 4812, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19162);
            return;
        }
        // The display-state value is used directly as the position to scroll to, with false as the
        // second argument.
        recyclerLayout.scrollToPosition(displayState, false);
        AppMethodBeat.o(19162);
    }

    @Override
    public Context getContext() {
        AppMethodBeat.i(19163);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4817, new Class[0], Context.class);
        if (result.isSupported) {
            Context patched = (Context) result.result;
            AppMethodBeat.o(19163);
            return patched;
        }
        // The context comes from the layout view, so it needs a non-null layout. The empty button
        // and the empty state use it for their connectivity check.
        Context context = recyclerLayout.getContext();
        AppMethodBeat.o(19163);
        return context;
    }

    @Override
    public void bindListeners() {
        AppMethodBeat.i(19164);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4818, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19164);
            return;
        }
        // Error and empty view clicks go to private handlers that reload and record analytics. The
        // footer listener below handles retry and load-more taps.
        recyclerLayout.setErrorViewClickListener(view -> {
            onErrorButtonClick(view);
        });
        recyclerLayout.setEmptyViewClickListener(v -> {
            onEmptyButtonClick(v);
        });
        recyclerLayout.setFooterListener(new FooterListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean onRetryClick() {
                AppMethodBeat.i(19181);
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4838,
                        new Class[0], Boolean.TYPE);
                if (!result.isSupported) {
                    // Unless redirected, a retry tap requests the next page and returns true. When
                    // redirected, the redirect's Boolean result is returned instead.
                    presenter.loadMore();
                    AppMethodBeat.o(19181);
                    return true;
                } else {
                    boolean patched = ((Boolean) result.result).booleanValue();
                    AppMethodBeat.o(19181);
                    return patched;
                }
            }

            @Override
            public boolean onLoadMoreClick() {
                AppMethodBeat.i(19182);
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4839,
                        new Class[0], Boolean.TYPE);
                if (!result.isSupported) {
                    // Handled like onRetryClick, so a tap on the footer's load-more control and a
                    // retry after a failed page both call presenter.loadMore.
                    presenter.loadMore();
                    AppMethodBeat.o(19182);
                    return true;
                } else {
                    boolean patched = ((Boolean) result.result).booleanValue();
                    AppMethodBeat.o(19182);
                    return patched;
                }
            }
        });
        AppMethodBeat.o(19164);
    }

    private void onErrorButtonClick(View view) {
        AppMethodBeat.i(19177);
        if (!PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false,
                4833, new Class[]{View.class}, Void.TYPE).isSupported) {
            // Starts a remote reload and at once switches the layout to the loading state with
            // code 0, which also passes 0 to the fragment through setFragmentStatus. It then
            // reports error_button_click with the load-error page label.
            presenter.loadData(LoadType.TYPE_REMOTE);
            showLoadState(0);
            Map<String, Object> data = new HashMap();
            data.put("page", "加载出错");
            data.put("path", fragment.getPath());
            data.put("frompath", fragment.getFromPath());
            data.put("start_type", AppLaunchTracker.INSTANCE.getStartType());
            OneTrackReporter.track("error_button_click", data);
        }
        // The click-tracking helper is called outside the guarded block, so it runs even when the
        // PatchProxy check skips the reload.
        AopAutoTrackHelper.trackViewOnClick(view);
        AppMethodBeat.o(19177);
    }

    private void onEmptyButtonClick(View view) {
        AppMethodBeat.i(19176);
        if (!PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false,
                4832, new Class[]{View.class}, Void.TYPE).isSupported) {
            presenter.loadData(LoadType.TYPE_REMOTE);
            showLoadState(0);
            Map<String, Object> data = new HashMap();
            // Connectivity picks the page label: offline gives the no-network label and online
            // gives the no-content label. The event name is the same as the error button's, so
            // only the page label tells the two buttons apart.
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                data.put("page", "无网");
            } else {
                data.put("page", "无内容");
            }
            data.put("path", fragment.getPath());
            data.put("frompath", fragment.getFromPath());
            data.put("start_type", AppLaunchTracker.INSTANCE.getStartType());
            OneTrackReporter.track("error_button_click", data);
        }
        AopAutoTrackHelper.trackViewOnClick(view);
        AppMethodBeat.o(19176);
    }

    @Override
    public void dismissToast() {
        AppMethodBeat.i(19165);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4819, new Class[0],
                Void.TYPE).isSupported) {
            AppMethodBeat.o(19165);
            return;
        }
        // Cancels the stored toast but keeps the reference, so a later showToast cancels it again
        // before replacing it.
        if (toast != null) {
            toast.cancel();
        }
        AppMethodBeat.o(19165);
    }

    @Override
    public void setPresenter(InfoStreamPresenter presenter) {
        // Not routed through PatchProxy or AppMethodBeat. It must run before any listener
        // installed by initRefresh, bindLoadMore or bindListeners fires.
        this.presenter = presenter;
    }

    @Override
    public void pauseAdapter() {
        AppMethodBeat.i(19166);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4820, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19166);
            return;
        }
        // Pause and resume are forwarded only when an adapter exists, so a call before the adapter
        // is set does nothing.
        if (recyclerLayout.getAdapter() != null) {
            recyclerLayout.getAdapter().dispatchContextPause();
        }
        AppMethodBeat.o(19166);
    }

    @Override
    public void resumeAdapter() {
        AppMethodBeat.i(19167);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4821, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19167);
            return;
        }
        if (recyclerLayout.getAdapter() != null) {
            recyclerLayout.getAdapter().dispatchContextResume();
        }
        AppMethodBeat.o(19167);
    }

    @Override
    public List<ViewObject> getItems() {
        AppMethodBeat.i(19168);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4822, new Class[0], List.class);
        if (result.isSupported) {
            List patched = (List) result.result;
            AppMethodBeat.o(19168);
            return patched;
        }
        // Returns the list the adapter exposes. Unlike pause and resume there is no adapter null
        // check here, so this needs an adapter.
        List<ViewObject> items = recyclerLayout.getAdapter().getObjects();
        AppMethodBeat.o(19168);
        return items;
    }

    @Override
    public void setItems(List<ViewObject> items, boolean isRefresh) {
        AppMethodBeat.i(19169);
        if (PatchProxy.proxy(new Object[]{items, Byte.valueOf(isRefresh ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4823, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19169);
            return;
        }
        // The adapter receives the isRefresh flag. Only for a non-refresh update does this view
        // call notifyDataSetChanged itself; for isRefresh true no notify is issued here.
        recyclerLayout.getAdapter().setObjects(items, isRefresh);
        if (!isRefresh) {
            recyclerLayout.getAdapter().notifyDataSetChanged();
        }
        AppMethodBeat.o(19169);
    }

    @Override
    public void showLoadState(int stateCode) {
        AppMethodBeat.i(19170);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(stateCode)}, this, patchRedirect, false, 4826, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19170);
            return;
        }
        // Codes 0 to 3 select loading, content, error and empty. Any other code changes no layout
        // state but is still forwarded to the fragment, and the fragment is updated only when the
        // layout is non-null. For example, showLoadState(3) while offline shows the empty view,
        // sends error_page_expose with the no-network label and passes 3 to fragment.setStatus.
        if (recyclerLayout != null) {
            switch (stateCode) {
                case 0:
                    recyclerLayout.setLoadingState(LoadingStateDelegate.STATE_LOADING);
                    break;
                case 1:
                    recyclerLayout.setLoadingState(LoadingStateDelegate.STATE_CONTENT);
                    break;
                case 2:
                    recyclerLayout.setLoadingState(LoadingStateDelegate.STATE_ERROR);
                    // Showing the error page is reported with the same label and fields as a click
                    // on its button, but under the error_page_expose event.
                    Map<String, Object> data = new HashMap();
                    data.put("page", "加载出错");
                    data.put("path", fragment.getPath());
                    data.put("frompath", fragment.getFromPath());
                    data.put("start_type", AppLaunchTracker.INSTANCE.getStartType());
                    OneTrackReporter.track("error_page_expose", data);
                    break;
                case 3:
                    recyclerLayout.setLoadingState(LoadingStateDelegate.STATE_EMPTY);
                    Map<String, Object> data2 = new HashMap();
                    if (!NetworkUtils.isNetworkConnected(getContext())) {
                        data2.put("page", "无网");
                    } else {
                        data2.put("page", "无内容");
                    }
                    data2.put("path", fragment.getPath());
                    data2.put("frompath", fragment.getFromPath());
                    data2.put("start_type", AppLaunchTracker.INSTANCE.getStartType());
                    OneTrackReporter.track("error_page_expose", data2);
                    break;
            }
            setFragmentStatus(stateCode);
        }
        AppMethodBeat.o(19170);
    }

    @Override
    public boolean isUserVisible() {
        AppMethodBeat.i(19171);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4827, new Class[0],
                Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(19171);
            return patched;
        }
        // Visibility comes from the fragment's user-visible hint, not from the layout.
        boolean userVisibleHint = fragment.getUserVisibleHint();
        AppMethodBeat.o(19171);
        return userVisibleHint;
    }

    @Override
    public void setFooterEnabled(boolean enabled) {
        AppMethodBeat.i(19172);
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(enabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4828, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19172);
            return;
        }
        // Passes the flag straight to the layout, which owns the footer's enabled state.
        recyclerLayout.setFooterEnable(enabled);
        AppMethodBeat.o(19172);
    }

    @Override
    public void preload() {
        AppMethodBeat.i(19173);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4829, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19173);
            return;
        }
        // Only sets the layout's preload flag; nothing is requested from the presenter here.
        recyclerLayout.setPreload(true);
        AppMethodBeat.o(19173);
    }

    @Override
    public boolean isReady() {
        AppMethodBeat.i(19174);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4830, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(19174);
            return patched;
        }
        // The result is the layout's refreshing flag, so isReady returns true while a refresh is
        // running.
        boolean refreshing = recyclerLayout.isRefreshing();
        AppMethodBeat.o(19174);
        return refreshing;
    }

    private void setFragmentStatus(int status) {
        AppMethodBeat.i(19175);
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(status)}, this, patchRedirect, false, 4831, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19175);
            return;
        }
        // The fragment receives the state code unchanged, so it sees the same value, 0 to 3 or any
        // other, that showLoadState was given.
        fragment.setStatus(status);
        AppMethodBeat.o(19175);
    }
}
