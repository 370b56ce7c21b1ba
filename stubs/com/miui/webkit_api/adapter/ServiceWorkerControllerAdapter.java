// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
package com.miui.webkit_api.adapter;

public class ServiceWorkerControllerAdapter extends com.miui.webkit_api.ServiceWorkerController {
    private final android.webkit.ServiceWorkerController delegate;

    ServiceWorkerControllerAdapter(android.webkit.ServiceWorkerController delegate) {
        this.delegate = delegate;
    }

    android.webkit.ServiceWorkerController getDelegate() {
        return delegate;
    }
}
