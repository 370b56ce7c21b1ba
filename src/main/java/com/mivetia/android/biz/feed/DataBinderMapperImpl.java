/*
 * Maps the feed module's one data-bound layout to its generated binding class for the androidx
 * data binding framework. getDataBinder turns a layout resource id into a local index through
 * layoutIdMap, checks the root view's tag against the expected tag string and builds
 * ActivityCommunityMemberListBindingImpl. getLayoutId goes the other way, from tag to resource id,
 * through LayoutIdLookup, and convertBrIdToString names binding variable ids through BrIdNames.
 * Every public method first offers the call to PatchProxy, and each exit closes the
 * AppMethodBeat.i mark with an AppMethodBeat.o of the same id.
 */
package com.mivetia.android.biz.feed;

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
import com.mivetia.android.biz.feed.databinding.ActivityCommunityMemberListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static ChangeQuickRedirect patchRedirect;

  /**
   * Keyed by layout resource id, with a local index starting at 1, so SparseIntArray's default of
   * 0 for a missing key means the layout is not one of this module's.
   */
  private static final SparseIntArray layoutIdMap;

  static {
    AppMethodBeat.i(15141);
    layoutIdMap = new SparseIntArray(1);
    layoutIdMap.put(R.layout.activity_community_member_list, 1);
    AppMethodBeat.o(15141);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    AppMethodBeat.i(15136);
    // When PatchProxy reports the call as supported, its result is returned and the body below is
    // skipped.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { component, view, new Integer(layoutId) }, this, patchRedirect, false, 1572,
        new Class[] { DataBindingComponent.class, View.class, int.class }, ViewDataBinding.class);
    if (proxyResult.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) proxyResult.result;
      AppMethodBeat.o(15136);
      return viewDataBinding;
    }
    // An unknown layout yields 0 and falls through to return null, which leaves the layout to the
    // mappers listed in collectDependencies.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if (localizedLayoutId > 0) {
      // The tag on the root view identifies the layout and its variant; without a tag no binding
      // class can be chosen, so the method throws instead of returning null.
      final Object tag = view.getTag();
      if (tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        AppMethodBeat.o(15136);
        throw exception;
      }
      switch (localizedLayoutId) {
        case 1: {
          // Only the exact tag "layout/activity_community_member_list_0" is accepted; any other
          // tag on this layout throws IllegalArgumentException naming the received value.
          if ("layout/activity_community_member_list_0".equals(tag)) {
            ActivityCommunityMemberListBindingImpl binding = new ActivityCommunityMemberListBindingImpl(component,
                view);
            AppMethodBeat.o(
                15136);
            return binding;
          }
          IllegalArgumentException exception = new IllegalArgumentException(
              "The tag for activity_community_member_list is invalid. Received: " + tag);
          AppMethodBeat.o(15136
              );
          throw exception;
        }
      }
    }
    AppMethodBeat.o(15136
        );
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    AppMethodBeat.i(15137);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { component, views, new Integer(layoutId) }, this, patchRedirect, false, 1573,
        new Class[] { DataBindingComponent.class, View[].class, int.class }, ViewDataBinding.class);
    if (proxyResult.isSupported) {
      ViewDataBinding viewDataBinding = (ViewDataBinding) proxyResult.result;
      AppMethodBeat.o(15137);
      return viewDataBinding;
    }
    // A null or empty array returns null before views[0] is read, so no index error can occur.
    if (views == null || views.length == 0) {
      AppMethodBeat.o(
          15137
      );
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if (localizedLayoutId > 0) {
      // Only the first view's tag is checked; a missing tag throws, and otherwise the method ends
      // by returning null.
      final Object tag = views[0].getTag();
      if (tag == null) {
        RuntimeException exception = new RuntimeException("view must have a tag");
        AppMethodBeat.o(15137);
        throw exception;
      }
    }
    AppMethodBeat.o(15137
        );
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(15138);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { tag }, this, patchRedirect, false, 1574, new Class[] { String.class },
        int.class);
    if (proxyResult.isSupported) {
      int layoutId = (int) proxyResult.result;
      AppMethodBeat.o(15138);
      return layoutId;
    }
    // A null tag returns 0 without reaching HashMap.get, the same value an unknown tag gets.
    if (tag == null) {
      AppMethodBeat.o(15138
          );
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    AppMethodBeat.o(15138
        );
    // Unboxing happens only after the null check, so an unknown tag gives 0 and not a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(15139);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { new Integer(localId) }, this, patchRedirect, false, 1575, new Class[] { int.class },
        String.class);
    if (proxyResult.isSupported) {
      String string = (String) proxyResult.result;
      AppMethodBeat.o(15139);
      return string;
    }
    // Returns null for any id other than 0 or 1.
    String tmpVal = BrIdNames.brIdNames.get(localId);
    AppMethodBeat.o(15139
        );
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(15140);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1576, new Class[0], List.class);
    if (proxyResult.isSupported) {
      List list = (List) proxyResult.result;
      AppMethodBeat.o(15140);
      return list;
    }
    // Each listed mapper belongs to another module or library; the framework consults them for
    // layouts and ids this mapper does not know.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.example.module_feed_export.DataBinderMapperImpl());
    result.add(new com.mivetia.android.biz.login.DataBinderMapperImpl());
    result.add(new com.mivetia.android.biz.userinfo.DataBinderMapperImpl());
    result.add(new com.mivetia.android.mediator.DataBinderMapperImpl());
    result.add(new com.mivetia.android.webview.DataBinderMapperImpl());
    AppMethodBeat.o(15140
        );
    return result;
  }

  public static class BrIdNames {
    static final SparseArray<String> brIdNames;

    static {
      AppMethodBeat.i(15142);
      brIdNames = new SparseArray<String>(3);
      // Id 0 is the "_all" entry; id 1 matches BindingVariables.viewModel.
      brIdNames.put(0, "_all");
      brIdNames.put(1, "viewModel");
      AppMethodBeat.o(15142);
    }
  }

  public static class LayoutIdLookup {
    static final HashMap<String, Integer> layoutIds;

    static {
      AppMethodBeat.i(15143);
      layoutIds = new HashMap<String, Integer>(1);
      // Must stay in step with layoutIdMap and the tag check in getDataBinder: same tag string,
      // same layout.
      layoutIds.put("layout/activity_community_member_list_0", R.layout.activity_community_member_list);
      AppMethodBeat.o(15143);
    }
  }
}
