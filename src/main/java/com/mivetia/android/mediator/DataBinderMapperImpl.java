/*
 * Resolves layout ids and binding-variable ids to data binding classes for a module that declares
 * no binding layouts. Its tables hold only the variable entry 0 mapped to "_all".
 * collectDependencies hands the data binding runtime one further mapper, from the base adapters
 * library. Each public method first lets the patch proxy return a replacement result, and
 * otherwise falls back to the table lookups.
 */
package com.mivetia.android.mediator;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public  static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Private and created with no entries, so get returns its default of 0 for every layout id.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

  static {
    AppMethodBeat.i(21556);
    INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);
    AppMethodBeat.o(21556);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    AppMethodBeat.i(21551);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component,view,layoutId},this,changeQuickRedirect,false,7612,new Class[]{DataBindingComponent.class,View.class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported){
          ViewDataBinding patched = (ViewDataBinding) proxyResult.result;
          AppMethodBeat.o(21551);
          return patched;
      }
    // With the empty lookup, localizedLayoutId is always 0. The tag check is skipped and null is
    // returned, meaning this mapper has no binding for that layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        AppMethodBeat.o(21551);
        throw new RuntimeException("view must have a tag");
      }
    }
    AppMethodBeat.o(21551);
    return null;
  }

  /**
   * Same as the single-view overload, except that the tag check would read the first view of the
   * array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    AppMethodBeat.i(21552);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component,views,layoutId},this,changeQuickRedirect,false,7613,new Class[]{DataBindingComponent.class,View[].class,Integer.TYPE},ViewDataBinding.class);
    if(proxyResult.isSupported){
          ViewDataBinding patched = (ViewDataBinding) proxyResult.result;
          AppMethodBeat.o(21552);
          return patched;
      }
    // Returns before views[0] is read, which would throw on a null or empty array.
    if(views == null || views.length == 0) {
      AppMethodBeat.o(21552);
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        AppMethodBeat.o(21552);
        throw new RuntimeException("view must have a tag");
      }
    }
    AppMethodBeat.o(21552);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(21553);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{tag},this,changeQuickRedirect,false,7614,new Class[]{String.class},Integer.TYPE);
    if(proxyResult.isSupported){
          int patched = (Integer) proxyResult.result;
          AppMethodBeat.o(21553);
          return patched;
      }
    // A null tag returns 0, the same value given for any tag missing from the map.
    if (tag == null) {
      AppMethodBeat.o(21553);
      return 0;
    }
    // The lookup yields a boxed Integer, so a missing tag gives null, and that null is turned into
    // 0 rather than unboxed.
    final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    AppMethodBeat.o(21553);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(21554);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{localId},this,changeQuickRedirect,false,7615,new Class[]{Integer.TYPE},String.class);
    if(proxyResult.isSupported){
          String patched = (String) proxyResult.result;
          AppMethodBeat.o(21554);
          return patched;
      }
    // SparseArray.get returns null for an absent key, so only localId 0 yields "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    AppMethodBeat.o(21554);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(21555);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,7616,new Class[]{},List.class);
    if(proxyResult.isSupported) {
       List<DataBinderMapper> patched = (List<DataBinderMapper>) proxyResult.result;
       AppMethodBeat.o(21555);
       return patched;
    }
    // Capacity 1 matches the single dependency added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    AppMethodBeat.o(21555);
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Created with room for 2 entries but given only key 0 in this class.
     */
    static final SparseArray<String> sKeys;

    static {
      AppMethodBeat.i(21557);
      sKeys = new SparseArray<String>(2);
      sKeys.put(0, "_all");
      AppMethodBeat.o(21557);
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * Created empty, and this class adds no tags, so getLayoutId resolves every tag to 0.
     */
    static final HashMap<String, Integer> sKeys;

    static {
      AppMethodBeat.i(21558);
      sKeys = new HashMap<String, Integer>(0);
      AppMethodBeat.o(21558);
    }
  }
}
