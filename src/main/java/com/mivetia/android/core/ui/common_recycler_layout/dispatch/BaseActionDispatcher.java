/*
 * Routes actions raised by view objects to registered handlers. Handlers are registered per action
 * id under a key class. getActionListener resolves the nearest registered key class for an
 * object's runtime class and returns a listener. That listener first runs the matching handlers of
 * the resolved set and then those of globalListener. Inside a set, a handler for the source class
 * or one of its superclasses runs before the handler for the action id.
 */
package com.mivetia.android.core.ui.common_recycler_layout.dispatch;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.common_recycler_layout.action.ActionListener;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseActionDispatcher implements ActionListenerProvider {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Handler sets keyed by the class passed to register, matched against the runtime class, or a
     * superclass of it, of the object given to getActionListener.
     */
    protected Map<Class, ActionListenerSet> listenersByClass = new HashMap();
    /**
     * Set consulted for every action after the resolved set, whichever object the listener was
     * made for.
     */
    protected ActionListenerSet<Object> globalListener = new ActionListenerSet<>();

    /**
     * Handlers of one key class, looked up either by the raising view object's class or by action
     * id.
     */
    public static class ActionListenerSet<T> implements ActionListener {
        public static ChangeQuickRedirect patchRedirect;
        private Map<Class<? extends ViewObject>, ActionHandler<T>> classHandlers;
        private Map<Integer, ActionHandler<T>> idHandlers;

        ActionListenerSet() {
            AppMethodBeat.i(20220);
            this.classHandlers = new HashMap();
            this.idHandlers = new HashMap();
            AppMethodBeat.o(20220);
        }

        @Override
        public final void onActionRaised(Context context, Class<? extends ViewObject> source, int id, Object data, ViewObject<?> vo) {
            AppMethodBeat.i(20221);
            if (PatchProxy.proxy(new Object[]{context, source, new Integer(id), data, vo}, this, patchRedirect, false, 5978, new Class[]{Context.class, Class.class, Integer.TYPE, Object.class, ViewObject.class}, Void.TYPE).isSupported) {
                AppMethodBeat.o(20221);
                return;
            }
            // Lookup is by exact class, so an inherited class handler is found only after
            // hasClassHandler has cached it under the source class, which notifyHandlers does
            // first. Both handlers can run for one action, the class handler first.
            ActionHandler<T> handler = this.classHandlers.get(source);
            if (handler != null) {
                handler.handle(context, id, (T) data, vo);
            }
            ActionHandler<T> handler1 = this.idHandlers.get(Integer.valueOf(id));
            if (handler1 != null) {
                handler1.handle(context, id, (T) data, vo);
            }
            AppMethodBeat.o(20221);
        }

        public final void putIdHandler(int actionId, ActionHandler<T> actionHandler) {
            AppMethodBeat.i(20222);
            if (PatchProxy.proxy(new Object[]{new Integer(actionId), actionHandler}, this, patchRedirect, false, 5980, new Class[]{Integer.TYPE, ActionHandler.class}, Void.TYPE).isSupported) {
                AppMethodBeat.o(20222);
                return;
            }
            // A second registration for the same id replaces the earlier handler.
            this.idHandlers.put(Integer.valueOf(actionId), actionHandler);
            AppMethodBeat.o(20222);
        }

        public boolean hasClassHandler(Class<? extends ViewObject> source) {
            AppMethodBeat.i(20223);
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, patchRedirect, false, 5981, new Class[]{Class.class}, Boolean.TYPE);
            if (proxy.isSupported) {
                boolean booleanValue = ((Boolean) proxy.result).booleanValue();
                AppMethodBeat.o(20223);
                return booleanValue;
            }
            // Walk up the class hierarchy and cache a handler found on a superclass for the source class.
            Class clz = source;
            // Nearest ancestor wins: for source B extending A with a handler only on A, B misses,
            // A matches, and B is then stored so later lookups hit at once.
            do {
                ActionHandler<T> handler = this.classHandlers.get(clz);
                if (handler != null) {
                    if (!this.classHandlers.containsKey(source)) {
                        this.classHandlers.put(source, handler);
                    }
                    AppMethodBeat.o(20223);
                    return true;
                }
                clz = clz.getSuperclass();
            } while (clz != null);
            AppMethodBeat.o(20223);
            return false;
        }

        public boolean hasIdHandler(int actionId) {
            AppMethodBeat.i(20224);
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(actionId)}, this, patchRedirect, false, 5982, new Class[]{Integer.TYPE}, Boolean.TYPE);
            if (proxy.isSupported) {
                boolean booleanValue = ((Boolean) proxy.result).booleanValue();
                AppMethodBeat.o(20224);
                return booleanValue;
            }
            boolean z = false;
            if (this.idHandlers.get(Integer.valueOf(actionId)) != null) {
                z = true;
            }
            AppMethodBeat.o(20224);
            return z;
        }
    }

    BaseActionDispatcher() {
    }

    @Override
    public ActionListener getActionListener(Object type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{type}, this, patchRedirect, false, 5972, new Class[]{Object.class}, ActionListener.class);
        if (proxy.isSupported) {
            return (ActionListener) proxy.result;
        }
        // A null object resolves through Void.class, so handlers registered under Void.class serve
        // listeners made for null.
        Class clz = type == null ? Void.class : type.getClass();
        while (true) {
            ActionListenerSet actionListenerSet = this.listenersByClass.get(clz);
            // The superclass is taken before the check, so after Object has been looked up clz
            // becomes null and the loop ends with a possibly null set. Example: for class B
            // extends A with only A registered, B misses and A matches.
            clz = clz.getSuperclass();
            if (actionListenerSet != null || clz == null) {
                // The set is captured now: later registrations into this same set are seen, but a
                // set created later for a nearer class is not.
                return (context, source, id, data, vo) -> notifyHandlers(actionListenerSet, context, source, id, data, vo);
            }
        }
    }

    private void notifyHandlers(ActionListenerSet actionListenerSet, Context context, Class source, int id, Object data, ViewObject vo) {
        if (PatchProxy.proxy(new Object[]{actionListenerSet, context, source, new Integer(id), data, vo}, this, patchRedirect, false, 5977, new Class[]{ActionListenerSet.class, Context.class, Class.class, Integer.TYPE, Object.class, ViewObject.class}, Void.TYPE).isSupported) {
            return;
        }
        // hasClassHandler runs before onActionRaised so an inherited class handler is cached under
        // source; a null set means no key class matched the object.
        if (actionListenerSet != null && (actionListenerSet.hasClassHandler(source) || actionListenerSet.hasIdHandler(id))) {
            actionListenerSet.onActionRaised(context, source, id, data, vo);
        }
        if (this.globalListener.hasClassHandler(source) || this.globalListener.hasIdHandler(id)) {
            this.globalListener.onActionRaised(context, source, id, data, vo);
        }
    }

    public <T> void register(int actionId, Class<T> clz, ActionHandler<T> handler) {
        if (!PatchProxy.proxy(new Object[]{new Integer(actionId), clz, handler}, this, patchRedirect, false, 5974, new Class[]{Integer.TYPE, Class.class, ActionHandler.class}, Void.TYPE).isSupported) {
            // Creates the set for clz on first use; the handler is stored only by action id.
            ActionListenerSet set = (ActionListenerSet) this.listenersByClass.get(clz);
            if (set == null) {
                set = new ActionListenerSet();
                this.listenersByClass.put(clz, set);
            }
            set.putIdHandler(actionId, handler);
        }
    }
}
