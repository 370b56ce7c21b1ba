/*
 * Pairs a view holder creator with binding logic for a list adapter. createViewHolder hands holder
 * construction to the creator. bindAt picks the view object at a position and lets it prepare and
 * then bind itself onto the holder. The type parameter only sets the cast applied to the holder
 * before binding.
 */
package com.mivetia.android.core.ui.common_recycler_layout.adatper_delegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

import java.util.List;

public class AdapterDelegate<T extends RecyclerView.ViewHolder> {
    public static ChangeQuickRedirect patchRedirect;
    private ViewHolderCreator viewHolderCreator;

    public static class DefaultViewHolder extends RecyclerView.ViewHolder {
        public DefaultViewHolder(View itemView) { super(itemView); }
    }

    public AdapterDelegate(ViewObject vo, ViewHolderCreator viewHolderCreator) {
        this.viewHolderCreator = viewHolderCreator;
    }

    public void bindAt(List<ViewObject> list, int position, RecyclerView.ViewHolder holder) {
        AppMethodBeat.i(20232);
        // If a hot patch is installed for this method, PatchProxy runs it and the body below is
        // skipped; the AppMethodBeat calls mark entry and exit on every return path.
        if (PatchProxy.proxy(new Object[]{list, new Integer(position), holder}, this, patchRedirect, false, 5994, new Class[]{List.class, Integer.TYPE, RecyclerView.ViewHolder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20232);
            return;
        }
        // The cast to T is erased, so a holder of the wrong class fails only where T's members are
        // used, not here; list.get throws for a position outside the list.
        bind(list.get(position), (T) holder);
        AppMethodBeat.o(20232);
    }

    public void bind(ViewObject viewObject, T holder) {
        AppMethodBeat.i(20233);
        if (PatchProxy.proxy(new Object[]{viewObject, holder}, this, patchRedirect, false, 5995, new Class[]{ViewObject.class, RecyclerView.ViewHolder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20233);
            return;
        }
        // prepareBind runs before bindViewHolder; any Throwable from either is printed and
        // swallowed, so a failing item leaves its holder partly bound and the caller carries on.
        try {
            viewObject.prepareBind();
            viewObject.bindViewHolder(holder);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        AppMethodBeat.o(20233);
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        AppMethodBeat.i(20234);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parent}, this, patchRedirect, false, 5996, new Class[]{ViewGroup.class}, RecyclerView.ViewHolder.class);
        if (proxy.isSupported) {
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) proxy.result;
            AppMethodBeat.o(20234);
            return viewHolder;
        }
        RecyclerView.ViewHolder createViewHolder = this.viewHolderCreator.createViewHolder(parent);
        AppMethodBeat.o(20234);
        return createViewHolder;
    }
}
