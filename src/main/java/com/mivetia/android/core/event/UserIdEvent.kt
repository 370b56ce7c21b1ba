/*
 * Has the same fields as UserTimedEvent; only the code passed to Event differs.
 */
package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

class UserIdEvent(val userId: String, val time: Long) : Event(8)
