/*
 * Derives the lookup key that selects a keyed factory for a model.
 */
package com.mivetia.android.core.ui.common_recycler_layout.registry;

public interface KeyExtractor<T, R> {
    R extractKey(T item);
}
