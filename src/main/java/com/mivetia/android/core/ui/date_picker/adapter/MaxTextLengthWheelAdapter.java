/*
 * Serves its own copy of a list of strings to a WheelView by index. The wheel reads the count and
 * the item texts when drawing, and takes its text size from the DefaultConfig.
 */
package com.mivetia.android.core.ui.date_picker.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Text items of a WheelView; an item longer than the maximum length is cut and ends in "…".
 */
public class MaxTextLengthWheelAdapter {

    private static final int MAX_TEXT_LENGTH = 12;

    private final Context context;
    private final DefaultConfig config;
    private final List<String> dataList = new ArrayList<>();

    public MaxTextLengthWheelAdapter(Context context, DefaultConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setDataList(List<String> data) {
        // Copies the items, so later changes to the caller's list do not show; null leaves the
        // wheel empty.
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
    }

    public int getItemsCount() {
        return dataList.size();
    }

    public CharSequence getItemText(int index) {
        // An index out of range gives null, which WheelView skips.
        if (index < 0 || index >= dataList.size()) {
            return null;
        }
        String text = dataList.get(index);
        // A 15-character item becomes its first 12 characters plus the ellipsis.
        return text != null && text.length() > MAX_TEXT_LENGTH ? text.substring(0, MAX_TEXT_LENGTH) + "…" : text;
    }

    public DefaultConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }
}
