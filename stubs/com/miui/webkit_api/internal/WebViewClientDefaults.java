// Stand-in for the MIUI web view SDK (com.miui.webkit_api, served by no registry), running over
// android.webkit through the adapter classes in com.miui.webkit_api.adapter. Called members only.
// The engine's default handling of each client callback, handed to a WebViewClient by the engine
// (through its hidden setter a(...)) so that the client's super calls reach it.
package com.miui.webkit_api.internal;

import com.miui.webkit_api.bridge.WebViewClientInterface;

public interface WebViewClientDefaults extends WebViewClientInterface {
}
