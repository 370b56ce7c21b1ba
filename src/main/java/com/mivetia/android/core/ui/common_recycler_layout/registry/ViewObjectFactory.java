package com.mivetia.android.core.ui.common_recycler_layout.registry;

import android.content.Context;

import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

/**
 * Creates a ViewObject for a model. The Context has to be provided when the ViewObject is created.
 */
public interface ViewObjectFactory<T> {
    /**
     * The marker passed in is the registry that found this factory, so a factory can build child
     * view objects through that same registry.
     */
    ViewObject create(T data, Context context, ActionListenerProvider actionListener, Marker marker);
}
