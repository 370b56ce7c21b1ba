/*
 * Player setting read through the mediator.
 */
package com.mivetia.android.mediator.config

/**
 * Player settings the feed reads through the mediator. getResumePosition is the shortest video
 * length (ms) for which the player shows its progress bar; 0 shows it for every video.
 */
object MediatorConfig {
    @JvmStatic
    fun getResumePosition(): Long = 0
}
