/*
 * Builds view holders for one layout resource by calling a given holder class's (View)
 * constructor. With prefetching on, createViewHolder serves from a small cache filled by
 * asynchronous inflation in batches of two. It falls back to a pooled view or synchronous
 * inflation whenever the cache is empty. cachedHolders and pendingCount are shared between
 * createViewHolder and the inflation callbacks, and a new batch starts only once the previous one
 * has fully arrived.
 */
package com.mivetia.android.core.ui.common_recycler_layout.adatper_delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.common_recycler_layout.ViewPool;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ResourceViewHolderFactory implements ViewHolderCreator {
    public static ChangeQuickRedirect patchRedirect;
    private List<RecyclerView.ViewHolder> cachedHolders;
    private Class holderClass;
    private int layoutId;
    private boolean prefetchEnabled;
    /**
     * Async inflations requested but not yet delivered; while this is non-zero no further batch is
     * started.
     */
    private int pendingCount;

    public ResourceViewHolderFactory(int layoutId, Class holderClass, boolean prefetchEnabled) {
        AppMethodBeat.i(20235);
        this.cachedHolders = new ArrayList();
        this.pendingCount = 0;
        this.layoutId = layoutId;
        this.holderClass = holderClass;
        this.prefetchEnabled = prefetchEnabled;
        // Interfaces and abstract classes both count as abstract here and cannot be instantiated,
        // so both, like null, are replaced by DefaultViewHolder.
        if (holderClass == null || Modifier.isAbstract(holderClass.getModifiers())) {
            this.holderClass = AdapterDelegate.DefaultViewHolder.class;
        }
        AppMethodBeat.o(20235);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        AppMethodBeat.i(20236);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent}, this, patchRedirect, false, 5997, new Class[]{ViewGroup.class}, RecyclerView.ViewHolder.class);
        if (proxy.isSupported) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) proxy.result;
            AppMethodBeat.o(20236);
            return viewHolder;
        }
        RecyclerView.ViewHolder holder = null;
        if (this.prefetchEnabled) {
            // Top up when fewer than two holders are cached. Example: with one cached and none
            // pending, two inflations start, then the cached one is taken below and the new two
            // arrive later.
            if (this.cachedHolders.size() < 2) {
                prefetchViewHolders(parent, 2);
            }
            // The async inflations finish later, so on the first call the cache is still empty and
            // the holder is inflated synchronously below.
            if (this.cachedHolders.size() > 0) {
                holder = this.cachedHolders.remove(0);
            }
        }
        if (holder == null) {
            holder = inflateViewHolder(parent);
        }
        AppMethodBeat.o(20236);
        return holder;
    }

    private RecyclerView.ViewHolder inflateViewHolder(ViewGroup parent) {
        AppMethodBeat.i(20237);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent}, this, patchRedirect, false, 5998, new Class[]{ViewGroup.class}, RecyclerView.ViewHolder.class);
        if (proxy.isSupported) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) proxy.result;
            AppMethodBeat.o(20237);
            return viewHolder;
        }
        // A pooled view for this layout is reused if ViewPool returns one; otherwise inflate with
        // attachToRoot false, which gives the view layout params from parent without adding it,
        // since RecyclerView rejects item views that already have a parent.
        View convertView = ViewPool.INSTANCE.acquireView(this.layoutId, parent.getContext());
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
        }
        RecyclerView.ViewHolder createHolderFromView = createHolderFromView(convertView);
        AppMethodBeat.o(20237);
        return createHolderFromView;
    }

    private void prefetchViewHolders(ViewGroup parent, int count) {
        AppMethodBeat.i(20238);
        if (PatchProxy.proxy(new Object[]{parent, new Integer(count)}, this, patchRedirect, false, 5999, new Class[]{ViewGroup.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20238);
        } else if (this.pendingCount != 0) {
            AppMethodBeat.o(20238);
        } else {
            this.pendingCount = count;
            AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(parent.getContext());
            for (int i = 0; i < count; i++) {
                // AsyncLayoutInflater inflates off the main thread and calls back on the main
                // thread, so cachedHolders and pendingCount are updated there.
                asyncLayoutInflater.inflate(this.layoutId, parent, (view, resid, viewGroup) -> onViewPrefetched(view, resid, viewGroup));
            }
            AppMethodBeat.o(20238);
        }
    }

    private void onViewPrefetched(View view, int i, ViewGroup viewGroup) {
        AppMethodBeat.i(20240);
        if (PatchProxy.proxy(new Object[]{view, new Integer(i), viewGroup}, this, patchRedirect, false, 6001, new Class[]{View.class, Integer.TYPE, ViewGroup.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20240);
            return;
        }
        RecyclerView.ViewHolder holder = createHolderFromView(view);
        if (holder != null) {
            this.cachedHolders.add(holder);
        }
        // The count drops even when no holder was built, so a failed view still lets the next
        // batch start.
        this.pendingCount--;
        AppMethodBeat.o(20240);
    }

    private RecyclerView.ViewHolder createHolderFromView(View view) {
        AppMethodBeat.i(20239);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 6000, new Class[]{View.class}, RecyclerView.ViewHolder.class);
        if (proxy.isSupported) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) proxy.result;
            AppMethodBeat.o(20239);
            return viewHolder;
        }
        try {
            // The (View) constructor is found at any visibility and setAccessible allows a private
            // one; a non-static inner class has none, since its first parameter is the outer
            // instance, so it reaches the catch.
            Constructor constructor = this.holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            RecyclerView.ViewHolder viewHolder2 = (RecyclerView.ViewHolder) constructor.newInstance(view);
            AppMethodBeat.o(20239);
            return viewHolder2;
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                // Fall back to DefaultViewHolder with the same view; if that also throws, as it
                // does for a null view, null is returned.
                AdapterDelegate.DefaultViewHolder defaultViewHolder = new AdapterDelegate.DefaultViewHolder(view);
                AppMethodBeat.o(20239);
                return defaultViewHolder;
            } catch (Throwable th) {
                th.printStackTrace();
                AppMethodBeat.o(20239);
                return null;
            }
        }
    }
}
