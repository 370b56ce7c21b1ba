/*
 * Keeps a registry that maps each item class to an AdapterDelegate and to an int view type, and
 * routes RecyclerView holder creation and binding to the right delegate. addDelegate(int, Class,
 * AdapterDelegate) writes three maps together: class to delegate, view type to class, and class to
 * view type. Every lookup goes from class to id or from id to class, and then to the delegate.
 * Classes registered without an explicit id take ids from a counter that starts at 1.
 * onCreateViewHolder resolves by the view type RecyclerView passes in, while onBindViewHolder
 * resolves by the runtime class of the item at the position.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.common_recycler_layout.adatper_delegate.AdapterDelegate;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewObjectFactory {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Next id for automatic registration; it is incremented only when a new class is added through
     * addDelegate(Class, AdapterDelegate).
     */
    private int viewTypeCounter = 1;
    private Map<Class, AdapterDelegate> delegates = new HashMap<>();
    private Map<Integer, Class> viewTypes = new HashMap<>();
    private Map<Class, Integer> viewTypeIds = new HashMap<>();


    public ViewObjectFactory() {
        AppMethodBeat.i(19941);
        AppMethodBeat.o(19941);
    }

    public ViewObjectFactory addDelegate(Class bindClazz, AdapterDelegate delegate) {
        AppMethodBeat.i(19942);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bindClazz,delegate},this,patchRedirect,false,5676,new Class[]{Class.class,AdapterDelegate.class},ViewObjectFactory.class);
        if(result.isSupported){
            ViewObjectFactory factory = (ViewObjectFactory)result.result;
            AppMethodBeat.o(19942);
            return factory;
        }else{
            // Assigns ids in registration order: the first class gets 1 and the second gets 2.
            // Adding a class that is already registered returns this without using up an id or
            // replacing its delegate.
            ViewObjectFactory factory = !delegates.containsKey(bindClazz) ? addDelegate(viewTypeCounter++, bindClazz, delegate) : this;
            AppMethodBeat.o(19942);
            return factory;
        }

    }

    /**
     *
     * @param viewType 视图类型
     * @param bindClazz 指定Adapter中的泛型
     * @param delegate 对应的ViewDelegate
     */
    public ViewObjectFactory addDelegate(int viewType, Class bindClazz, AdapterDelegate delegate) {
        AppMethodBeat.i(19943);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(viewType),bindClazz,delegate},this,patchRedirect,false,5677,new Class[]{Integer.TYPE,Class.class,AdapterDelegate.class},ViewObjectFactory.class);
        if(result.isSupported){
            ViewObjectFactory factory = (ViewObjectFactory)result.result;
            AppMethodBeat.o(19943);
            return factory;
        }else{
            // Overwrites any earlier delegate for bindClazz and any class mapped earlier to
            // viewType. Neither overload checks whether viewType is already taken, so explicit ids
            // must be kept apart from counter-assigned ones.
            delegates.put(bindClazz, delegate);
            viewTypes.put(viewType, bindClazz);
            viewTypeIds.put(bindClazz, viewType);
            AppMethodBeat.o(19943);
            return this;
        }

    }

    public boolean hasDelegate(Class<? extends ViewObject> bindClazz) {
        AppMethodBeat.i(19944);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bindClazz},this,patchRedirect,false,5678,new Class[]{Class.class},Boolean.TYPE);
        if(result.isSupported){
            boolean supported = (Boolean)result.result;
            AppMethodBeat.o(19944);
            return supported;
        }else{
            // Counts a class as registered even if its delegate is null, because containsKey looks
            // only at keys.
            boolean containsKey = delegates.containsKey(bindClazz);
            AppMethodBeat.o(19944);
            return containsKey;
        }

    }

    public boolean registerIfAbsent(ViewObject viewObject) {
        AppMethodBeat.i(19945);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewObject},this,patchRedirect,false,5679,new Class[]{ViewObject.class},Boolean.TYPE);
        if(result.isSupported){
            boolean registered = (Boolean)result.result;
            AppMethodBeat.o(19945);
            return registered;
        }else{
            // An already registered class keeps its existing delegate; the item's own
            // getAdapterDelegate is not consulted.
            if (hasDelegate(viewObject.getClass())) {
                AppMethodBeat.o(19945);
                return true;
            }
            addDelegate(viewObject.getClass(), viewObject.getAdapterDelegate());
            // Re-checks the map rather than assuming success, so the result reflects what
            // addDelegate actually stored.
            boolean registered = hasDelegate(viewObject.getClass());
            AppMethodBeat.o(19945);
            return registered;
        }

    }

    /** 未注册时返回 -1 */
    public int getViewType(Class<? extends ViewObject> clazz) {
        AppMethodBeat.i(19946);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz},this,patchRedirect,false,5680,new Class[]{Class.class},Integer.TYPE);
        if(result.isSupported){
            int viewType = (Integer)result.result;
            AppMethodBeat.o(19946);
            return viewType;
        }else{
            // Checking delegates first protects the unboxing below. The maps are filled together,
            // so a class in delegates also has an entry in viewTypeIds.
            if (!delegates.containsKey(clazz)) {
                AppMethodBeat.o(19946);
                return -1;
            }
            int viewType = viewTypeIds.get(clazz);
            AppMethodBeat.o(19946);
            return viewType;
        }

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppMethodBeat.i(19947);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent,new Integer(viewType)},this,patchRedirect,false,5681,new Class[]{ViewGroup.class,Integer.TYPE},RecyclerView.ViewHolder.class);
        if(result.isSupported){
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder)result.result;
            AppMethodBeat.o(19947);
            return holder;
        }else{
            // An unknown viewType maps to a null class, and HashMap.get(null) then gives null. So
            // an unregistered type and a registered null delegate both end in this
            // NullPointerException.
            AdapterDelegate delegate = delegates.get(viewTypes.get(viewType));
            if (delegate == null) {
                NullPointerException exception = new NullPointerException("No AdapterDelegate added for ViewType " + viewType);
                AppMethodBeat.o(19947);
                throw exception;
            }
            RecyclerView.ViewHolder holder = delegate.createViewHolder(parent);
            // A null holder from the delegate is turned into an exception that names the delegate
            // and the view type.
            if (holder == null) {
                NullPointerException exception = new NullPointerException("ViewHolder returned from AdapterDelegate " + delegate + " for ViewType =" + viewType + " is null!");
                AppMethodBeat.o(19947);
                throw exception;
            }
            AppMethodBeat.o(19947);
            return holder;
        }

    }

    public void onBindViewHolder(List<ViewObject> googleServiceList, int position, RecyclerView.ViewHolder viewHolder) {
        AppMethodBeat.i(19948);
        if(PatchProxy.proxy(new Object[]{googleServiceList,new Integer(position),viewHolder},this,patchRedirect,false,5682,new Class[]{List.class,Integer.TYPE,RecyclerView.ViewHolder.class},Void.TYPE).isSupported){
            AppMethodBeat.o(19948);
        }else{
            // Resolves through the item's class rather than viewHolder.getItemViewType(): class to
            // id through getViewType, id to class, then class to delegate. An unregistered item
            // class yields -1, which has no class unless -1 was registered explicitly, so it falls
            // into the exception below.
            AdapterDelegate delegate = delegates.get(viewTypes.get(getViewType(googleServiceList.get(position).getClass())));
            if (delegate == null) {
                NullPointerException exception = new NullPointerException("No AdapterDelegate added for ViewType " + viewHolder.getItemViewType());
                AppMethodBeat.o(19948);
                throw exception;
            }
            // The delegate receives the whole list and the position, not just the single item.
            delegate.bindAt(googleServiceList, position, viewHolder);
            AppMethodBeat.o(19948);
        }

    }
}
