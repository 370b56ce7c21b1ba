/*
 * Strategy for building a new view holder for the given parent view group.
 */
package com.mivetia.android.core.ui.common_recycler_layout.adatper_delegate;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ViewHolderCreator {
    RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup);
}
