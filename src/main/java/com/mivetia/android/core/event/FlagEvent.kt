/*
 * An Event with a fixed code that carries one enabled flag.
 */
package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

class FlagEvent(val enabled: Boolean) : Event(6)
