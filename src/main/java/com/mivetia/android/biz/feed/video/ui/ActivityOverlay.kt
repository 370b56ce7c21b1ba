/*
 * Places a full-screen FrameLayout over an activity by adding it to the window's decor view, where
 * it starts hidden. getOverlay hands the layer out, and a touch-down on it removes every child and
 * hides it again.
 */
package com.mivetia.android.biz.feed.video.ui

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class ActivityOverlay(private val activity: Activity) {

    private val overlay = FrameLayout(activity)

    init {
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The cast assumes the decor view is a ViewGroup, and adding the overlay last puts it
        // above the existing content.
        activity.window.decorView.let {
            (it as ViewGroup).addView(overlay, layoutParams)
            overlay.run {
                visibility = View.GONE
                setOnTouchListener(OverlayTouchListener(this))
            }
        }
    }

    fun getOverlay() = overlay

    class OverlayTouchListener(private val layout: FrameLayout) : View.OnTouchListener {

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            event?.action?.let {
                if (it != MotionEvent.ACTION_DOWN) return@let
                layout.removeAllViews()
                layout.visibility = View.GONE
            }
            // Returning false leaves the event unconsumed, so normal touch handling still runs
            // after the overlay clears.
            return false
        }

    }

}
