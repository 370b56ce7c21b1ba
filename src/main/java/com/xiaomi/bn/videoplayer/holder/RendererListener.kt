/*
 * Gives each instance a player, taken in order from the free default slot, then the free second
 * slot, then a new one from PlayerFactory. The usingDefault and usingSecond flags remember the
 * source. releasePlayer therefore only frees a slot for a slot player, and calls release() only on
 * a privately created one. Because the slots are singletons, the same Player object passes between
 * instances over time.
 */
package com.xiaomi.bn.videoplayer.holder

import android.content.Context
import android.util.Log
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.xiaomi.bn.videoplayer.PlayerFactory

class RendererListener(context: Context) {

    private var player: Player?

    private var usingDefault = false
    private var usingSecond = false

    init {
        // Example: with two instances alive, a third finds both slots in use and gets its own
        // player.
        player = when {
            !DefaultPlayerSlot.isInUse() -> {
                Log.i("wwxxhh", "PlayerHolder # : default player ")
                usingDefault = true
                DefaultPlayerSlot.initPlayer(context)
                DefaultPlayerSlot.acquirePlayer()
            }
            !SecondPlayerSlot.isInUse() -> {
                Log.i("wwxxhh", "PlayerHolder # : second player ")
                usingSecond = true
                SecondPlayerSlot.initPlayer(context)
                SecondPlayerSlot.acquirePlayer()
            }
            else -> {
                Log.w("wwxxhh", " # : default and second players are all acquired!!")
                PlayerFactory.createPlayer(context)
            }
        }
    }

    fun getPlayer(): SimpleExoPlayer? {
        Log.i("wwxxhh", "PlayerHolder # : getPlayer ")
        // Null after releasePlayer, or when the player is not a SimpleExoPlayer.
        return player as? SimpleExoPlayer
    }

    fun releasePlayer() {
        Log.i(
            "wwxxhh",
            "PlayerHolder # : releasePlayer "
        )
        // Slot players are only marked free for reuse; release() is called only on a player created
        // here.
        if (usingDefault) {
            DefaultPlayerSlot.setInUse(false)
        } else if (usingSecond) {
            SecondPlayerSlot.setInUse(false)
        } else {
            player?.release()
        }
        // After this, getPlayer returns null for this instance whatever the source was.
        player = null
    }

}
