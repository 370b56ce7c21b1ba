/*
 * Serves the data-binding framework's layout and binding-id lookups for this module and names the
 * mappers it depends on. Each method first offers the call to PatchProxy using the static
 * changeQuickRedirect hook. When the proxy reports isSupported, its result replaces the method
 * body. Otherwise the method consults a static table. The layout and view-tag tables start empty
 * and the binding-id table holds only 0 mapped to "_all", so both binder lookups end in null.
 * AppMethodBeat.i and AppMethodBeat.o bracket every method with matching numbers on all exits,
 * including throws.
 */
package com.mivetia.android.biz.publish;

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

  /**
   * Read by PatchProxy.proxy on each call to decide whether a replacement result is available.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public static class LayoutIdLookup {

    /**
     * Tag-to-layout-id table; because it is empty, getLayoutId falls through to 0.
     */
    static final HashMap<String, Integer> layoutIdsByName;

    static {
      AppMethodBeat.i(18005);
      layoutIdsByName = new HashMap<String, Integer>(0);
      AppMethodBeat.o(18005);
    }
  }

  /**
   * Marks layouts whose view needs a tag. SparseIntArray.get returns 0 for absent keys, and this
   * array is never filled, so the check in the binder methods is always skipped.
   */
  private static final SparseIntArray viewTagRequired;
  static {
    AppMethodBeat.i(18003);
    viewTagRequired = new SparseIntArray(0);
    AppMethodBeat.o(18003);
  }

  public static class BrIdLookup {

    /**
     * Binding-resource ids and their names; only 0, "_all", is registered.
     */
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(18004);
      brIdNames = new SparseArray<String>(2);
      brIdNames.put(0, "_all");
      AppMethodBeat.o(18004);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view,
                                       int layoutId) {
    AppMethodBeat.i(17998);
    // The arguments and their Class types (Integer.TYPE for the int) let the proxy identify this
    // exact overload.
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dataBindingComponent, view, new Integer(layoutId)}, this, changeQuickRedirect, false, 3587, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding binding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(17998);
      return binding;
    }
    if (viewTagRequired.get(layoutId) > 0) {
      if (view.getTag() == null) {
        RuntimeException cause = new RuntimeException("view must have a tag");
        // AppMethodBeat.o runs before the throw so the trace stays balanced.
        AppMethodBeat.o(17998);
        throw cause;
      }
    }
    AppMethodBeat.o(17998);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views,
      int layoutId) {
    AppMethodBeat.i(17999);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dataBindingComponent, views, new Integer(layoutId)}, this, changeQuickRedirect, false, 3588, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding binding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(17999);
      return binding;
    }
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      AppMethodBeat.o(17999);
      return null;
    }
    if (viewTagRequired.get(layoutId) > 0) {
      // Only views[0] is tested for a tag.
      if (views[0].getTag() == null) {
        RuntimeException cause = new RuntimeException("view must have a tag");
        AppMethodBeat.o(17999);
        throw cause;
      }
    }
    AppMethodBeat.o(17999);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(18000);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 3589, new Class[]{String.class}, Integer.TYPE);
    if (proxy.isSupported) {
      int result = (Integer) proxy.result;
      AppMethodBeat.o(18000);
      return result;
    }
    // A null tag gives 0 without touching the map.
    if (tag == null) {
      AppMethodBeat.o(18000);
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdsByName.get(tag);
    // An absent key gives null, which is turned into 0 instead of being unboxed.
    int i = tmpVal == null ? 0 : tmpVal.intValue();
    AppMethodBeat.o(18000);
    return i;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(18001);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeQuickRedirect, false, 3590, new Class[]{Integer.TYPE}, String.class);
    if (proxy.isSupported) {
      String result = (String) proxy.result;
      AppMethodBeat.o(18001);
      return result;
    }
    // Returns null for any id other than 0.
    String tmpVal = BrIdLookup.brIdNames.get(localId);
    AppMethodBeat.o(18001);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(18002);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3591, new Class[0], List.class);
    if (proxy.isSupported) {
      List<DataBinderMapper> result = (List<DataBinderMapper>) proxy.result;
      AppMethodBeat.o(18002);
      return result;
    }
    // Two mappers, in this order, are created anew on every call.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mivetia.android.mediator.DataBinderMapperImpl());
    AppMethodBeat.o(18002);
    return result;
  }
}
