/*
 * Holds at most one bus subscription per event code and sends matching Event objects to the given
 * consumer on the Android main thread. subscribe() first drops any earlier subscription for that
 * code, then listens to every Event on the shared bus and lets dispatchEvent keep only those whose
 * code matches. The disposables live in a concurrent map keyed by code, which unsubscribe() and
 * unsubscribeAll() dispose and remove.
 */
package com.mivetia.android.core.event2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.logger.LogManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.ConcurrentHashMap;

public class EventSubscriber {
    public static ChangeQuickRedirect changeRedirect;
    private static final String TAG;
    /**
     * Maps an event code to the Disposable of its live subscription; subscribe() adds entries and
     * unsubscribe() removes them.
     */
    private ConcurrentHashMap<Integer, Disposable> subscriptions;

    static {
        AppMethodBeat.i(19666);
        TAG = EventSubscriber.class.getSimpleName();
        AppMethodBeat.o(19666);
    }

    public EventSubscriber() {
        AppMethodBeat.i(19660);
        this.subscriptions = new ConcurrentHashMap<>();
        AppMethodBeat.o(19660);
    }

    public <EventT extends Event> void subscribe(final Consumer<EventT> consumer, final int eventCode) {
        AppMethodBeat.i(19661);
        if (PatchProxy.proxy(new Object[]{consumer, new Integer(eventCode)}, this, changeRedirect, false, 5312, new Class[]{Consumer.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19661);
            return;
        }
        // Only one subscription per event code is kept
        unsubscribe(eventCode);
        // Every subscription sees all Event traffic; filtering by code happens later, in
        // dispatchEvent, after the switch to the main thread.
        Disposable subscription = EventBus.getInstance().observe(Event.class)
                .map((Function<Event, Event>) event -> passThrough(event))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Event>) event -> dispatchEvent(eventCode, consumer, event),
                        (Consumer<Throwable>) throwable -> logError(throwable));
        // Together with the unsubscribe call above, this put leaves one live stream per code: a
        // second subscribe(c, 7) disposes the first stream and stores the new Disposable under 7.
        this.subscriptions.put(Integer.valueOf(eventCode), subscription);
        AppMethodBeat.o(19661);
    }

    private static Event passThrough(Event event) throws Throwable {
        return event;
    }

    private static void dispatchEvent(int eventCode, Consumer consumer, Event event) throws Throwable {
        AppMethodBeat.i(19665);
        if (PatchProxy.proxy(new Object[]{new Integer(eventCode), consumer, event}, null, changeRedirect, true, 5319, new Class[]{Integer.TYPE, Consumer.class, Event.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19665);
            return;
        }
        // Events with another code are dropped without notice, for example code 3 reaching a
        // subscriber for 7.
        if (event.getCode() == eventCode) {
            consumer.accept(event);
        }
        AppMethodBeat.o(19665);
    }

    private static void logError(Throwable th) throws Throwable {
        AppMethodBeat.i(19664);
        if (PatchProxy.proxy(new Object[]{th}, null, changeRedirect, true, 5318, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19664);
            return;
        }
        th.printStackTrace();
        LogManager.error(TAG, "call the consumer failed \uff1a " + th.getMessage());
        AppMethodBeat.o(19664);
    }

    public void unsubscribeAll() {
        AppMethodBeat.i(19662);
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 5314, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19662);
            return;
        }
        // Iterating the concurrent map's key set while unsubscribe removes entries is allowed and
        // throws no ConcurrentModificationException.
        for (Integer code : this.subscriptions.keySet()) {
            unsubscribe(code.intValue());
        }
        AppMethodBeat.o(19662);
    }

    public void unsubscribe(int eventCode) {
        AppMethodBeat.i(19663);
        if (PatchProxy.proxy(new Object[]{new Integer(eventCode)}, this, changeRedirect, false, 5315, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19663);
            return;
        }
        if (this.subscriptions.containsKey(Integer.valueOf(eventCode))) {
            Disposable subscription = this.subscriptions.get(Integer.valueOf(eventCode));
            if (!(subscription == null || subscription.isDisposed())) {
                subscription.dispose();
                this.subscriptions.remove(Integer.valueOf(eventCode));
            }
        }
        AppMethodBeat.o(19663);
    }
}
