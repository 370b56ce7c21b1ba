/*
 * Second process-wide slot with the same protocol as DefaultPlayerSlot: one lazily built Player,
 * plus an in-use flag set by acquirePlayer and cleared by setInUse(false).
 */
package com.xiaomi.bn.videoplayer.holder

import android.content.Context
import com.google.android.exoplayer2.Player
import com.xiaomi.bn.videoplayer.PlayerFactory

object SecondPlayerSlot {

    private var inUse = false

    private var player: Player? = null

    fun setInUse(inUse: Boolean) {
        this.inUse = inUse
    }

    fun isInUse(): Boolean {
        return inUse
    }

    fun initPlayer(context: Context) {
        if (player != null) {
            return
        }
        // Uses the application context rather than the caller's, since the player outlives the
        // caller.
        player = PlayerFactory.createPlayer(context.applicationContext)
    }

    fun acquirePlayer(): Player? {
        inUse = true
        return player
    }

}
