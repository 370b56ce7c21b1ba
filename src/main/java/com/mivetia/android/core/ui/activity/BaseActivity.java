/*
 * Base for the app's activities: onCreate applies the window style first and then inflates the
 * layout a subclass names, while overridable getters supply page identity to statistics code. A
 * lifecycle scope provider is created on first request and then cached.
 */
package com.mivetia.android.core.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Map;

import autodispose2.ScopeProvider;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Base of the app's screens: sets the style and the content view from getLayoutId(), and gives
 * the page fields (id, type, name, title, source, extra params) that the page statistics read.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ScopeProvider scopeProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style comes before setContentView, so any window changes an override makes are done
        // before the content is set.
        applyStyle();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /** The content layout; 0 = the subclass sets its own content. */
    public int getLayoutId() {
        return 0;
    }

    /** Light status bar with dark icons; screens with their own look override it. */
    public void applyStyle() {
        // The light status bar flag exists from API 23 (M); below that, the bar keeps its theme
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public String getPageId() {
        return "";
    }

    public String getPageType() {
        return "";
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPageTitle() {
        CharSequence title = getTitle();
        // Null when the activity has no title.
        return title == null ? null : title.toString();
    }

    /** The name the page timing is reported under: the page type, else the page name. */
    public String getPageSource() {
        String pageType = getPageType();
        // A null or empty type falls back: a subclass named MainActivity whose getPageType returns
        // "" reports "MainActivity".
        return pageType == null || pageType.isEmpty() ? getPageName() : pageType;
    }

    public Map<String, Object> getExtraParams() {
        return null;
    }

    /** Ends Rx subscriptions bound to it at the matching lifecycle event. */
    public ScopeProvider getScopeProvider() {
        // Created on the first call and reused, so every subscription bound through it shares one
        // provider.
        if (scopeProvider == null) {
            scopeProvider = AndroidLifecycleScopeProvider.from(this);
        }
        return scopeProvider;
    }

    /**
     * Returns the same provider as getScopeProvider.
     */
    public ScopeProvider getLifecycleProvider() {
        return getScopeProvider();
    }
}
