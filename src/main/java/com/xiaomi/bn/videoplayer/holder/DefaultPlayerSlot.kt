/*
 * Process-wide slot holding one lazily created Player and an in-use flag. acquirePlayer marks it
 * taken, and setInUse(false) frees it for the next RendererListener.
 */
package com.xiaomi.bn.videoplayer.holder

import android.content.Context
import com.google.android.exoplayer2.Player
import com.xiaomi.bn.videoplayer.PlayerFactory

object DefaultPlayerSlot {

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
        // Built from the context passed on the first call. Later calls keep that player.
        // acquirePlayer returns null until this has run.
        player = PlayerFactory.createPlayer(context)
    }

    fun acquirePlayer(): Player? {
        inUse = true
        return player
    }

}
