/*
 * An Event with a fixed code that carries the messageCntJson string.
 */
package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

class MessageContentEvent(val messageCntJson: String) : Event(14)
