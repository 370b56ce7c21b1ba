/*
 * Keeps an ordered list of ViewObject items, shows them in a RecyclerView through a
 * ViewObjectFactory, and relays lifecycle, attach and scroll events to those items. Add, remove
 * and replace calls go through insertObject and the private removeObject, which expand a
 * ViewObjectGroup into its children as a run of items in the flat list, then optionally notify the
 * adapter once for the whole range. A second list of registered objects gets broadcast events such
 * as context pause or resume and RecyclerView attach or detach. Most methods first call
 * PatchProxy.proxy and, if its result isSupported, return that result instead of running their
 * body. Each such method also wraps its body in AppMethodBeat.i and AppMethodBeat.o with one id,
 * and every return path must call o.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObjectGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic adapter to present (and update) a sequence of {@link ViewObject}s
 * in a RecyclerView.
 *
 */
public class CommonRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to each PatchProxy.proxy call made by this class's own methods; the anonymous
     * listeners and diff callbacks declare and pass their own field of the same name.
     */
    public static  ChangeQuickRedirect changeQuickRedirect;

    /**
     * One factory instance, built in the static block, is shared by every adapter made with the
     * one-argument constructor, so those adapters also share whatever that factory records.
     */
    private static ViewObjectFactory defaultFactory;
    /**
     * Objects that receive broadcast events from dispatchEvent; kept apart from dataObjects, so an
     * object can get these events without being a displayed item. While it is empty, onScrolled
     * returns early and no scroll-in or scroll-out events are sent.
     */
    private List<ViewObject>         registeredObjects = new ArrayList<>();
    /**
     * The flat list backing the adapter: positions here are adapter positions, and groups appear
     * only as their expanded children, plus the group itself if the group lists itself as a child.
     */
    private List<ViewObject>         dataObjects       = new ArrayList<>();
    private ViewObjectFactory        factory;
    private RecyclerView             recyclerView;
    private ViewObjectStateListener  listener;
    /**
     * The visible range seen by the last dispatchScrollChanges call; -1 means no range has been
     * recorded yet.
     */
    private int prevFirstVisible = -1;
    private int prevLastVisible  = -1;
    /**
     * The visible range most recently read from the LinearLayoutManager in onScrolled; -1 until
     * the first scroll.
     */
    private int firstVisible     = -1;
    private int lastVisible      = -1;

    static {
        AppMethodBeat.i(20075);
        defaultFactory = new ViewObjectFactory();
        AppMethodBeat.o(20075);
    }

    /**
     * Uses the shared defaultFactory for view types, view holders and registration.
     */
    public CommonRecyclerViewAdapter(RecyclerView recyclerView) {
        this(recyclerView, defaultFactory);
    }

    /**
     * The listeners added here hold a reference to this adapter for as long as the RecyclerView
     * keeps them, and they send events to registeredObjects and dataObjects.
     */
    public CommonRecyclerViewAdapter(RecyclerView recyclerView, ViewObjectFactory factory) {
        AppMethodBeat.i(20026);
        this.recyclerView = recyclerView;
        this.factory = factory;
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public static  ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onViewAttachedToWindow(View v) {
                AppMethodBeat.i(20076);
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5825, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20076);
                    return;
                }
                // Attach and detach of the RecyclerView itself are broadcast to every registered
                // object, not to the list items.
                dispatchEvent(ViewObject.ViewObjectEvent.onRecyclerViewAttached);
                AppMethodBeat.o(20076);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AppMethodBeat.i(20077);
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5826, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20077);
                    return;
                }
                dispatchEvent(ViewObject.ViewObjectEvent.onRecyclerViewDetached);
                AppMethodBeat.o(20077);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public static  ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                AppMethodBeat.i(20078);
                if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 5827, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20078);
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);
                // Scroll tracking is skipped while nothing is registered, so prevFirstVisible and
                // prevLastVisible stay at their old values until an object is registered and a
                // later scroll arrives.
                if (registeredObjects.size() == 0) {
                    AppMethodBeat.o(20078);
                    return;
                }
                // Only layouts using a LinearLayoutManager or a subclass, such as
                // GridLayoutManager, report a visible range; with another layout manager no scroll
                // events are sent.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager mgr = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Either position can be RecyclerView.NO_POSITION, which is -1, when nothing
                    // is visible.
                    firstVisible = mgr.findFirstVisibleItemPosition();
                    lastVisible = mgr.findLastVisibleItemPosition();
                    dispatchScrollChanges();
                }
                AppMethodBeat.o(20078);
            }
        });
        AppMethodBeat.o(20026);
    }

    /**
     * Compares the new visible range with the previous one and sends onScrollIn or onScrollOut to
     * each item whose position lies between the old and new edges. Example: previous first 3 and
     * last 10, new first 5 and last 12. The first loop visits 3 and 4 and sends onScrollOut
     * because the first edge moved down. The second loop visits 12 and 11 and sends onScrollIn
     * because the last edge moved down.
     */
    private void dispatchScrollChanges() {
        AppMethodBeat.i(20027);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5769, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20027);
            return;
        }
        // Both -1 means the manager reported no visible items; returning here also leaves the
        // previous range untouched for the next comparison.
        if (firstVisible == -1 && lastVisible == -1) {
            AppMethodBeat.o(20027);
            return;
        }

        // Covers positions from the lower old or new first edge up to, but not including, the
        // higher one. On the first call prevFirstVisible is -1, so position -1 is visited;
        // getObjectAt returns null for it and nothing is sent.
        for (int i = Math.min(firstVisible, prevFirstVisible); i < Math.max(firstVisible, prevFirstVisible); i++) {
            ViewObject obj = getObjectAt(i);
            if (obj != null) {
                obj.handleEvent(
                        firstVisible < prevFirstVisible ? ViewObject.ViewObjectEvent.onScrollIn : ViewObject.ViewObjectEvent.onScrollOut);
            }
        }

        // Walks down from the higher last edge to just above the lower one, so it includes the
        // higher edge and excludes the lower. This mirrors the first loop for the bottom edge.
        for (int i = Math.max(lastVisible, prevLastVisible); i > Math.min(lastVisible, prevLastVisible); i--) {
            ViewObject obj = getObjectAt(i);
            if (obj != null) {
                obj.handleEvent(
                        lastVisible > prevLastVisible ? ViewObject.ViewObjectEvent.onScrollIn : ViewObject.ViewObjectEvent.onScrollOut);
            }
        }

        // The current range becomes the baseline, so the next scroll only reports the positions
        // that changed since this one.
        prevFirstVisible = firstVisible;
        prevLastVisible = lastVisible;
        AppMethodBeat.o(20027);
    }

    /**
     * Sends one event to every registered object.
     */
    private void dispatchEvent(@NonNull ViewObject.ViewObjectEvent event) {
        AppMethodBeat.i(20028);
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5770, new Class[]{ViewObject.ViewObjectEvent.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20028);
            return;
        }
        // Going from the end means that if a handler unregisters itself, the entries not yet
        // visited keep their indices and none is skipped.
        for (int i = registeredObjects.size() - 1; i >= 0; i--) {
            try {
                ViewObject vo = registeredObjects.get(i);
                vo.handleEvent(event);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(20028);
    }

    /**
     * The view type depends only on the class of the item at this position, so all items of one
     * ViewObject class share a type and a holder pool.
     */
    @Override
    public int getItemViewType(int position) {
        AppMethodBeat.i(20029);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 5771, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20029);
            return value;
        }
        int viewType = getViewType(dataObjects.get(position).getClass());
        AppMethodBeat.o(20029);
        return viewType;
    }

    /**
     * Maps a ViewObject class to its view type through the factory; public so callers can compare
     * types without having an item instance.
     */
    public int getViewType(@NonNull Class<? extends ViewObject> voCls) {
        AppMethodBeat.i(20030);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{voCls}, this, changeQuickRedirect, false, 5772, new Class[]{Class.class}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20030);
            return value;
        }
        int viewType = factory.getViewType(voCls);
        AppMethodBeat.o(20030);
        return viewType;
    }

    /**
     * The factory builds the holder for a view type that it returned earlier from getViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(20031);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 5773, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            RecyclerView.ViewHolder value = (RecyclerView.ViewHolder) result.result;
            AppMethodBeat.o(20031);
            return value;
        }
        RecyclerView.ViewHolder holder = factory.onCreateViewHolder(parent, viewType);
        AppMethodBeat.o(20031);
        return holder;
    }

    /**
     * The whole list and the position go to the factory, which decides how the item at that
     * position binds to the holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppMethodBeat.i(20032);
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 5774, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20032);
            return;
        }
        factory.onBindViewHolder(dataObjects, position, holder);
        AppMethodBeat.o(20032);
    }

    /**
     * Null-guarded, although dataObjects is assigned when the adapter is created and is never set
     * to null in this class.
     */
    @Override
    public int getItemCount() {
        AppMethodBeat.i(20033);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5775, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20033);
            return value;
        }
        int count = dataObjects != null ? dataObjects.size() : 0;
        AppMethodBeat.o(20033);
        return count;
    }

    /**
     * Forwards holder attachment to the item now at the holder's adapter position and then to the
     * listener, if one is set.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        AppMethodBeat.i(20034);
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 5778, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20034);
            return;
        }
        super.onViewAttachedToWindow(holder);
        // getAdapterPosition can be RecyclerView.NO_POSITION, which is -1; getObjectAt then
        // returns null and no callback runs.
        ViewObject vo = getObjectAt(holder.getAdapterPosition());
        if (vo != null) {
            vo.onViewAttached();
            if (listener != null) {
                listener.onItemAdded(vo);
            }
        }
        AppMethodBeat.o(20034);
    }

    /**
     * Mirrors onViewAttachedToWindow: the item at the holder's current adapter position gets
     * onViewDetached, then the listener gets onItemRemoved.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        AppMethodBeat.i(20035);
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 5779, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20035);
            return;
        }
        super.onViewDetachedFromWindow(holder);
        ViewObject vo = getObjectAt(holder.getAdapterPosition());
        if (vo != null) {
            vo.onViewDetached();
            if (listener != null) {
                listener.onItemRemoved(vo);
            }
        }
        AppMethodBeat.o(20035);
    }

    /**
     * Replaces any previous listener; passing null stops onItemAdded and onItemRemoved callbacks.
     */
    public void setListener(ViewObjectStateListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the item at the holder's adapter position release view state before the base class
     * handles recycling.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        AppMethodBeat.i(20036);
        if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 5780, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20036);
            return;
        }
        // A null holder skips both the item callback and the super call.
        if (holder != null) {
            ViewObject vo = getObjectAt(holder.getAdapterPosition());
            if (vo != null) {
                vo.onViewRecycled();
            }
            super.onViewRecycled(holder);
        }
        AppMethodBeat.o(20036);
    }

    /**
     * Appends at the end and notifies; returns how many flat items were added, which can be more
     * than one for a group or zero for a rejected object.
     */
    public int addObject(@NonNull ViewObject object) {
        AppMethodBeat.i(20037);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 5781, new Class[]{ViewObject.class}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20037);
            return value;
        }
        int count = addObject(dataObjects.size(), object);
        AppMethodBeat.o(20037);
        return count;
    }

    /**
     * Inserts at index and notifies the inserted range.
     */
    public int addObject(int index, @NonNull ViewObject object) {
        AppMethodBeat.i(20038);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), object}, this, changeQuickRedirect, false, 5782, new Class[]{Integer.TYPE, ViewObject.class}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20038);
            return value;
        }
        int count = addObject(index, object, true);
        AppMethodBeat.o(20038);
        return count;
    }

    /**
     * notify false lets a caller batch several changes and notify the adapter itself later.
     */
    public int addObject(int index, @NonNull ViewObject object, boolean notify) {
        AppMethodBeat.i(20039);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), object, new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5783, new Class[]{Integer.TYPE, ViewObject.class, Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20039);
            return value;
        }
        int count = insertObject(index, object, notify, true);
        AppMethodBeat.o(20039);
        return count;
    }

    /**
     * Adds one object, or expands a group, at index and returns the number of flat items actually
     * added. isContainer false makes a group be stored as a single item instead of being expanded,
     * which stops a group that lists itself as a child from recursing forever.
     */
    private int insertObject(int index, ViewObject object, boolean notify, boolean isContainer) {
        AppMethodBeat.i(20040);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), object, new Byte(notify ? (byte) 1 : (byte) 0), new Byte(isContainer ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5784, new Class[]{Integer.TYPE, ViewObject.class, Boolean.TYPE, Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20040);
            return value;
        }
        int resultCount = 0;
        // Example: group G with children A, G, B inserted at 4. A goes to 4, G itself goes to 5 as
        // a plain item because isContainer is false, and B goes to 6; the result is 3.
        if (object instanceof ViewObjectGroup && isContainer) {
            ViewObjectGroup grp = (ViewObjectGroup) object;
            int curIndex = index;
            for (int i = 0; i < grp.size(); i++) {
                // Children are inserted without their own notification, so the caller sends one
                // range event for the whole group instead of one per child.
                resultCount += insertObject(curIndex, grp.getChild(i), false,
                                            grp.getChild(i) != grp
                );
                // The next child goes right after the items already added, so children that are
                // rejected leave no gaps.
                curIndex = index + resultCount;
            }
        } else {
            // The adapter is attached before the registration and duplicate checks, so an object
            // that ends up not added still has this adapter set on it.
            object.setAdapter(this);
            // An object is added only if the factory accepts it and it is not already present by
            // equals; otherwise nothing is added and the count stays 0.
            if (factory.registerIfAbsent(object) && !dataObjects.contains(object)) {
                dataObjects.add(index, object);
                resultCount++;
            }
        }
        // One notification covers every item added in this call, nested group children included,
        // starting at the original index.
        if (notify) {
            notifyRangeInserted(index, resultCount);
        }
        AppMethodBeat.o(20040);
        return resultCount;
    }

    /**
     * Appends the list at the end and notifies; returns the number of flat items added.
     */
    public <M extends ViewObject> int addObjects(@NonNull List<M> objects) {
        AppMethodBeat.i(20041);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{objects}, this, changeQuickRedirect, false, 5785, new Class[]{List.class}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20041);
            return value;
        }
        // Passing the current size as index means appending.
        int count = addObjects(dataObjects.size(), objects);
        AppMethodBeat.o(20041);
        return count;
    }

    /**
     * Inserts the list at index and notifies one range for all of it.
     */
    public <M extends ViewObject> int addObjects(int index, @NonNull List<M> objects) {
        AppMethodBeat.i(20042);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), objects}, this, changeQuickRedirect, false, 5786, new Class[]{Integer.TYPE, List.class}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20042);
            return value;
        }
        int count = addObjects(index, objects, true);
        AppMethodBeat.o(20042);
        return count;
    }

    /**
     * Inserts each object in order at a moving position and, if asked, sends one inserted-range
     * notification for the total.
     */
    public <M extends ViewObject> int addObjects(
            int index, @NonNull List<M> objects, boolean notify
    ) {
        AppMethodBeat.i(20043);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), objects, new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5787, new Class[]{Integer.TYPE, List.class, Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20043);
            return value;
        }
        // An empty list returns 0 and sends no notification.
        if (objects == null || objects.size() == 0) {
            AppMethodBeat.o(20043);
            return 0;
        }
        int resultCount = 0;
        int curIndex = index;
        // Each object is inserted without notifying, so the adapter sees a single range event at
        // the end.
        for (ViewObject vo : objects) {
            int ret = insertObject(curIndex, vo, false, true);
            resultCount += ret;
            // Advancing by the actual count keeps order when an element expands into several items
            // or is rejected. Example: from index 2, a group adding 3 items moves the next insert
            // to 5.
            curIndex += ret;
        }

        if (notify) {
            notifyRangeInserted(index, resultCount);
        }

        AppMethodBeat.o(20043);
        return resultCount;
    }

    /**
     * Removes the item at index, together with its group run if that item is a group, and
     * notifies.
     */
    public int removeObjectAt(int index) {
        AppMethodBeat.i(20044);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5788, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20044);
            return value;
        }
        int count = removeObjectAt(index, true);
        AppMethodBeat.o(20044);
        return count;
    }

    /**
     * Returns 0 for an out-of-range index instead of throwing, so callers such as removeRange can
     * pass positions past the end.
     */
    public int removeObjectAt(int index, boolean notify) {
        AppMethodBeat.i(20045);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index), new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5789, new Class[]{Integer.TYPE, Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20045);
            return value;
        }
        // isValidIndex accepts only 0 to size minus 1.
        if (!isValidIndex(index)) {
            AppMethodBeat.o(20045);
            return 0;
        }
        int count = removeObject(dataObjects.get(index), notify);
        AppMethodBeat.o(20045);
        return count;
    }

    /**
     * Removes the object, or the whole run of a group's items, and notifies.
     */
    public int removeObject(@NonNull ViewObject object) {
        AppMethodBeat.i(20046);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 5790, new Class[]{ViewObject.class}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20046);
            return value;
        }
        int count = removeObject(object, true);
        AppMethodBeat.o(20046);
        return count;
    }

    /**
     * notify false leaves the adapter notification to the caller.
     */
    public int removeObject(@NonNull ViewObject object, boolean notify) {
        AppMethodBeat.i(20047);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object, new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5791, new Class[]{ViewObject.class, Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20047);
            return value;
        }
        int count = removeObject(object, notify, true);
        AppMethodBeat.o(20047);
        return count;
    }

    /**
     * Removes an item, or for a group the run of consecutive items whose parent is the group plus
     * the group itself if stored. The run is found from the group's own position or from its first
     * child found in the list. Example: list X, A, G, B, Y with A and B children of G. Removing G
     * starts at 2, steps back to A at 1, then removes A, G and B, stops at Y and reports 3 removed
     * from 1.
     */
    private int removeObject(@NonNull ViewObject object, boolean notify, boolean isContainer) {
        AppMethodBeat.i(20048);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object, new Byte(notify ? (byte) 1 : (byte) 0), new Byte(isContainer ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5792, new Class[]{ViewObject.class, Boolean.TYPE, Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20048);
            return value;
        }
        // indexOf matches by equals; for a group stored only as its children this is -1 and the
        // child search below supplies the start.
        int index = dataObjects.indexOf(object);
        int resultCount = 0;
        if (object instanceof ViewObjectGroup && isContainer) {
            ViewObjectGroup grp = (ViewObjectGroup) object;
            // The group itself is not in the list, so the first item whose parent is the group
            // starts the run. If none is found, object stays null and nothing is removed.
            if (index < 0) {
                object = null;
                for (int i = 0; i < dataObjects.size(); i++) {
                    if (dataObjects.get(i).getParent() == grp) {
                        index = i;
                        object = dataObjects.get(i);
                        break;
                    }
                }
            }
            // Steps back over preceding items that belong to the same group, so removal starts at
            // the first item of the group's run.
            while (index > 0) {
                ViewObject rm = dataObjects.get(index - 1);
                if (rm.getParent() != grp) {
                    break;
                }
                index--;
                object = rm;
            }
            // Each removal shifts the next item into the same index, so the loop re-reads
            // dataObjects at index until it meets an item outside the group or the end of the
            // list.
            while (object != null && (object.getParent() == grp || object == grp)) {
                // The group itself is removed as a plain item, while its children are removed with
                // isContainer true so that a nested group expands in turn.
                resultCount += removeObject(object, false, object != grp);
                if (index < dataObjects.size()) {
                    object = dataObjects.get(index);
                } else {
                    object = null;
                }
            }
        } else {
            // The adapter is cleared from the object before it leaves the list.
            object.setAdapter(null);
            dataObjects.remove(object);
            resultCount++;
        }
        // One notification starts at the run's first index and covers every item removed in this
        // call.
        if (notify) {
            notifyRangeRemoved(index, resultCount);
        }
        AppMethodBeat.o(20048);
        return resultCount;
    }

    /**
     * Removes positions start to end, both included, and notifies.
     */
    public int removeRange(int start, int end) {
        AppMethodBeat.i(20049);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(start), new Integer(end)}, this, changeQuickRedirect, false, 5793, new Class[]{Integer.TYPE, Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20049);
            return value;
        }
        int count = removeRange(start, end, true);
        AppMethodBeat.o(20049);
        return count;
    }

    /**
     * Returns the number of items actually removed from the inclusive range.
     */
    public int removeRange(int start, int end, boolean notify) {
        AppMethodBeat.i(20050);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(start), new Integer(end), new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5794, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20050);
            return value;
        }
        int resultCount = 0;
        // Going from end down to start keeps the lower indices valid while higher ones are
        // removed; indices past the end are skipped by removeObjectAt.
        for (int i = end; i >= start; i--) {
            resultCount += removeObjectAt(i, false);
        }
        if (notify) {
            // The notified range covers the items actually removed, starting at start. Example:
            // start 2 and end 5 on a list of 4 items report 2 removals.
            notifyRangeRemoved(start, resultCount);
        }
        AppMethodBeat.o(20050);
        return resultCount;
    }

    /**
     * Removes everything from start to the end of the list and notifies.
     */
    public int removeFrom(int start) {
        AppMethodBeat.i(20051);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(start)}, this, changeQuickRedirect, false, 5795, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20051);
            return value;
        }
        int count = removeFrom(start, true);
        AppMethodBeat.o(20051);
        return count;
    }

    /**
     * Returns the number of items removed from start on.
     */
    public int removeFrom(int start, boolean notify) {
        AppMethodBeat.i(20052);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(start), new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5796, new Class[]{Integer.TYPE, Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20052);
            return value;
        }
        // Start 0 means the whole list, which clearObjects removes in one step.
        if (start == 0) {
            int count = clearObjects(notify);
            AppMethodBeat.o(20052);
            return count;
        }
        // With start at or past the size, the range is empty or out of bounds and 0 is returned.
        int count = removeRange(start, dataObjects.size() - 1, notify);
        AppMethodBeat.o(20052);
        return count;
    }

    /**
     * Clears every item and notifies one removed range.
     */
    public int removeAll() {
        AppMethodBeat.i(20053);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5797, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20053);
            return value;
        }
        int count = clearObjects(true);
        AppMethodBeat.o(20053);
        return count;
    }

    /**
     * Removes all items without group handling and returns how many there were.
     */
    public int clearObjects(boolean notify) {
        AppMethodBeat.i(20054);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5798, new Class[]{Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20054);
            return value;
        }
        // The size is taken before clearing because the notification needs the old count.
        int size = dataObjects.size();
        // Each item has its adapter cleared before the list is emptied, matching what single
        // removal does.
        for (ViewObject vo : dataObjects) {
            vo.setAdapter(null);
        }
        dataObjects.clear();
        if (notify) {
            notifyRangeRemoved(0, size);
        }
        AppMethodBeat.o(20054);
        return size;
    }

    /**
     * Replaces the item at index and notifies.
     */
    public void setObject(int index, @NonNull ViewObject vo) {
        AppMethodBeat.i(20055);
        if (PatchProxy.proxy(new Object[]{new Integer(index), vo}, this, changeQuickRedirect, false, 5801, new Class[]{Integer.TYPE, ViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20055);
            return;
        }
        setObject(index, vo, true);
        AppMethodBeat.o(20055);
    }

    /**
     * Replaces the item at index with vo, expanding a group on either side, and notifies. index
     * must be valid: dataObjects.get throws for any other value.
     */
    public void setObject(int index, @NonNull ViewObject vo, boolean notify) {
        AppMethodBeat.i(20056);
        if (PatchProxy.proxy(new Object[]{new Integer(index), vo, new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5802, new Class[]{Integer.TYPE, ViewObject.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20056);
            return;
        }
        // Snapshot of the list before the change, used as the old list in the diff below.
        List<ViewObject> oldList = new ArrayList<>(dataObjects);

        ViewObject vo2 = dataObjects.get(index);
        int index2;
        // When the old item is a group, preceding items whose parent is that group belong to its
        // run, so the new object goes in at the run's first position.
        if (vo2 instanceof ViewObjectGroup) {
            ViewObjectGroup grp = (ViewObjectGroup) vo2;
            index2 = index;
            while (index2 > 0) {
                ViewObject rm = dataObjects.get(index2 - 1);
                if (rm.getParent() != grp) {
                    break;
                }
                index2--;
            }
        } else {
            index2 = index;
        }

        // Removes the old item and its group run, without notifying, before inserting.
        int removeCount = removeObject(dataObjects.get(index), false, true);
        // Inserted at index2, which has not moved because the removal only affected items from
        // index2 on.
        int insertCount = insertObject(index2, vo, false, true);

        if (notify) {
            // Different counts mean the list length changed, so a full diff works out the inserts
            // and removals. Example: replacing one item with a group of 3 gives remove 1 and
            // insert 3.
            if (removeCount != insertCount) {
                // Items and contents both count as the same when they are equal, so equal items
                // are kept; detectMoves is false, so moved items are reported as remove and
                // insert.
                DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    public static  ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public int getOldListSize() {
                        AppMethodBeat.i(20079);
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5828, new Class[0], Integer.TYPE);
                        if (result.isSupported) {
                            int value = (Integer) result.result;
                            AppMethodBeat.o(20079);
                            return value;
                        }
                        int size = oldList.size();
                        AppMethodBeat.o(20079);
                        return size;
                    }

                    @Override
                    public int getNewListSize() {
                        AppMethodBeat.i(20080);
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5829, new Class[0], Integer.TYPE);
                        if (result.isSupported) {
                            int value = (Integer) result.result;
                            AppMethodBeat.o(20080);
                            return value;
                        }
                        int size = dataObjects.size();
                        AppMethodBeat.o(20080);
                        return size;
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        AppMethodBeat.i(20081);
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(oldItemPosition), new Integer(newItemPosition)}, this, changeQuickRedirect, false, 5830, new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
                        if (result.isSupported) {
                            boolean value = (Boolean) result.result;
                            AppMethodBeat.o(20081);
                            return value;
                        }
                        boolean same = oldList.get(oldItemPosition)
                                .equals(dataObjects.get(newItemPosition));
                        AppMethodBeat.o(20081);
                        return same;
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        AppMethodBeat.i(20082);
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(oldItemPosition), new Integer(newItemPosition)}, this, changeQuickRedirect, false, 5831, new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
                        if (result.isSupported) {
                            boolean value = (Boolean) result.result;
                            AppMethodBeat.o(20082);
                            return value;
                        }
                        boolean same = oldList.get(oldItemPosition)
                                .equals(dataObjects.get(newItemPosition));
                        AppMethodBeat.o(20082);
                        return same;
                    }
                }, false
                                          ).dispatchUpdatesTo(this);
            } else {
                // With equal counts the list length is kept, so the replaced positions are
                // reported as changed with no payload. Example: replacing one item with one item
                // at 7 reports a change at 7 for 1 item.
                notifyRangeChanged(index2, insertCount, null);
            }
        }
        AppMethodBeat.o(20056);
    }

    /**
     * Replaces all items and notifies through a diff.
     */
    public void setObjects(@NonNull List<ViewObject> objects) {
        AppMethodBeat.i(20057);
        if (PatchProxy.proxy(new Object[]{objects}, this, changeQuickRedirect, false, 5803, new Class[]{List.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20057);
            return;
        }
        setObjects(objects, true);
        AppMethodBeat.o(20057);
    }

    /**
     * Replaces the whole list; with notify false the adapter is not told and the caller must
     * notify it.
     */
    public void setObjects(@NonNull List<ViewObject> objects, boolean notify) {
        AppMethodBeat.i(20058);
        if (PatchProxy.proxy(new Object[]{objects, new Byte(notify ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 5804, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20058);
            return;
        }
        // The old list is copied before clearing so the diff can compare it with the new contents.
        final List<ViewObject> oldList = new ArrayList<>(dataObjects);
        // Clearing and adding run without notifying because the diff below reports the net change
        // once.
        clearObjects(false);
        // Groups in the new list are expanded and rejected objects are dropped, as with
        // addObjects.
        addObjects(0, objects, false);

        if (notify) {
            // Items that are equal are matched and, because contents use the same equals test,
            // also treated as unchanged, so they get no change event from this diff.
            DiffUtil
                    .calculateDiff(new DiffUtil.Callback() {
                        public static  ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public int getOldListSize() {
                            AppMethodBeat.i(20083);
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5832, new Class[0], Integer.TYPE);
                            if (result.isSupported) {
                                int value = (Integer) result.result;
                                AppMethodBeat.o(20083);
                                return value;
                            }
                            int size = oldList.size();
                            AppMethodBeat.o(20083);
                            return size;
                        }

                        @Override
                        public int getNewListSize() {
                            AppMethodBeat.i(20084);
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5833, new Class[0], Integer.TYPE);
                            if (result.isSupported) {
                                int value = (Integer) result.result;
                                AppMethodBeat.o(20084);
                                return value;
                            }
                            int size = dataObjects.size();
                            AppMethodBeat.o(20084);
                            return size;
                        }

                        @Override
                        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                            AppMethodBeat.i(20085);
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(oldItemPosition), new Integer(newItemPosition)}, this, changeQuickRedirect, false, 5834, new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
                            if (result.isSupported) {
                                boolean value = (Boolean) result.result;
                                AppMethodBeat.o(20085);
                                return value;
                            }
                            boolean same = oldList.get(oldItemPosition)
                                    .equals(dataObjects.get(newItemPosition));
                            AppMethodBeat.o(20085);
                            return same;
                        }

                        @Override
                        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                            AppMethodBeat.i(20086);
                            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(oldItemPosition), new Integer(newItemPosition)}, this, changeQuickRedirect, false, 5835, new Class[]{Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
                            if (result.isSupported) {
                                boolean value = (Boolean) result.result;
                                AppMethodBeat.o(20086);
                                return value;
                            }
                            boolean same = oldList.get(oldItemPosition)
                                    .equals(dataObjects.get(newItemPosition));
                            AppMethodBeat.o(20086);
                            return same;
                        }
                    }, false
                                       ).dispatchUpdatesTo(this);
        }
        AppMethodBeat.o(20058);
    }

    /**
     * Returns the current items passed through UnmodifiableObjectList; items are read with
     * getObjectAt and changed only through this adapter.
     */
    @SuppressWarnings("unchecked")
    public List<ViewObject> getObjects() {
        AppMethodBeat.i(20059);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5805, new Class[0], List.class);
        if (result.isSupported) {
            List<ViewObject> value = (List<ViewObject>) result.result;
            AppMethodBeat.o(20059);
            return value;
        }
        // The live dataObjects list is passed to the wrapper.
        List<ViewObject> objects = new UnmodifiableObjectList<ViewObject>(dataObjects);
        AppMethodBeat.o(20059);
        return objects;
    }

    /**
     * Builds a new list with getData of each item in adapter order; later changes to the adapter
     * do not change the returned list.
     */
    @SuppressWarnings("unchecked")
    public List<Object> getDataList() {
        AppMethodBeat.i(20060);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5806, new Class[0], List.class);
        if (result.isSupported) {
            List<Object> value = (List<Object>) result.result;
            AppMethodBeat.o(20060);
            return value;
        }
        List<Object> datas = new ArrayList<>();
        for (ViewObject vo : dataObjects) {
            datas.add(vo.getData());
        }
        AppMethodBeat.o(20060);
        return datas;
    }

    /**
     * Returns the item at index, or null for any index outside 0 to size minus 1,
     * RecyclerView.NO_POSITION included.
     */
    @Nullable
    public ViewObject getObjectAt(int index) {
        AppMethodBeat.i(20061);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5807, new Class[]{Integer.TYPE}, ViewObject.class);
        if (result.isSupported) {
            ViewObject value = (ViewObject) result.result;
            AppMethodBeat.o(20061);
            return value;
        }
        if (!isValidIndex(index)) {
            AppMethodBeat.o(20061);
            return null;
        }
        ViewObject vo = dataObjects.get(index);
        AppMethodBeat.o(20061);
        return vo;
    }

    /**
     * Returns the first position whose item equals obj, or -1.
     */
    public int indexOfObject(@Nullable ViewObject obj) {
        AppMethodBeat.i(20062);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5809, new Class[]{ViewObject.class}, Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20062);
            return value;
        }
        // Null never matches and returns -1 at once.
        if (obj == null) {
            AppMethodBeat.o(20062);
            return -1;
        }
        // A linear scan using obj.equals, so the cost grows with the list length.
        for (int i = 0; i < dataObjects.size(); i++) {
            if (obj.equals(dataObjects.get(i))) {
                AppMethodBeat.o(20062);
                return i;
            }
        }
        AppMethodBeat.o(20062);
        return -1;
    }

    /**
     * Wraps notifyItemRangeInserted; the insert paths above call it once per batch.
     */
    public void notifyRangeInserted(int positionStart, int itemCount) {
        AppMethodBeat.i(20063);
        if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 5812, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20063);
            return;
        }
        notifyItemRangeInserted(positionStart, itemCount);
        AppMethodBeat.o(20063);
    }

    /**
     * Wraps notifyItemRangeRemoved for the remove and clear paths.
     */
    public void notifyRangeRemoved(int positionStart, int itemCount) {
        AppMethodBeat.i(20064);
        if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount)}, this, changeQuickRedirect, false, 5813, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20064);
            return;
        }
        notifyItemRangeRemoved(positionStart, itemCount);
        AppMethodBeat.o(20064);
    }

    /**
     * Wraps notifyItemRangeChanged; a null payload means a full rebind of the range.
     */
    public void notifyRangeChanged(int positionStart,
                                   int itemCount,
                                   @Nullable Object payload) {
        AppMethodBeat.i(20065);
        if (PatchProxy.proxy(new Object[]{new Integer(positionStart), new Integer(itemCount), payload}, this, changeQuickRedirect, false, 5815, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20065);
            return;
        }
        notifyItemRangeChanged(positionStart, itemCount, payload);
        AppMethodBeat.o(20065);
    }

    /**
     * Returns the grid's span count, or 1 when there is no RecyclerView or its layout manager is
     * not a GridLayoutManager.
     */
    public int getSpanCount2() {
        AppMethodBeat.i(20066);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5816, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            int value = (Integer) result.result;
            AppMethodBeat.o(20066);
            return value;
        }
        // A missing RecyclerView is treated as a single column.
        if (recyclerView == null) {
            AppMethodBeat.o(20066);
            return 1;
        }
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            AppMethodBeat.o(20066);
            return 1;
        }
        int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        AppMethodBeat.o(20066);
        return spanCount;
    }


    /**
     * Broadcasts onContextPause to registered objects only, not to every item in the list.
     */
    public void dispatchContextPause() {
        AppMethodBeat.i(20067);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5817, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20067);
            return;
        }
        dispatchEvent(ViewObject.ViewObjectEvent.onContextPause);
        AppMethodBeat.o(20067);
    }

    /**
     * Broadcasts onContextResume to registered objects only.
     */
    public void dispatchContextResume() {
        AppMethodBeat.i(20068);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5818, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20068);
            return;
        }
        dispatchEvent(ViewObject.ViewObjectEvent.onContextResume);
        AppMethodBeat.o(20068);
    }

    /**
     * Adds vo to the broadcast list unless an equal object is already there, so registering twice
     * has no further effect.
     */
    public void registerObject(@NonNull ViewObject vo) {
        AppMethodBeat.i(20069);
        if (PatchProxy.proxy(new Object[]{vo}, this, changeQuickRedirect, false, 5819, new Class[]{ViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20069);
            return;
        }
        if (registeredObjects.contains(vo)) {
            AppMethodBeat.o(20069);
            return;
        }
        registeredObjects.add(vo);
        AppMethodBeat.o(20069);
    }

    /**
     * Removes vo from the broadcast list; an object that is not registered is ignored.
     */
    public void unregisterObject(@NonNull ViewObject vo) {
        AppMethodBeat.i(20070);
        if (PatchProxy.proxy(new Object[]{vo}, this, changeQuickRedirect, false, 5820, new Class[]{ViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20070);
            return;
        }
        if (!registeredObjects.contains(vo)) {
            AppMethodBeat.o(20070);
            return;
        }
        registeredObjects.remove(vo);
        AppMethodBeat.o(20070);
    }

    /**
     * True only for 0 to size minus 1, so -1 and size both fail.
     */
    private boolean isValidIndex(int index) {
        AppMethodBeat.i(20071);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5821, new Class[]{Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            boolean value = (Boolean) result.result;
            AppMethodBeat.o(20071);
            return value;
        }
        boolean valid = !(index < 0 || index >= dataObjects.size());
        AppMethodBeat.o(20071);
        return valid;
    }

    /**
     * Returns the laid-out view for an adapter position, or null when there is no layout manager
     * or the position has no view at present.
     */
    public View getViewAt(int index) {
        AppMethodBeat.i(20072);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 5824, new Class[]{Integer.TYPE}, View.class);
        if (result.isSupported) {
            View value = (View) result.result;
            AppMethodBeat.o(20072);
            return value;
        }
        // findViewByPosition returns null for positions that are not laid out, such as items
        // scrolled far off screen.
        if (recyclerView.getLayoutManager() != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(index);
            AppMethodBeat.o(20072);
            return view;
        }
        AppMethodBeat.o(20072);
        return null;
    }
}
