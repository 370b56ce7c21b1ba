/*
 * Process-wide dispatcher reached through getInstance, keeping the base class's lookup and
 * registration and adding patch and trace hooks. LocalActionDispatcher falls back to it for
 * actions no local handler takes.
 */
package com.mivetia.android.core.ui.common_recycler_layout.dispatch;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.common_recycler_layout.action.ActionListener;

public class GlobalActionDispatcher extends BaseActionDispatcher {
    public static ChangeQuickRedirect globalPatchRedirect;

    /**
     * INSTANCE is created when InstanceHolder is first initialised, which the JVM does once and
     * thread-safely, on the first getInstance call.
     */
    public static class InstanceHolder {
        private static GlobalActionDispatcher INSTANCE;

        static {
            AppMethodBeat.i(20228);
            INSTANCE = new GlobalActionDispatcher();
            AppMethodBeat.o(20228);
        }
    }

    public static GlobalActionDispatcher getInstance() {
        AppMethodBeat.i(20225);
        // Static method, so the patch check passes no receiver and uses the static redirect field.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, globalPatchRedirect, true, 5983, new Class[0], GlobalActionDispatcher.class);
        if (proxy.isSupported) {
            GlobalActionDispatcher globalActionDispatcher = (GlobalActionDispatcher) proxy.result;
            AppMethodBeat.o(20225);
            return globalActionDispatcher;
        }
        GlobalActionDispatcher instance = InstanceHolder.INSTANCE;
        AppMethodBeat.o(20225);
        return instance;
    }

    @Override
    public ActionListener getActionListener(Object type) {
        AppMethodBeat.i(20227);
        ActionListener actionListener = super.getActionListener(type);
        AppMethodBeat.o(20227);
        return actionListener;
    }

    /**
     * Private so getInstance is the only way to obtain the dispatcher.
     */
    private GlobalActionDispatcher() {
    }

    @Override
    public <T> void register(int actionId, Class<T> clz, ActionHandler<T> handler) {
        AppMethodBeat.i(20226);
        if (PatchProxy.proxy(new Object[]{new Integer(actionId), clz, handler}, this, globalPatchRedirect, false, 5985, new Class[]{Integer.TYPE, Class.class, ActionHandler.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20226);
            return;
        }
        super.register(actionId, clz, handler);
        AppMethodBeat.o(20226);
    }
}
