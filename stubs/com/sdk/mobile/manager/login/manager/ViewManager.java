// Stand-in for the carrier login SDK's auth-page customisation (com.sdk, served by no registry):
// the view styles an app asks for, keyed by view or view name; none by default.
package com.sdk.mobile.manager.login.manager;

import java.util.HashMap;
import java.util.Map;

public class ViewManager {
    private final Map<Object, Integer> viewsBackgroundResource = new HashMap<>();
    private final Map<Object, Integer> viewsOffsetY = new HashMap<>();
    private final Map<Object, Boolean> viewsVisibility = new HashMap<>();

    public Map<Object, Integer> getViewsBackgroundResource() {
        return viewsBackgroundResource;
    }

    public Map<Object, Integer> getViewsOffsetY() {
        return viewsOffsetY;
    }

    public Map<Object, Boolean> getViewsVisibility() {
        return viewsVisibility;
    }
}
