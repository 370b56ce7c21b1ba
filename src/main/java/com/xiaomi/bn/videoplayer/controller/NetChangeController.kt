/*
 * Watches connectivity broadcasts while a PlayerView is attached and decides whether playback on
 * cellular data, or with no network, is held back. attachPlayerView registers one receiver on the
 * application context and detachPlayerView removes it. The registered flag keeps a second register
 * or unregister from running. The receiver and the public handleMobileData and handleNoNet checks
 * read the network type through NetworkUtils and leave the decision to the PlaybackGuard. That
 * decision either stops playback with setPlayWhenReady(false) or reports through the view's
 * videoEvent.
 */
package com.xiaomi.bn.videoplayer.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.xiaomi.bn.videoplayer.ErrorCode
import com.xiaomi.bn.videoplayer.PlayerException
import com.xiaomi.bn.videoplayer.PlayerView
import com.xiaomi.bn.videoplayer.util.NetworkUtils

internal class NetChangeController(
    context: Context,
    private val onNetStrategy: PlaybackGuard
) {

    private val appContext = context.applicationContext
    private var playerView: PlayerView? = null

    /**
     * Set by registerReceiver and cleared on every path of onReceive, so it causes at most one
     * early return per registration.
     */
    private var netPaused = false
    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so both
     * paths check this flag first.
     */
    private var registered = false

    private val netReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The first broadcast after registering is skipped
            if (netPaused) {
                netPaused = false
                return
            }
            if (!NetworkUtils.isWiredOrNoNetwork(context)) {
                // Non-wired networks that are not cellular only turn looping off. The boolean from
                // interceptMobile is ignored here.
                if (NetworkUtils.isCellularLegacy(context)) interceptMobile()
                else pauseView()
                netPaused = false
            } else {
                netPaused = false
            }
        }
    }

    /**
     * A new view replaces any earlier one, and the receiver is still registered only once.
     */
    fun attachPlayerView(view: PlayerView) {
        playerView = view
        registerReceiver()
    }

    fun detachPlayerView() {
        playerView = null
        unregisterReceiver()
    }

    private fun registerReceiver() {
        if (registered) return
        val filter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        appContext.registerReceiver(netReceiver, filter)
        netPaused = true
        registered = true
    }

    private fun unregisterReceiver() {
        if (registered) {
            appContext.unregisterReceiver(netReceiver)
            registered = false
        }
    }

    private fun pauseView() {
        playerView?.setLooping(false)
    }

    private fun interceptMobile(): Boolean {
        // Trace: tryIntercept true and isEnablePlay true returns false with nothing changed.
        // tryIntercept true and isEnablePlay false stops playback and returns true. tryIntercept
        // false notifies ready and returns false.
        return if (onNetStrategy.tryIntercept()) {
            if (canPlayNow()) return false
            playerView?.setPlayWhenReady(false)
            true
        } else {
            playerView?.videoEvent?.notifyPlayerReady()
            false
        }
    }

    private fun interceptNoNet(): Boolean {
        return if (onNetStrategy.tryInterceptOnNoNet()) {
            if (canPlayNow()) return false
            playerView?.setPlayWhenReady(false)
            true
        } else {
            playerView?.videoEvent?.notifyError(PlayerException(ErrorCode.ERROR_NO_NET))
            false
        }
    }

    fun handleMobileData(): Boolean {
        return if (NetworkUtils.isCellularLegacy(appContext)) {
            interceptMobile()
        } else false
    }

    fun handleNoNet(): Boolean {
        return if (NetworkUtils.isWiredOrNoNetwork(appContext)) {
            interceptNoNet()
        } else false
    }

    /**
     * An exception from isEnablePlay counts as not playable, so the intercept paths go on to stop
     * playback.
     */
    private fun canPlayNow(): Boolean = try {
        onNetStrategy.isEnablePlay()
    } catch (e: Exception) {
        false
    }
}
