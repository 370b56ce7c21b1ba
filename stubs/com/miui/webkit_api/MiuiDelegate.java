// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
// MIUI-engine extras of a web view (WebView.getMiuiDelegate() is null on the system engine).
package com.miui.webkit_api;

public abstract class MiuiDelegate {
    public abstract void setWebViewClient(MiuiWebViewClient client);
}
