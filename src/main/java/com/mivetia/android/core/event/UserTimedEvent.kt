/*
 * Has the same fields as UserIdEvent; only the code passed to Event differs.
 */
package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

class UserTimedEvent(val userId: String, val time: Long) : Event(9)
