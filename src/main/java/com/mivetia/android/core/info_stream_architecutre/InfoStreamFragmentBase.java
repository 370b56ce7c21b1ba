/*
 * Base fragment for a list screen whose content and loading are driven by a presenter that
 * subclasses supply through createPresenter. onCreate reads the argument Bundle into the flag and
 * channel fields. Unless getLayoutId() is positive, onCreateView builds a CommonRecyclerLayout,
 * and initCommonRecyclerLayout then creates the presenter, applies the pull-refresh and load-more
 * flags, and calls init(false) and start(). Later lifecycle and public calls forward to the
 * presenter; while it is null they do nothing or return false. Most methods first consult
 * PatchProxy.proxy and return its result when isSupported is set.
 */
package com.mivetia.android.core.info_stream_architecutre;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout;
import com.mivetia.android.core.ui.fragment.BaseFragment;

public abstract class InfoStreamFragmentBase extends BaseFragment {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These are the argument keys. The two flag keys are applied only when present, while FROM_TAB
     * and PAGE_CHANNEL are read unconditionally. PAGE_CHANNEL_NAME is written by geneArguments but
     * is not read in this class.
     */
    public static final String KEY_IS_PULL_REFRESH_ENABLED = "isPullRefreshEnabled";
    public static final String KEY_IS_LOAD_MORE_ENABLED = "isLoadMoreEnabled";
    public static final String PAGE_CHANNEL = "page_channel";
    public static final String PAGE_CHANNEL_NAME = "page_channel_name";
    public static final String FROM_TAB = "from_tab";

    /**
     * These start as empty strings, but parseIntentData overwrites them with Bundle.getString,
     * which yields null when the key is absent.
     */
    protected String fromTab = "";
    protected String channel = "";

    /**
     * Assigned only in initCommonRecyclerLayout, so it stays null until the view is built and for
     * the whole life of a view inflated from getLayoutId().
     */
    protected InfoStreamContract.InfoStreamPresenter presenter;
    protected CommonRecyclerLayout commonRecyclerLayout;
    /**
     * Passed to the CommonRecyclerLayout constructor in createCommonRecyclerLayout, so it only
     * takes effect if set before onCreateView.
     */
    public int layoutType = 1;
    /**
     * Both default to true, and parseIntentData changes them only when the matching key exists in
     * the arguments.
     */
    private boolean isPullRefreshEnabled = true;
    private boolean isLoadMoreEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // inject by robust
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4745, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        // parseIntentData runs here, before onCreateView, so the flags and channel are ready by
        // the time the presenter is built.
        super.onCreate(savedInstanceState);
        parseIntentData(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 4746, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }

        // A positive layout id lets BaseFragment create the view, and on that path no layout or
        // presenter is set up here.
        if (getLayoutId() > 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // The field is assigned before initCommonRecyclerLayout runs so that publish can later
        // scroll this same layout.
        commonRecyclerLayout = createCommonRecyclerLayout(inflater);
        initCommonRecyclerLayout(commonRecyclerLayout);
        return commonRecyclerLayout;
    }

    public CommonRecyclerLayout initCommonRecyclerLayout(CommonRecyclerLayout commonRecyclerLayout) {
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{commonRecyclerLayout}, this, changeQuickRedirect, false, 4747, new Class[]{CommonRecyclerLayout.class}, CommonRecyclerLayout.class);
        if (result.isSupported) {
            return (CommonRecyclerLayout) result.result;
        }

        // Read straight from the arguments rather than from fromTab. If the arguments exist but
        // lack FROM_TAB, this is null, not an empty string.
        String tempFromTab = (getArguments() == null) ? "" : getArguments().getString(FROM_TAB);

        // The presenter must exist before the two setter calls below. Each setter returns early
        // while presenter is null, so the parsed flags would otherwise be lost.
        presenter = createPresenter(new InfoStreamViewDefaultImpl(this, commonRecyclerLayout, tempFromTab));

        setPullToRefreshEnable(isPullRefreshEnabled);
        setLoadMoreEnable(isLoadMoreEnabled);

