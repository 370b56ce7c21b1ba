// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

import android.content.Context;
import android.webkit.DateSorter;

import com.miui.webkit_api.provider.DateSorterProvider;

public class DateSorterAdapter implements DateSorterProvider {
    private final DateSorter delegate;

    DateSorterAdapter(Context context) {
        this.delegate = new DateSorter(context);
    }

    @Override
    public int getIndex(long time) {
        return delegate.getIndex(time);
    }

    @Override
    public String getLabel(int index) {
        return delegate.getLabel(index);
    }

    @Override
    public long getBoundary(int index) {
        return delegate.getBoundary(index);
    }
}
