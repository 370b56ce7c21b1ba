/*
 * Resolves layout tags and binding-resource ids for this module's data binding and names the
 * module mappers whose bindings it depends on. Before doing its own work, every method passes its
 * arguments to PatchProxy with the changeQuickRedirect hook. If the proxy reports isSupported, its
 * result is returned as is. Otherwise the method reads a static table. The layout and view-tag
 * tables start empty and only binding id 0 has a name, so the binder methods return null and
 * getLayoutId returns 0 for any tag. Every exit, whether a return or a throw, is preceded by
 * AppMethodBeat.o with the number its AppMethodBeat.i used.
 */
package com.mivetia.android.biz.settings;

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
   * Static hook passed to PatchProxy.proxy; the methods below consult it before running their own
   * bodies.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public static class LayoutIdLookup {

    /**
     * Tag names mapped to layout ids; nothing is added, so every tag resolves to 0.
     */
    static final HashMap<String, Integer> layoutIdsByName;

    static {
      AppMethodBeat.i(18013);
      layoutIdsByName = new HashMap<String, Integer>(0);
      AppMethodBeat.o(18013);
    }
  }

  /**
   * Layout ids that demand a tagged root view. It is never filled, and get returns 0 for a missing
   * id, so the "must have a tag" exception cannot be reached.
   */
  private static final SparseIntArray viewTagRequired;
  static {
    AppMethodBeat.i(18011);
    viewTagRequired = new SparseIntArray(0);
    AppMethodBeat.o(18011);
  }

  public static class BrIdLookup {

    /**
     * Names for binding-resource ids; id 0 is "_all" and every other id is absent.
     */
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(18012);
      brIdNames = new SparseArray<String>(2);
      brIdNames.put(0, "_all");
      AppMethodBeat.o(18012);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view,
                                       int layoutId) {
    AppMethodBeat.i(18006);
    // The argument array boxes the int, and the Class array uses Integer.TYPE so that the
    // signature reads as a primitive int.
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dataBindingComponent, view, new Integer(layoutId)}, this, changeQuickRedirect, false, 3592, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding binding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(18006);
      return binding;
    }
    if (viewTagRequired.get(layoutId) > 0) {
      if (view.getTag() == null) {
        RuntimeException cause = new RuntimeException("view must have a tag");
        // The trace is closed before the exception leaves the method.
        AppMethodBeat.o(18006);
        throw cause;
      }
    }
    AppMethodBeat.o(18006);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views,
      int layoutId) {
    AppMethodBeat.i(18007);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dataBindingComponent, views, new Integer(layoutId)}, this, changeQuickRedirect, false, 3593, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding binding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(18007);
      return binding;
    }
    // Empty or null input returns null, which also keeps views[0] from being indexed out of range.
    if (views == null || views.length == 0) {
      AppMethodBeat.o(18007);
      return null;
    }
    if (viewTagRequired.get(layoutId) > 0) {
      // The tag rule applies to the first view only.
      if (views[0].getTag() == null) {
        RuntimeException cause = new RuntimeException("view must have a tag");
        AppMethodBeat.o(18007);
        throw cause;
      }
    }
    AppMethodBeat.o(18007);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(18008);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 3594, new Class[]{String.class}, Integer.TYPE);
    if (proxy.isSupported) {
      int result = (Integer) proxy.result;
      AppMethodBeat.o(18008);
      return result;
    }
    // A null tag short-circuits to 0.
    if (tag == null) {
      AppMethodBeat.o(18008);
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdsByName.get(tag);
    // A tag that is not found gives a null Integer; it is mapped to 0 here so unboxing cannot
    // fail.
    int i = tmpVal == null ? 0 : tmpVal.intValue();
    AppMethodBeat.o(18008);
    return i;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(18009);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeQuickRedirect, false, 3595, new Class[]{Integer.TYPE}, String.class);
    if (proxy.isSupported) {
      String result = (String) proxy.result;
      AppMethodBeat.o(18009);
      return result;
    }
    // For example, 0 yields "_all", while any other id yields null.
    String tmpVal = BrIdLookup.brIdNames.get(localId);
    AppMethodBeat.o(18009);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(18010);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3596, new Class[0], List.class);
    if (proxy.isSupported) {
      List<DataBinderMapper> result = (List<DataBinderMapper>) proxy.result;
      AppMethodBeat.o(18010);
      return result;
    }
    // Five new mapper instances are returned in a new list on each call; the initial capacity of 5
    // matches the number of adds.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mivetia.android.biz.login.DataBinderMapperImpl());
    result.add(new com.mivetia.android.core.upgrade.DataBinderMapperImpl());
    result.add(new com.mivetia.android.mediator.DataBinderMapperImpl());
    result.add(new com.mivetia.android.webview.DataBinderMapperImpl());
    AppMethodBeat.o(18010);
    return result;
  }
}