        // 设置监听
        presenter.addListener(new InfoStreamContract.Listener() {
            @Override
            public void onDataLoaded(@Nullable Pair<Integer, InfoStreamData<Object>> positionAndDatas,
                                     boolean isLoadMore, @NonNull InfoStreamContract.LoadType loadType) {
            }

            @Override
            public void onLoadFailed(int code) {
            }

            @Override
            public void onLoadComplete() {
            }
        });
        // init(false) runs before start(), and both run only after the flags and the listener are
        // in place.
        presenter.init(false);
        presenter.start();
        return commonRecyclerLayout;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // inject by robust
        if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4748, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // BaseFragment handles the visibility change first; the change then reaches the presenter
        // only if one exists.
        super.onVisibilityChanged(visible);
        if (visible) {
            if (presenter != null) {
                presenter.onVisible();
            }
        } else {
            if (presenter != null) {
                presenter.onInvisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // inject by robust
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4749, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The presenter is null when getLayoutId() is positive and no presenter was created.
        if (presenter != null) {
            presenter.onDestroy();
        }
        // The presenter is torn down before BaseFragment destroys the view.
        super.onDestroyView();
    }

    public void parseIntentData(Bundle data) {
        // inject by robust
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 4750, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        // A null Bundle leaves every field at its default. For example, arguments holding only
        // FROM_TAB set fromTab, leave both flags true and set channel to null.
        if (data != null) {
            if (data.containsKey(KEY_IS_PULL_REFRESH_ENABLED)) {
                isPullRefreshEnabled = data.getBoolean(KEY_IS_PULL_REFRESH_ENABLED);
            }
            if (data.containsKey(KEY_IS_LOAD_MORE_ENABLED)) {
                isLoadMoreEnabled = data.getBoolean(KEY_IS_LOAD_MORE_ENABLED);
            }
            channel = data.getString(PAGE_CHANNEL);
            fromTab = data.getString(FROM_TAB);
        }
    }

    public void setPullToRefreshEnable(boolean enable) {
        // inject by robust
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4751, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        InfoStreamContract.InfoStreamPresenter infoStreamPresenter = this.presenter;
        // Before the presenter exists, the call is dropped rather than stored, and this setter
        // never updates isPullRefreshEnabled; initCommonRecyclerLayout reapplies the parsed flag
        // instead.
        if (infoStreamPresenter == null) {
            return;
        }
        if (enable) {
            infoStreamPresenter.enablePullRefresh();
        } else {
            infoStreamPresenter.disablePullRefresh();
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        // inject by robust
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4752, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        InfoStreamContract.InfoStreamPresenter infoStreamPresenter = this.presenter;
        // Same rule as setPullToRefreshEnable: the call is ignored without a presenter, and
        // isLoadMoreEnabled is left untouched.
        if (infoStreamPresenter == null) {
            return;
        }
        if (enable) {
            infoStreamPresenter.enableLoadMore();
        } else {
            infoStreamPresenter.disableLoadMore();
        }
    }

    public boolean goRefresh(boolean isPullRefresh) {
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isPullRefresh ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4753, new Class[]{boolean.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (boolean) result.result;
        }

        // Returns whatever presenter.refresh reports, or false when there is no presenter to
        // refresh.
        if (presenter != null) {
            return presenter.refresh(isPullRefresh);
        } else {
            return false;
        }
    }

    public void pullPublish() {
        // inject by robust
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4754, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Pull-triggered publishing always loads with TYPE_INSERT.
        publish(InfoStreamContract.LoadType.TYPE_INSERT);
    }

    public void publish(InfoStreamContract.LoadType loadType) {
        // inject by robust
        if (PatchProxy.proxy(new Object[]{loadType}, this, changeQuickRedirect, false, 4755, new Class[]{InfoStreamContract.LoadType.class}, Void.TYPE).isSupported) {
            return;
        }

        if (presenter != null) {

            // Jumps to position 0 with offset 0 before loading, so new data is requested with the
            // list at its top. commonRecyclerLayout is set in onCreateView right before the
            // presenter is created.
            commonRecyclerLayout.scrollToPositionWithOffset(0, 0);
            presenter.loadData(loadType);
        }
    }

    public boolean isRefreshing() {
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4756, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (boolean) result.result;
        }

        // Short-circuits to false when there is no presenter, so it is safe to call before the
        // view exists.
        return presenter != null && presenter.isRefreshing();
    }

    public void setStatus(int param) {

    }

    public static Bundle geneArguments(String from, String channel) {
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from, channel}, null, changeQuickRedirect, true, 4757, new Class[]{String.class, String.class}, Bundle.class);
        if (result.isSupported) {
            return (Bundle) result.result;
        }

        // Delegates with an empty channel name, so both overloads produce the same three keys.
        return geneArguments(from, channel, "");
    }

    public static Bundle geneArguments(String from, String channel, String channelName) {
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{from, channel, channelName}, null, changeQuickRedirect, true, 4758, new Class[]{String.class, String.class, String.class}, Bundle.class);
        if (result.isSupported) {
            return (Bundle) result.result;
        }

        // Values are stored as given, nulls included, so the Bundle always holds all three keys.
        Bundle bundle = new Bundle();
        bundle.putString(FROM_TAB, from);
        bundle.putString(PAGE_CHANNEL, channel);
        bundle.putString(PAGE_CHANNEL_NAME, channelName);
        return bundle;
    }

    /**
     * Called from initCommonRecyclerLayout with a view that wraps this fragment, the layout and
     * the FROM_TAB argument.
     */
    public abstract InfoStreamContract.InfoStreamPresenter createPresenter(InfoStreamContract.InfoStreamView view);

    private CommonRecyclerLayout createCommonRecyclerLayout(LayoutInflater inflater) {
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater}, this, changeQuickRedirect, false, 4759, new Class[]{LayoutInflater.class}, CommonRecyclerLayout.class);
        if (result.isSupported) {
            return (CommonRecyclerLayout) result.result;
        }

        // Uses the inflater's context and whatever layoutType holds at this moment.
        return new CommonRecyclerLayout(inflater.getContext(), layoutType);
    }

    public void addOnLoadListener(InfoStreamContract.Listener listener) {
        // inject by robust
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 4760, new Class[]{InfoStreamContract.Listener.class}, Void.TYPE).isSupported) {
            return;
        }

        // Null listeners, and listeners added before the presenter exists, are silently ignored,
        // so registration has to happen after onCreateView.
        if (presenter == null || listener == null) {
            return;
        }
        presenter.addListener(listener);
    }
}
