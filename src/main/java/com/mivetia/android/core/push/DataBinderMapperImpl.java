/*
 * Supplies the data-binding mapper for this module, which registers no bindable layouts of its
 * own: both getDataBinder overloads end by returning null, getLayoutId looks tags up in an empty
 * table, and convertBrIdToString knows only id 0. collectDependencies gives the framework the
 * mappers of the base adapters and three other modules, so lookups for their layouts are answered
 * there. Every public method first offers its arguments to the patch proxy and returns the patched
 * result when one is supported. Every exit path closes the trace marker opened at entry.
 */
package com.mivetia.android.core.push;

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
   * Shared redirect that every method passes to PatchProxy.proxy; a supported result
   * short-circuits the method body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  
  /**
   * Meant to map a layout id to a positive value when that layout's root must carry a tag. It is
   * created empty and nothing is ever added, so get yields 0 for every id.
   */
  private static final SparseIntArray bindingFlags;

  static {
    AppMethodBeat.i(19576);
    bindingFlags = new SparseIntArray(0);
    AppMethodBeat.o(19576);
  }

  /**
   * Keeping the table in a nested class means it is built only when convertBrIdToString first
   * touches it. Only id 0 is mapped, to "_all".
   */
  public static class BrIdHolder {
    static final SparseArray<String> brIdNames;
    static {
      AppMethodBeat.i(19577);
      brIdNames = new SparseArray<>(2);
      brIdNames.put(0, "_all");

      AppMethodBeat.o(19577);
    }
  }

  /**
   * Tag-to-layout-id table, also initialised lazily through its holder class; it starts empty, so
   * every non-null tag resolves to 0.
   */
  public static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds;
    static {
      AppMethodBeat.i(19578);
      layoutIds = new HashMap<>(0);


      AppMethodBeat.o(19578);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    AppMethodBeat.i(19571);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{component, view, new Integer(layoutId)}, this, changeQuickRedirect, false, 5245, new Class[]{DataBindingComponent.class, View.class, Integer.TYPE}, ViewDataBinding.class);
    if (patchProxyResult.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) patchProxyResult.result;
      AppMethodBeat.o(19571);
      return viewDataBinding;
    }
    // SparseIntArray.get returns 0 for a missing key, so this value is 0 for every layout and the
    // tag check below is skipped.
    int localizedLayoutId = bindingFlags.get(layoutId);
    // When a layout is flagged, its root view must carry a tag; a missing tag is a
    // RuntimeException, not a null result.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        AppMethodBeat.o(19571);
        throw new RuntimeException("view must have a tag");
      }
    }
    AppMethodBeat.o(19571);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    AppMethodBeat.i(19572);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{component, views, new Integer(layoutId)}, this, changeQuickRedirect, false, 5246, new Class[]{DataBindingComponent.class, View[].class, Integer.TYPE}, ViewDataBinding.class);
    if (patchProxyResult.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) patchProxyResult.result;
      AppMethodBeat.o(19572);
      return viewDataBinding;
    }
    // A null or empty array returns null before views[0] is read, which keeps the index below in
    // range.
    if(views == null || views.length == 0) {
      AppMethodBeat.o(19572);
      return null;
    }
    int localizedLayoutId = bindingFlags.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the other roots are not checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        AppMethodBeat.o(19572);
        throw new RuntimeException("view must have a tag");
      }
      
    }
    AppMethodBeat.o(19572);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(19573);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 5247, new Class[]{String.class}, Integer.TYPE);
    if (patchProxyResult.isSupported) {
      int intValue = (int) patchProxyResult.result;
      AppMethodBeat.o(19573);
      return intValue;
    }
    // Null and unknown tags both end as 0, so callers get one "not found" value.
    if (tag == null) {
      AppMethodBeat.o(19573);
      return 0;
    }
    final Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    if(tmpVal == null) {
      AppMethodBeat.o(19573);
      return 0;
    }
    // The null check above keeps the unboxing of tmpVal from throwing.
    AppMethodBeat.o(19573);
    return tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(19574);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(localId)}, this, changeQuickRedirect, false, 5248, new Class[]{Integer.TYPE}, String.class);
    if (patchProxyResult.isSupported) {
      String str = (String) patchProxyResult.result;
      AppMethodBeat.o(19574);
      return str;
    }
    // SparseArray.get yields null for a missing key, so every id except 0 returns null.
    String tmpVal = BrIdHolder.brIdNames.get(localId);
    AppMethodBeat.o(19574);
    return tmpVal;

  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(19575);
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5249, new Class[0], List.class);
    if (patchProxyResult.isSupported) {
      List<DataBinderMapper> list = (List) patchProxyResult.result;
      AppMethodBeat.o(19575);
      return list;
    }
    // A new list and new mapper instances are built on every call; the capacity of 4 fits the four
    // entries without a resize.
    List<DataBinderMapper> result = new ArrayList<>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mivetia.android.biz.login.DataBinderMapperImpl());
    result.add(new com.mivetia.android.mediator.DataBinderMapperImpl());
    result.add(new com.mivetia.android.webview.DataBinderMapperImpl());
    AppMethodBeat.o(19575);
    return result;
  }
}
