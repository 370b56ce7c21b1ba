/*
 * An Event with a fixed code that carries nullable text.
 */
package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

class TextEvent(val text: String?) : Event(10)
