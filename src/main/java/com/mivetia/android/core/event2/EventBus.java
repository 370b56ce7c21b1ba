/*
 * Broadcasts any posted object through one process-wide serialized PublishRelay, and observe()
 * returns a stream of only those items that are instances of a given class. The nested holder
 * builds the instance once, on first use, so every Event.post() and every EventSubscriber share
 * the same relay. The relay keeps nothing, so an observer sees only items posted after it
 * subscribes.
 */
package com.mivetia.android.core.event2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import com.jakewharton.rxrelay3.PublishRelay;
import com.jakewharton.rxrelay3.Relay;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    public static ChangeQuickRedirect changeRedirect;
    private final Relay<Object> bus;
    private final Map<Class<?>, Object> stickyEvents;

    private EventBus() {
        AppMethodBeat.i(19668);
        // Serializing the relay lets post() be called from several threads at once while the
        // stream still delivers items one at a time.
        this.bus = PublishRelay.create().toSerialized();
        this.stickyEvents = new ConcurrentHashMap<>();
        AppMethodBeat.o(19668);
    }

    public static EventBus getInstance() {
        AppMethodBeat.i(19667);
        // When a patch redirect reports isSupported, its result is returned instead of the
        // holder's instance; the same check guards each method here.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeRedirect, true, 5320, new Class[0], EventBus.class);
        if (proxyResult.isSupported) {
            EventBus eventBus = (EventBus) proxyResult.result;
            AppMethodBeat.o(19667);
            return eventBus;
        }
        EventBus eventBus2 = InstanceHolder.instance;
        AppMethodBeat.o(19667);
        return eventBus2;
    }

    public void post(Object obj) {
        AppMethodBeat.i(19669);
        if (PatchProxy.proxy(new Object[]{obj}, this, changeRedirect, false, 5321, new Class[]{Object.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19669);
            return;
        }
        this.bus.accept(obj);
        AppMethodBeat.o(19669);
    }

    public <T> Observable<T> observe(Class<T> cls) {
        AppMethodBeat.i(19670);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cls}, this, changeRedirect, false, 5323, new Class[]{Class.class}, Observable.class);
        if (proxyResult.isSupported) {
            Observable<T> patched = (Observable) proxyResult.result;
            AppMethodBeat.o(19670);
            return patched;
        }
        // ofType also passes subclasses, so observe(Event.class) receives every instance of any
        // Event subclass.
        Observable<T> observable = this.bus.ofType(cls);
        AppMethodBeat.o(19670);
        return observable;
    }

    // Lazily created singleton holder
    public static class InstanceHolder {
        private static final EventBus instance;

        static {
            AppMethodBeat.i(19671);
            instance = new EventBus();
            AppMethodBeat.o(19671);
        }
    }
}
