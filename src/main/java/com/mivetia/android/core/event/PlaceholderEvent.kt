/*
 * An Event with a fixed code and no payload of its own.
 */
package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

class PlaceholderEvent: Event(4)
