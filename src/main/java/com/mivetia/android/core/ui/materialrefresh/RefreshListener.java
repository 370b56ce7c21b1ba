/*
 * Base for the callbacks that the refresh layouts call on every registered listener;
 * MaterialRefreshLayout2 calls them in the order the listeners were added.
 */
package com.mivetia.android.core.ui.materialrefresh;

/**
 * Pull-to-refresh callbacks of a RefreshableLayout; each does nothing unless overridden.
 */
public abstract class RefreshListener {

    /** A refresh asked for by the user's pull. */
    public void onRefresh() {
    }

    /** A pull-started refresh is about to run (before onRefresh). */
    public void onRefreshStart() {
    }

    /**
     * MaterialRefreshLayout2 forwards its own onRefreshBegin here.
     */
    public void onRefreshBegin() {
    }

    public void onRelease() {
    }

    public void onReadyToRefresh(boolean ready) {
    }

    /** Pull distance as a fraction of the header height. */
    public void onPullProgress(float fraction) {
    }
}
