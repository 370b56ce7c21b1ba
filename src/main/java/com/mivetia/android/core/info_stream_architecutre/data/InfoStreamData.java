/*
 * Holds one page's items and tip message, both fixed when it is constructed.
 */
package com.mivetia.android.core.info_stream_architecutre.data;

import java.util.List;

/**
 * One page of an info stream: the items and an optional tip message.
 */
public class InfoStreamData<T> {

    private final List<T> items;
    private final String message;

    public InfoStreamData(List<T> items) {
        // With no message, getMessage returns null.
        this(items, null);
    }

    public InfoStreamData(List<T> items, String message) {
        // The list is kept as given, not copied, so later changes to it show through getItems.
        this.items = items;
        this.message = message;
    }

    public List<T> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }
}
