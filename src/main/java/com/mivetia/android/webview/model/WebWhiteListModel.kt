package com.mivetia.android.webview.model

/**
 * The server's web white list: hosts pages may be opened from, and hosts whose pages may call the
 * JS bridge. Either list may be absent.
 */
data class WebWhiteListModel(val jumpHostList: List<String?>?, val jsHostList: List<String?>?)
