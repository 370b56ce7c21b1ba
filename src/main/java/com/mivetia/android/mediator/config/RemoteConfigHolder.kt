/*
 * Empty interface whose empty companion object can serve as a receiver for extension functions or
 * properties.
 */
package com.mivetia.android.mediator.config

interface RemoteConfigHolder {
    companion object
}
