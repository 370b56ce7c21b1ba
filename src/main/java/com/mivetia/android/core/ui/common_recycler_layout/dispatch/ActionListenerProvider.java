/*
 * Supplies the action listener to use for actions tied to the given object.
 */
package com.mivetia.android.core.ui.common_recycler_layout.dispatch;

import com.mivetia.android.core.ui.common_recycler_layout.action.ActionListener;

public interface ActionListenerProvider {

    ActionListener getActionListener(Object type);
}
