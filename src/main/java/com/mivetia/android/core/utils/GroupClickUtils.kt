/*
 * Sets one click listener on every view that a ConstraintLayout Group references.
 */
package com.mivetia.android.core.utils

import android.view.View
import androidx.constraintlayout.widget.Group

fun Group.setAllOnClickListener(listener: (View) -> Unit) {
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id).setOnClickListener(listener)
    }
}
