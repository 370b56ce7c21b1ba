/*
 * Supplies a data-binding mapper whose own layout and tag tables are empty, so both getDataBinder
 * overloads return null after an optional tag check, and lookups for other layouts are left to the
 * four mappers that collectDependencies lists. Each method pairs an AppMethodBeat.i call with an o
 * call carrying the same number, and every exit, including each throw, calls o first so the pair
 * stays balanced.
 */
package com.example.module_feed_export;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Built empty, so get(layoutId) returns 0 for any id and the "view must have a tag" check never
   * fires unless entries are added here.
   */
  private static final SparseIntArray tagRequiredIds;

  static {
    AppMethodBeat.i(11550);
    tagRequiredIds = new SparseIntArray(0);
    AppMethodBeat.o(11550);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mainComponent, View root,
      int layoutId) {
    AppMethodBeat.i(11545);
    // checking tag
    if(tagRequiredIds.get(layoutId) > 0) {
      if(root.getTag() == null) {
        RuntimeException runtimeException = new RuntimeException("view must have a tag");
        AppMethodBeat.o(11545);
        throw runtimeException;
      }
    }
    AppMethodBeat.o(11545);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mainComponent, View[] roots,
      int layoutId) {
    AppMethodBeat.i(11546);
    // Checked before roots[0] is read, so a null or empty array yields null instead of an index or
    // null-pointer error.
    if(roots == null || roots.length == 0) {
      AppMethodBeat.o(11546);
        return null;
    }
    // checking tag
    if(tagRequiredIds.get(layoutId) > 0) {
      if(roots[0].getTag() == null) {
        RuntimeException runtimeException = new RuntimeException("view must have a tag");
        AppMethodBeat.o(11546);
        throw runtimeException;
      }
    }
    AppMethodBeat.o(11546);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(11547);
    if (tag == null) {
      AppMethodBeat.o(11547);
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A tag missing from the empty map gives 0, the same result as a null tag.
    int layoutId = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(11547);
    return layoutId;
  }

  @Override
  public String convertBrIdToString(int id) {
    AppMethodBeat.i(11548);
    // Only BR id 0 is registered, as "_all"; any other id gets null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(id) ;
    AppMethodBeat.o(11548);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(11549);
    // Initial capacity 4 matches the four dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mivetia.android.biz.login.DataBinderMapperImpl());
    result.add(new com.mivetia.android.mediator.DataBinderMapperImpl());
    result.add(new com.mivetia.android.webview.DataBinderMapperImpl());
    AppMethodBeat.o(11549);
    return result;
  }

  public static class InnerBrLookup {
    static final SparseArray<String> sKeys;

    static {
      AppMethodBeat.i(11551);
      sKeys = new SparseArray<String>(2);
      sKeys.put(0, "_all");
      AppMethodBeat.o(11551);
    }
  }

    public static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys;
        static {
            AppMethodBeat.i(11552);
            sKeys = new HashMap<String, Integer>(0);
            AppMethodBeat.o(11552);
        }
    }
}
