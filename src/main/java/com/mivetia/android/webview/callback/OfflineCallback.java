/*
 * Declares a public interface with no members, so it can only mark the types that implement it.
 */
package com.mivetia.android.webview.callback;

public interface OfflineCallback {
}
