/*
 * Holds one mutable page reference string as shared process-wide state.
 */
package com.mivetia.android.biz.feed.count

object PageRefHolder {
    var ref: String = ""
}
