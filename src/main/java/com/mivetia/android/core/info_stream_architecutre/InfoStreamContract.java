/*
 * Declares the three roles of a paged list screen: a presenter that drives loads, a view that
 * shows items, footer and page states, and listeners told how each load turned out. Pages arrive
 * in the same (code, InfoStreamData) pair that DataSource emits. The presenter passes the view
 * ViewObject lists through onItemsLoaded and setItems. View and presenter hold each other: the
 * view receives its presenter through setPresenter, and the presenter returns its view through
 * getView. Listeners are registered on the presenter with addListener.
 */
package com.mivetia.android.core.info_stream_architecutre;

import android.content.Context;

import androidx.core.util.Pair;

import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData;
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher;
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

import java.util.List;

/**
 * The info stream's MVP contract: a presenter that loads pages from a DataSource into a list
 * view, the view over a CommonRecyclerLayout, and listeners of the loads.
 * Page states (showLoadState): 0 loading, 1 content, 2 error, 3 empty.
 * Footer states (setFooterStatus): 0 loading, 1 error, 2 idle, 3 no more, 5 hidden.
 */
public interface InfoStreamContract {

    /**
     * The same value appears in presenter.loadData, DataSource.loadData and Listener.onDataLoaded,
     * so a load's type can travel with it from the request to the listener.
     */
    enum LoadType {
        TYPE_LOCAL, TYPE_REMOTE, TYPE_BOTH, TYPE_INSERT
    }

    /**
     * Every method has an empty default, so a listener overrides only the events it needs.
     */
    interface Listener {
        /** A page arrived (before it is shown); loadMore tells a next page from a first one. */
        default void onDataLoaded(Pair<Integer, InfoStreamData<Object>> result, boolean loadMore, LoadType type) {
        }

        /** A first-page load failed: code 3 = no content, 2 = error. */
        default void onLoadFailed(int code) {
        }

        /**
         * Takes no arguments, so a listener that needs the page or the failure code must keep it
         * from the calls above.
         */
        default void onLoadComplete() {
        }
    }

    interface InfoStreamPresenter {
        void init(boolean handleDefaultEvent);

        void start();

        void onStart();

        void onStop();

        void onVisible();

        void onInvisible();

        void destroy();

        void onDestroy();

        boolean refresh(boolean force);

        void loadData(LoadType type);

        void loadMore();

        boolean tryLoad(boolean show);

        boolean isLoading();

        boolean isRefreshing();

        void enablePullRefresh();

        void disablePullRefresh();

        void enableLoadMore();

        void disableLoadMore();

        void addListener(Listener listener);

        void showLoading();

        void hideLoading();

        void showEmptyView();

        void hideEmptyView();

        void showRetry();

        InfoStreamView getView();

        LocalActionDispatcher getActionDispatcher();

        FallbackRegistry getViewTypeRegistry();
    }

    interface InfoStreamView {
        void setPresenter(InfoStreamPresenter presenter);

        Context getContext();

        /** Turns pull-to-refresh on, a pull reloading from the server. */
        void initRefresh();

        /** Turns pull-to-refresh off. */
        void hideLayout();

        /** Turns paging on: the end of the list loads the next page. */
        void bindLoadMore();

        /** Turns paging off and shows the no-more footer. */
        void loadData();

        void bindListeners();

        void clearState();

        /** Ends the refresh indicator. */
        void showContent();

        void showLoadIndicator(boolean show);

        void onItemsLoaded(List<ViewObject> items);

        void showToast(String msg);

        void dismissToast();

        /**
         * Takes one of the footer codes listed on the contract; the int type does not restrict it
         * to them.
         */
        void setFooterStatus(int status);

        void setFooterEnabled(boolean enabled);

        void showLoadState(int stateCode);

        void setDisplayState(int position);

        List<ViewObject> getItems();

        void setItems(List<ViewObject> items, boolean isRefresh);

        void pauseAdapter();

        void resumeAdapter();

        boolean isUserVisible();

        void preload();

        /** True while the pull-to-refresh indicator shows (the load was asked for by a pull). */
        boolean isReady();

        /** True keeps a running load when another is asked for; else the new one replaces it. */
        default boolean shouldKeepCurrentLoad() {
            return false;
        }

        /**
         * Empty by default, so a view with nothing special to show for a failed next page need not
         * override it.
         */
        default void onLoadMoreFailed() {
        }
    }
}
