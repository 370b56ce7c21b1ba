/*
 * Besides the empty callbacks, onAttach and onDetach forward to PlayerListener's own default
 * bodies, which these super calls require the interface to have. onSeekStart, onError,
 * onStateChanged and onSeekStop hold only a Robust patch guard, so a hot patch can give them
 * behaviour while they otherwise do nothing. A subclass that overrides any of these replaces the
 * guard or the forwarding along with the body.
 */
package com.xiaomi.bn.videoplayer.listener

import android.widget.SeekBar
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.xiaomi.bn.videoplayer.PlayerException
import com.xiaomi.bn.videoplayer.PlayerState

/**
 * PlayerListener interface adapter, which implements PlayerListener's callbacks with empty method bodies so that
 * subclasses only override the ones they need.
 */
abstract class ListenerAdapter : PlayerListener {
    /**
     * If a patch handles the call, the interface default is skipped as well.
     */
    override fun onAttach() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1355, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        super.onAttach()
    }

    override fun onDetach() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1356, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        super.onDetach()
    }

    override fun onReset() {
    }

    override fun onGesture(x: Float, y: Float) {
    }

    override fun onGestureSeek(progress: Float, buffered: Float, duration: Long) {
    }

    override fun onBufferProgress(loopCount: Int) {
    }

    override fun onProgressUpdate(from: Int, withoutAnimation: Boolean, isScaleUp: Boolean) {
    }

    /**
     * The guard is the whole body: with no patch installed this returns having done nothing.
     */
    override fun onSeekStart(seekBar: SeekBar) {
        if (PatchProxy.proxy(arrayOf<Any>(seekBar), this, changeQuickRedirect, false, 1352,
                arrayOf<Class<*>>(SeekBar::class.java), Void.TYPE).isSupported) {
            return
        }
    }

    override fun onError(throwable: PlayerException) {
        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 1351,
                arrayOf<Class<*>>(PlayerException::class.java), Void.TYPE).isSupported) {
            return
        }
    }

    /**
     * Receives the fullscreen flag as z, the name ListenerGroup.notifyFullscreenChanged also uses.
     */
    override fun onFullscreenChanged(z: Boolean) {
    }

    override fun onPause() {
    }

    override fun onCompletion() {
    }

    override fun onPrepared() {
    }

    override fun onSpeedChanged() {
    }

    override fun onStateChanged(state: PlayerState) {
        if (PatchProxy.proxy(arrayOf<Any>(state), this, changeQuickRedirect, false, 1354,
                arrayOf<Class<*>>(PlayerState::class.java), Void.TYPE).isSupported) {
            return
        }
    }

    override fun onEnd() {
    }

    override fun onPlayerReady() {
    }

    /**
     * Same guard-only body as onSeekStart.
     */
    override fun onSeekStop(seekBar: SeekBar) {
        if (PatchProxy.proxy(arrayOf<Any>(seekBar), this, changeQuickRedirect, false, 1353,
                arrayOf<Class<*>>(SeekBar::class.java), Void.TYPE).isSupported) {
            return
        }
    }

    override fun onPlayClicked() {
    }

    override fun onBufferingEnd() {
    }

    override fun onResume() {
    }

    override fun onBuffering() {
    }

    override fun onStop() {
    }

    /**
     * Shared by all instances; while it is null, each guard falls through to the method's own
     * body.
     */
    companion object {
        // Robust hot-fix redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
