/*
 * The callbacks cover attach and detach, reset, playback state, buffering, seeking by bar or
 * gesture, errors, speed and fullscreen changes.
 */
package com.xiaomi.bn.videoplayer.listener

import android.widget.SeekBar
import com.xiaomi.bn.videoplayer.PlayerException
import com.xiaomi.bn.videoplayer.PlayerState

/**
 * The callbacks ListenerGroup hands to every registered listener. Each has an empty body, so a
 * listener overrides only the ones it needs.
 */
interface PlayerListener {
    /**
     * Because each callback has an empty default body, adding one here keeps every existing
     * implementation compiling. Giving one a body would change behaviour for all listeners that do
     * not override it.
     */
    fun onAttach() {}

    fun onDetach() {}

    fun onReset() {}

    fun onGesture(x: Float, y: Float) {}

    fun onGestureSeek(progress: Float, buffered: Float, duration: Long) {}

    fun onBufferProgress(loopCount: Int) {}

    fun onProgressUpdate(from: Int, withoutAnimation: Boolean, isScaleUp: Boolean) {}

    fun onSeekStart(seekBar: SeekBar) {}

    fun onSeekStop(seekBar: SeekBar) {}

    fun onError(throwable: PlayerException) {}

    fun onFullscreenChanged(z: Boolean) {}

    fun onStateChanged(state: PlayerState) {}

    fun onPause() {}

    fun onCompletion() {}

    fun onPrepared() {}

    fun onSpeedChanged() {}

    fun onEnd() {}

    fun onPlayerReady() {}

    fun onPlayerInfo() {}

    fun onPlayClicked() {}

    fun onBufferingEnd() {}

    fun onResume() {}

    fun onBuffering() {}

    fun onStop() {}
}
