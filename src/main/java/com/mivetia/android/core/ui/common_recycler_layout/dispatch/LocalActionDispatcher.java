/*
 * Dispatcher for a narrower scope that resolves handlers like the base class. When neither its
 * resolved set nor its own globalListener takes an action, it passes the action to the
 * process-wide GlobalActionDispatcher, resolved for the same object.
 */
package com.mivetia.android.core.ui.common_recycler_layout.dispatch;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.common_recycler_layout.action.ActionListener;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

public class LocalActionDispatcher extends BaseActionDispatcher {
    public static ChangeQuickRedirect localPatchRedirect;

    @Override
    public ActionListener getActionListener(Object type) {
        AppMethodBeat.i(20229);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, this, localPatchRedirect, false, 5988, new Class[]{Object.class}, ActionListener.class);
        if (proxy.isSupported) {
            ActionListener actionListener = (ActionListener) proxy.result;
            AppMethodBeat.o(20229);
            return actionListener;
        }
        Class clz = type == null ? Void.class : type.getClass();
        while (true) {
            ActionListenerSet actionListenerSet = (ActionListenerSet) this.listenersByClass.get(clz);
            clz = clz.getSuperclass();
            if (actionListenerSet != null || clz == null) {
                // Unlike the base listener, this one also captures type, which the fallback needs
                // to resolve a listener on the global dispatcher.
                ActionListener listener = (context, source, id, data, vo) -> notifyListeners(actionListenerSet, type, context, source, id, data, vo);
                AppMethodBeat.o(20229);
                return listener;
            }
        }
    }

    private void notifyListeners(ActionListenerSet actionListenerSet, Object type, Context context, Class source, int id, Object data, ViewObject vo) {
        AppMethodBeat.i(20231);
        if (PatchProxy.proxy(new Object[]{actionListenerSet, type, context, source, new Integer(id), data, vo}, this, localPatchRedirect, false, 5993, new Class[]{ActionListenerSet.class, Object.class, Context.class, Class.class, Integer.TYPE, Object.class, ViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20231);
            return;
        }
        // Records whether any local set ran; a set counts only when hasClassHandler or
        // hasIdHandler matched.
        boolean invoked = false;
        if (actionListenerSet != null && (actionListenerSet.hasClassHandler(source) || actionListenerSet.hasIdHandler(id))) {
            actionListenerSet.onActionRaised(context, source, id, data, vo);
            invoked = true;
        }
        // globalListener here is this dispatcher's own field, not the one on the global singleton.
        if (this.globalListener.hasClassHandler(source) || this.globalListener.hasIdHandler(id)) {
            this.globalListener.onActionRaised(context, source, id, data, vo);
            invoked = true;
        }
        // Fall back to the global dispatcher when no local handler took the action.
        if (!invoked) {
            // Resolved at each action, so handlers registered globally after this listener was
            // made are still reached. Example: local has nothing for id 7 while the global
            // dispatcher registered id 7 under the owner's class, so the global handler runs.
            ActionListener actionListener = GlobalActionDispatcher.getInstance().getActionListener(type);
            if (actionListener == null) {
                AppMethodBeat.o(20231);
                return;
            }
            actionListener.onActionRaised(context, source, id, data, vo);
        }
        AppMethodBeat.o(20231);
    }

    @Override
    public <T> void register(int actionId, Class<T> clz, ActionHandler<T> handler) {
        AppMethodBeat.i(20230);
        if (PatchProxy.proxy(new Object[]{new Integer(actionId), clz, handler}, this, localPatchRedirect, false, 5990, new Class[]{Integer.TYPE, Class.class, ActionHandler.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20230);
            return;
        }
        super.register(actionId, clz, handler);
        AppMethodBeat.o(20230);
    }
}
