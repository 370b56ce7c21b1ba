/*
 * Builds an ExoPlayer with adaptive track selection and custom buffer limits. It wires in the
 * bandwidth meter and priority manager shared through VideoCache, and logs how long construction
 * took.
 */
package com.xiaomi.bn.videoplayer

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

/*
    初始化播放器
 */
object PlayerFactory {
    fun createPlayer(context: Context): Player {
        val time = SystemClock.elapsedRealtime()
        val factory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context.applicationContext, factory) //轨道选择器
        // The arguments are a 15 s minimum buffer, a 50 s maximum, 1 s buffered before playback
        // starts, and 2 s after a rebuffer.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(15000, 50000, 1000, 2000)
            .createDefaultLoadControl()
        // 播放器入口
        val player = SimpleExoPlayer.Builder(context.applicationContext)
            .setTrackSelector(trackSelector).setLoadControl(loadControl)
            .setBandwidthMeter(VideoCache.bandwidthMeter)
            .build()
        // Registers this player with the shared PriorityTaskManager, so pre-cache network reads at
        // priority -1000 are held back while it loads.
        player.setPriorityTaskManager(VideoCache.clock)
        Log.i("dev", "PlayerFactory # : createPlayer time ${SystemClock.elapsedRealtime() - time}")
        return player
    }
}
