/*
 * Declares State, a source-retained annotation with an empty companion object, nested in an
 * internal interface.
 */
package com.mivetia.android.core.ui.refresh

internal interface RefreshListener {

    /**
     * 刷新状态
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class State() {
        companion object
    }
}
