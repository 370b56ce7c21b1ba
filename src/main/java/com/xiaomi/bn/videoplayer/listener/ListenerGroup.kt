/*
 * Fans player events out to a set of PlayerListener objects. addListener, removeListener and clear
 * maintain one ArrayList in which each listener appears at most once, in the order it was first
 * added. Every notify method walks that list with forEach and calls the matching callback on each
 * listener, synchronously on the caller's thread. The list itself is iterated, so a callback must
 * not add or remove listeners during a notify, or ArrayList's iterator throws
 * ConcurrentModificationException. An exception from one listener likewise stops delivery to those
 * after it.
 */
package com.xiaomi.bn.videoplayer.listener

import android.widget.SeekBar
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.xiaomi.bn.videoplayer.PlayerException
import com.xiaomi.bn.videoplayer.PlayerState

/**
 * ListenerGroup is responsible for managing a group of PlayerListener objects used in an Android video player.
 */
class ListenerGroup {
    private val listeners = arrayListOf<PlayerListener>()

    /**
     * Duplicates are detected with equals through contains. Adding A, B, A leaves [A, B], so A is
     * notified once per event. The check is a linear scan.
     */
    fun addListener(listener: PlayerListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 1357,
                arrayOf<Class<*>>(PlayerListener::class.java), Void.TYPE).isSupported) {
            return
        }
        if (listeners.contains(listener).not()) {
            listeners.add(listener)
        }
    }

    /**
     * Removes the first equal entry and does nothing if the listener is absent; the order of the
     * others is kept.
     */
    fun removeListener(listener: PlayerListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 1358,
                arrayOf<Class<*>>(PlayerListener::class.java), Void.TYPE).isSupported) {
            return
        }
        listeners.remove(listener)
    }

    /**
     * Drops every listener; later notify calls reach no one until listeners are added again.
     */
    fun clear() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1359, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.clear()
    }

    /**
     * Dispatch follows registration order: with [A, B], A.onPrepared returns before B.onPrepared
     * starts.
     */
    fun notifyPrepared() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1360, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onPrepared() }
    }

    fun notifyAttach() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1383, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onAttach() }
    }

    fun notifyDetach() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1384, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onDetach() }
    }

    /**
     * For the patch arguments the Boolean is boxed as a Byte while Boolean.TYPE is given as its
     * type; listeners get the plain z value.
     */
    fun notifyFullscreenChanged(z: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(java.lang.Byte.valueOf((if (z) 1 else 0).toByte())), this, changeQuickRedirect, false, 1361,
                arrayOf<Class<*>>(java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onFullscreenChanged(z) }
    }

    fun notifyGesture(x: Float, y: Float) {
        if (PatchProxy.proxy(arrayOf<Any>(java.lang.Float.valueOf(x), java.lang.Float.valueOf(y)), this, changeQuickRedirect, false, 1366,
                arrayOf<Class<*>>(java.lang.Float.TYPE, java.lang.Float.TYPE), Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onGesture(x, y) }
    }

    /**
     * All three values go to each listener unchanged; from is not clamped or converted here.
     */
    fun notifyProgressUpdate(from: Int, withoutAnimation: Boolean, isScaleUp: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(from), java.lang.Byte.valueOf((if (withoutAnimation) 1 else 0).toByte()), java.lang.Byte.valueOf((if (isScaleUp) 1 else 0).toByte())), this, changeQuickRedirect, false, 1363,
                arrayOf<Class<*>>(Integer.TYPE, java.lang.Boolean.TYPE, java.lang.Boolean.TYPE), Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onProgressUpdate(from, withoutAnimation, isScaleUp) }
    }

    /**
     * The same SeekBar instance goes to every listener, so a change one listener makes to it is
     * seen by the listeners after it.
     */
    fun notifySeekStart(seekBar: SeekBar) {
        if (PatchProxy.proxy(arrayOf<Any>(seekBar), this, changeQuickRedirect, false, 1364,
                arrayOf<Class<*>>(SeekBar::class.java), Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onSeekStart(seekBar) }
    }

    fun notifySeekStop(seekBar: SeekBar) {
        if (PatchProxy.proxy(arrayOf<Any>(seekBar), this, changeQuickRedirect, false, 1365,
                arrayOf<Class<*>>(SeekBar::class.java), Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onSeekStop(seekBar) }
    }

    /**
     * Delivers the new state as is. Nothing here keeps the last state, so a listener added later
     * does not get it replayed.
     */
    fun notifyStateChanged(state: PlayerState) {
        if (PatchProxy.proxy(arrayOf<Any>(state), this, changeQuickRedirect, false, 1367,
                arrayOf<Class<*>>(PlayerState::class.java), Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onStateChanged(state) }
    }

    fun notifyPlayClicked() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1368, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onPlayClicked() }
    }

    fun notifyPause() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1369, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onPause() }
    }

    fun notifyResume() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1370, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onResume() }
    }

    /**
     * notifyBuffering and notifyBufferingEnd are separate calls and nothing here pairs them, so
     * each caller must send the end event itself.
     */
    fun notifyBuffering() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1371, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onBuffering() }
    }

    fun notifyBufferingEnd() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1372, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onBufferingEnd()}
    }

    fun notifyEnd() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1373, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onEnd() }
    }

    /**
     * Forwards onReset only; the listener list itself is left untouched, which is what clear is
     * for.
     */
    fun notifyReset() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1374, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onReset() }
    }

    fun notifyStop() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1375, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onStop() }
    }

    /**
     * progress, buffered and duration are passed through without checks, so listeners see whatever
     * range the caller uses.
     */
    fun notifyGestureSeek(progress: Float, buffered: Float, duration: Long) {
        if (PatchProxy.proxy(arrayOf<Any>(java.lang.Float.valueOf(progress), java.lang.Float.valueOf(buffered), java.lang.Long.valueOf(duration)), this, changeQuickRedirect, false, 1376,
                arrayOf<Class<*>>(java.lang.Float.TYPE, java.lang.Float.TYPE, java.lang.Long.TYPE), Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onGestureSeek(progress, buffered, duration) }
    }

    fun notifyCompletion() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1377, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onCompletion() }
    }

    fun notifyError(error: PlayerException) {
        if (PatchProxy.proxy(arrayOf<Any>(error), this, changeQuickRedirect, false, 1378,
                arrayOf<Class<*>>(PlayerException::class.java), Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onError(error) }
    }

    fun notifyBufferProgress(loopCount: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(loopCount)), this, changeQuickRedirect, false, 1379,
                arrayOf<Class<*>>(Integer.TYPE), Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onBufferProgress(loopCount) }
    }

    fun notifySpeedChanged() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1380, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onSpeedChanged() }
    }

    /**
     * Dispatches onPlayerReady; notifyReady below is a different event.
     */
    fun notifyPlayerReady() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1381, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onPlayerReady() }
    }

    /**
     * Dispatches onPlayerInfo, not onPlayerReady, so listeners that override only onPlayerReady
     * are not reached by this call.
     */
    fun notifyReady() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 1382, arrayOfNulls<Class<*>>(0),
                Void.TYPE).isSupported) {
            return
        }
        listeners.forEach { it.onPlayerInfo() }
    }

    /**
     * All ListenerGroup instances share this redirect; while it is null, every notify method runs
     * its own loop.
     */
    companion object {
        // Robust hot-fix redirect
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
