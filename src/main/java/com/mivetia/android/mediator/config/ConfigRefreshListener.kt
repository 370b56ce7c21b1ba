/*
 * Callback interface with a single refresh method taking no arguments and returning nothing.
 */
package com.mivetia.android.mediator.config

interface ConfigRefreshListener {
    fun refresh()
}
