/*
 * String constants for the type field of NetworkClient.track.
 */
package com.mivetia.android.core.net

/**
 * Event types sent through NetworkClient.track.
 */
object TrackingType {
    const val APP_START = "app_start"
}
