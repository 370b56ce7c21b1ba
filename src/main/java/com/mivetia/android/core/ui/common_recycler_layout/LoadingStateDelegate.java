/*
 * Keeps one view per page state, indexed by the STATE_ constants, each of which can be backed by a
 * ViewStub that is inflated the first time its state is shown. showState hides every known view,
 * reveals the one asked for and records it as current.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.view.View;
import android.view.ViewStub;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 负责页面状态的分发和切换
 */
public class LoadingStateDelegate {

    public static ChangeQuickRedirect patchRedirect;

    /**
     * These values are also the indexes into views and stubs, so they must stay within 0 to 3 to
     * match the array size of 4.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadingState {

    }

    private int currentState;
    /**
     * A slot stays null until its state is shown and its stub is inflated; the stub array is kept
     * alongside it for that.
     */
    private View[] views = new View[4];
    private ViewStub[] stubs = new ViewStub[4];

    public LoadingStateDelegate(View contentView, ViewStub contentStub,
                                View loadingView, ViewStub loadingStub,
                                View errorView, ViewStub errorStub,
                                View emptyView, ViewStub emptyStub) {
        AppMethodBeat.i(20189);
        views[STATE_EMPTY] = emptyView;
        views[STATE_LOADING] = loadingView;
        views[STATE_ERROR] = errorView;
        views[STATE_CONTENT] = contentView;

        stubs[STATE_EMPTY] = emptyStub;
        stubs[STATE_LOADING] = loadingStub;
        stubs[STATE_ERROR] = errorStub;
        stubs[STATE_CONTENT] = contentStub;
        AppMethodBeat.o(20189);
    }

    public View showState(@LoadingState int state) {
        AppMethodBeat.i(20190);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(state)}, this, patchRedirect, false, 5938, new Class[]{Integer.TYPE}, View.class);
        if (result.isSupported) {
            View patched = (View) result.result;
            AppMethodBeat.o(20190);
            return patched;
        }
        // An out-of-range state returns null and leaves visibility and currentState unchanged.
        if (state < 0 || state >= views.length) {
            AppMethodBeat.o(20190);
            return null;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        // A ViewStub with no parent has already been inflated, so a slot is inflated only while
        // the stub is still in the layout; the view is stored so later calls reuse it.
        if (views[state] == null && stubs[state] != null && stubs[state].getParent() != null) {
            views[state] = stubs[state].inflate();
        }
        if (views[state] != null) {
            views[state].setVisibility(View.VISIBLE);
        }
        currentState = state;
        // The result is null when the state has neither a view nor an inflatable stub, though the
        // state is still recorded.
        View shown = views[state];
        AppMethodBeat.o(20190);
        return shown;
    }

    public int getState() {
        return currentState;
    }

    /**
     * Acts on the STATE_LOADING slot, inflating its stub if needed and then hiding it, without
     * changing currentState.
     */
    public void hideEmptyView() {
        AppMethodBeat.i(20191);
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5940, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20191);
            return;
        }
        if (views[STATE_LOADING] == null && stubs[STATE_LOADING] != null && stubs[STATE_LOADING].getParent() != null) {
            views[STATE_LOADING] = stubs[STATE_LOADING].inflate();
        }
        if (views[STATE_LOADING] != null) {
            views[STATE_LOADING].setVisibility(View.GONE);
        }
        AppMethodBeat.o(20191);
    }

}
