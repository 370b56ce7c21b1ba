package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

/**
 * Passes code 11 to Event, the code its readers subscribe to.
 */
class MediaEvent : Event(11) {
    /**
     * Stays null, and timestamp stays 0, until the sender sets them.
     */
    var label : String? = null
    var timestamp : Long = 0
}
