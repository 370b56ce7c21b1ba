/*
 * Base for a list row: it holds a fixed context, model, action provider and marker, plus a mutable
 * adapter, parent and bound holder. getAdapterDelegate pairs the row with a factory that inflates
 * getLayoutId into a holder of the class read from the subclass's generic parameter.
 * bindViewHolder tracks the current holder and calls the subclass's bind, and onViewRecycled
 * unbinds it and drops it. Actions go through raiseAction to the listener found for the model, and
 * lifecycle events fan out to the registered listeners.
 */
package com.mivetia.android.core.ui.common_recycler_layout.view_object;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerViewAdapter;
import com.mivetia.android.core.ui.common_recycler_layout.action.ActionListener;
import com.mivetia.android.core.ui.common_recycler_layout.adatper_delegate.AdapterDelegate;
import com.mivetia.android.core.ui.common_recycler_layout.adatper_delegate.ResourceViewHolderFactory;
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider;
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a CommonRecyclerViewAdapter: holds its model, binds it to a holder of type T made
 * from getLayoutId(), and raises actions to the handlers its ActionListenerProvider finds for
 * its model.
 */
public abstract class ViewObject<T extends RecyclerView.ViewHolder> {

    /**
     * Events passed to handleEvent; this class itself sends only onViewObjectRecycled, from
     * onViewRecycled.
     */
    public enum ViewObjectEvent {
        onRecyclerViewAttached, onRecyclerViewDetached, onScrollIn, onScrollOut,
        onContextPause, onContextResume, onViewObjectRecycled
    }

    public interface LifeCycleListener {
        void onLifeCycleNotify(ViewObject viewObject, ViewObjectEvent event);
    }

    private final Context context;
    private final Object data;
    private final ActionListenerProvider actionListenerProvider;
    private final Marker marker;
    /**
     * Set when the item is placed in an adapter; until then notifyChanged does nothing.
     */
    private CommonRecyclerViewAdapter adapter;
    private ViewObject parent;
    /**
     * The holder currently bound; null before the first bind and after recycling.
     */
    private T viewHolder;
    /**
     * Created on the first addLifeCycleListener call.
     */
    private List<LifeCycleListener> lifeCycleListeners;
    private boolean clicked;

    public ViewObject(Context context, Object data, ActionListenerProvider actionListenerProvider, Marker marker) {
        this.context = context;
        this.data = data;
        this.actionListenerProvider = actionListenerProvider;
        this.marker = marker;
    }

    public Context getContext() {
        return context;
    }

    public Object getData() {
        return data;
    }

    public ActionListenerProvider getActionListenerProvider() {
        return actionListenerProvider;
    }

    public Marker getMarker() {
        return marker;
    }

    public abstract int getLayoutId();

    public abstract void bind(T holder);

    public void unbind() {
    }

    /** Hands action id to the listener registered for this item's model, with this item's class as the source. */
    public void raiseAction(int id) {
        // Sends the item's own model as the action data.
        raiseAction(id, data);
    }

    public void raiseAction(int id, Object actionData) {
        // Set before the provider check, so the item counts as clicked even when no listener
        // receives the action.
        clicked = true;
        if (actionListenerProvider == null) {
            return;
        }
        // The listener is looked up by the item's model, while actionData can be any object the
        // caller passes.
        ActionListener listener = actionListenerProvider.getActionListener(data);
        if (listener != null) {
            listener.onActionRaised(context, getClass(), id, actionData, this);
        }
    }

    /** Whether this item has raised an action (was tapped), as the exposure statistics report it. */
    public boolean isClicked() {
        return clicked;
    }

    /** Rebinds this item's row, if it is in an adapter. */
    public void notifyChanged() {
        if (adapter == null) {
            return;
        }
        // A negative index means the adapter no longer holds this item, so nothing is refreshed.
        int index = adapter.indexOfObject(this);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    public CommonRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    public ViewObject getParent() {
        return parent;
    }

    public void setParent(ViewObject parent) {
        this.parent = parent;
    }

    /** A plain item is a group of one: itself. */
    public ViewObject getChild(int pos) {
        // Any pos returns this item, matching a size() of 1.
        return this;
    }

    public int size() {
        return 1;
    }

    public T getViewHolder() {
        return viewHolder;
    }

    public void prepareBind() {
    }

    public void bindViewHolder(T holder) {
        // Binding to a different holder first unbinds the old one; binding the same holder again
        // only calls bind.
        if (viewHolder != null && viewHolder != holder) {
            unbind();
        }
        viewHolder = holder;
        bind(holder);
    }

    public AdapterDelegate getAdapterDelegate() {
        // Each call builds a new delegate from the layout id and the holder class found below,
        // which may be null.
        return new AdapterDelegate(this, new ResourceViewHolderFactory(getLayoutId(), getHolderClass(), false));
    }

    /** The holder class T as written in the subclass's declaration; null when it can't be read. */
    private Class getHolderClass() {
        Class cls = getClass();
        // Walks up from the runtime class: for Row extends ViewObject<RowHolder> it returns
        // RowHolder; for Sub extends Row, Sub's superclass is not parameterized, so the walk moves
        // on to Row and still returns RowHolder.
        while (cls != null && cls != ViewObject.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                // Takes the first type argument of the nearest parameterized superclass; if that
                // argument is a type variable, the walk continues upward.
                if (args.length > 0 && args[0] instanceof Class) {
                    return (Class) args[0];
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    public void handleEvent(ViewObjectEvent event) {
        if (lifeCycleListeners != null) {
            // Iterates over a copy so a listener can add listeners during dispatch without a
            // ConcurrentModificationException.
            for (LifeCycleListener listener : new ArrayList<>(lifeCycleListeners)) {
                listener.onLifeCycleNotify(this, event);
            }
        }
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        if (lifeCycleListeners == null) {
            lifeCycleListeners = new ArrayList<>();
        }
        lifeCycleListeners.add(listener);
    }

    public void onViewAttached() {
    }

    public void onViewDetached() {
    }

    public void onViewRecycled() {
        // unbind runs while the holder is still set, so it can still reach it through
        // getViewHolder; the holder is cleared before listeners hear of the recycle.
        unbind();
        viewHolder = null;
        handleEvent(ViewObjectEvent.onViewObjectRecycled);
    }

    /** Columns this item takes in a multi-column list. */
    public int getSpanSize() {
        return 1;
    }

    /** Spacing around the item in a multi-column list; 0 = none. */
    public int getItemOffset() {
        return 0;
    }

    public boolean isFillColumn() {
        return false;
    }
}
