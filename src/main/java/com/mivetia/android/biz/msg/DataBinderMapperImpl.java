/*
 * Answers the data-binding framework's lookups for this module and lists the module mappers it
 * depends on. Every method first asks PatchProxy whether a replacement is installed through
 * changeQuickRedirect; if the proxy reports isSupported, its result is returned and the body is
 * skipped. Otherwise each method reads one of three static tables. As initialized, the layout and
 * view-tag tables are empty and the binding-id table holds only id 0, so both binder methods
 * return null and getLayoutId returns 0. Each method pairs AppMethodBeat.i with AppMethodBeat.o on
 * every exit path.
 */
package com.mivetia.android.biz.msg;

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
   * Static hook handed to PatchProxy on every call, together with a per-method number and the
   * parameter types.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public static class LayoutIdLookup {

    /**
     * Maps a layout tag name to a layout id; it starts empty, so every lookup misses.
     */
    static final HashMap<String, Integer> layoutIdsByName;

    static {
      AppMethodBeat.i(17770);
      layoutIdsByName = new HashMap<String, Integer>(0);
      AppMethodBeat.o(17770);
    }
  }

  /**
   * Layout ids whose root view must carry a tag. A missing key reads as 0, and nothing is put
   * here, so the tag checks below never fire.
   */
  private static final SparseIntArray viewTagRequired;
  static {
    AppMethodBeat.i(17768);
    viewTagRequired = new SparseIntArray(0);
    AppMethodBeat.o(17768);
  }

  public static class BrIdLookup {

    /**
     * Maps a binding-resource id to its name; only id 0 is present, mapped to "_all".
     */
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(17769);
      brIdNames = new SparseArray<String>(2);
      brIdNames.put(0, "_all");
      AppMethodBeat.o(17769);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view,
                                       int layoutId) {
    AppMethodBeat.i(17763);
    // The int is boxed for the argument array, while Integer.TYPE tells the proxy that the
    // parameter itself is a primitive int.
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dataBindingComponent, view, new Integer(layoutId)}, this, changeQuickRedirect, false, 3445, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding binding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(17763);
      return binding;
    }
    if (viewTagRequired.get(layoutId) > 0) {
      if (view.getTag() == null) {
        RuntimeException cause = new RuntimeException("view must have a tag");
        // The trace bracket is closed before throwing so that i and o stay paired.
        AppMethodBeat.o(17763);
        throw cause;
      }
    }
    AppMethodBeat.o(17763);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views,
      int layoutId) {
    AppMethodBeat.i(17764);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dataBindingComponent, views, new Integer(layoutId)}, this, changeQuickRedirect, false, 3446, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (proxy.isSupported) {
      ViewDataBinding binding = (ViewDataBinding) proxy.result;
      AppMethodBeat.o(17764);
      return binding;
    }
    // Returns early on a null or empty array so that views[0] below cannot fail.
    if (views == null || views.length == 0) {
      AppMethodBeat.o(17764);
      return null;
    }
    if (viewTagRequired.get(layoutId) > 0) {
      // Only the first view's tag is checked.
      if (views[0].getTag() == null) {
        RuntimeException cause = new RuntimeException("view must have a tag");
        AppMethodBeat.o(17764);
        throw cause;
      }
    }
    AppMethodBeat.o(17764);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(17765);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 3447, new Class[]{String.class}, Integer.TYPE);
    if (proxy.isSupported) {
      int result = (Integer) proxy.result;
      AppMethodBeat.o(17765);
      return result;
    }
    if (tag == null) {
      AppMethodBeat.o(17765);
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdsByName.get(tag);
    // A missing tag yields null, which maps to 0 here rather than failing on unboxing.
    int i = tmpVal == null ? 0 : tmpVal.intValue();
    AppMethodBeat.o(17765);
    return i;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(17766);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeQuickRedirect, false, 3448, new Class[]{Integer.TYPE}, String.class);
    if (proxy.isSupported) {
      String result = (String) proxy.result;
      AppMethodBeat.o(17766);
      return result;
    }
    // SparseArray.get returns null for ids not present: 0 gives "_all", 1 gives null.
    String tmpVal = BrIdLookup.brIdNames.get(localId);
    AppMethodBeat.o(17766);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(17767);
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3449, new Class[0], List.class);
    if (proxy.isSupported) {
      List<DataBinderMapper> result = (List<DataBinderMapper>) proxy.result;
      AppMethodBeat.o(17767);
      return result;
    }
    // Builds a fresh list of new mapper instances on each call; the capacity of 6 matches the six
    // adds.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.example.module_feed_export.DataBinderMapperImpl());
    result.add(new com.mivetia.android.biz.login.DataBinderMapperImpl());
    result.add(new com.mivetia.android.biz.userinfo.DataBinderMapperImpl());
    result.add(new com.mivetia.android.mediator.DataBinderMapperImpl());
    result.add(new com.mivetia.android.webview.DataBinderMapperImpl());
    AppMethodBeat.o(17767);
    return result;
  }
}
