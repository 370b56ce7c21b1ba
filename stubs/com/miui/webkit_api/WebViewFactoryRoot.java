// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
// Hands out the active engine's factory: here always the system web view factory.
package com.miui.webkit_api;

import com.miui.webkit_api.adapter.SystemWebViewFactory;
import com.miui.webkit_api.provider.WebViewFactoryProvider;

public class WebViewFactoryRoot {
    private static WebViewFactoryProvider factoryProvider;

    public static synchronized WebViewFactoryProvider getFactoryProvider() {
        if (factoryProvider == null) {
            factoryProvider = new SystemWebViewFactory();
        }
        return factoryProvider;
    }
}
