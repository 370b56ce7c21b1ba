// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

public class GeolocationPermissionsAdapter extends com.miui.webkit_api.GeolocationPermissions {
    private final android.webkit.GeolocationPermissions delegate;

    GeolocationPermissionsAdapter(android.webkit.GeolocationPermissions delegate) {
        this.delegate = delegate;
    }

    android.webkit.GeolocationPermissions getDelegate() {
        return delegate;
    }
}
