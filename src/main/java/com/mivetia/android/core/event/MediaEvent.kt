package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

/**
 * The only shown event using Event's no-argument constructor instead of a code.
 */
class MediaEvent : Event() {
    /**
     * Stays null, and timestamp stays 0, until the sender sets them.
     */
    var label : String? = null
    var timestamp : Long = 0
}
