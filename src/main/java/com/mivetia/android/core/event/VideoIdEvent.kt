/*
 * An Event with a fixed code that pairs a video id with a Long time.
 */
package com.mivetia.android.core.event

import com.mivetia.android.core.event2.Event

class VideoIdEvent(val videoId: String, val time: Long) : Event(7)
