/*
 * An Event with a fixed code that pairs a user id with a count.
 */
package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

class UserCountEvent(val userId: String, val count: Int) : Event(13)
