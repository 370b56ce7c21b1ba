package com.mivetia.android.core.ui.common_recycler_layout.registry;

/**
 * Interface for sharing marker. Registry will pass itself as marker to view object factories.
 *
 */

public interface Marker {
}
