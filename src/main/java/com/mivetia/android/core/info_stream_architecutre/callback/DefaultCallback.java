/*
 * A merge policy that ignores the result code: the outcome depends only on the old list and the
 * new page.
 */
package com.mivetia.android.core.info_stream_architecutre.callback;

import com.mivetia.android.core.info_stream_architecutre.model.Callback;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A reload replaces the list, a next page is appended; tips are shown, no scroll after a load.
 */
public class DefaultCallback implements Callback {

    @Override
    public boolean shouldShowTip() {
        return true;
    }

    @Override
    public List<ViewObject> mergeRefresh(int code, List<ViewObject> oldList, List<ViewObject> newList) {
        // Returns newList itself, not a copy, so every old item is dropped.
        return newList;
    }

    @Override
    public List<ViewObject> mergeLoadMore(int code, List<ViewObject> oldList, List<ViewObject> newList) {
        // Copies oldList so it stays unchanged; 20 old items and 10 new ones give 30, old items
        // first.
        List<ViewObject> merged = new ArrayList<>(oldList);
        merged.addAll(newList);
        return merged;
    }

    @Override
    public boolean shouldScrollToTopOnComplete() {
        return false;
    }
}
