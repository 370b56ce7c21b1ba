/*
 * The policy an info stream follows around loads. Both merge methods take the old list and the new
 * page and return the list to show, which may be either argument or a new list.
 */
package com.mivetia.android.core.info_stream_architecutre.model;

import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

import java.util.List;

/**
 * How an info stream merges loaded pages into its list and what it does around a load.
 */
public interface Callback {

    boolean shouldShowTip();

    /** The list after a first page (or reload) with result code code. */
    List<ViewObject> mergeRefresh(int code, List<ViewObject> oldList, List<ViewObject> newList);

    /** The list after a next page. */
    List<ViewObject> mergeLoadMore(int code, List<ViewObject> oldList, List<ViewObject> newList);

    boolean shouldScrollToTopOnComplete();
}
