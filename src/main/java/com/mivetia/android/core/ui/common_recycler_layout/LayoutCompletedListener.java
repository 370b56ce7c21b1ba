/*
 * Callback that receives the RecyclerView.State once a layout pass has completed.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import androidx.recyclerview.widget.RecyclerView;

public interface LayoutCompletedListener {
    void onLayoutCompleted(RecyclerView.State state);
}
