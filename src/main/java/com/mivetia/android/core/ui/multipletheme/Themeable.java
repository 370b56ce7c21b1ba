/*
 * Contract for views that can take a new theme and hand back the View to act on.
 */
package com.mivetia.android.core.ui.multipletheme;

import android.content.res.Resources;
import android.view.View;

/**
 * A view that re-reads its colours and drawables from a theme when the app's theme changes.
 */
public interface Themeable {
    void setTheme(Resources.Theme theme);

    View getView();
}
