/*
 * Keeps two in-memory records in a process-wide singleton: for each video or live id, its latest
 * playback timestamp, and an ordered list of ids already played. Nothing is persisted, so both
 * last until cleared or until the process ends. Callers write and read the timestamps by id, mark
 * and test ids as played, and clear either record alone or both through clearAll.
 */
package com.mivetia.android.biz.feed.community.player

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * 视频播放时间缓存
 */
object VideoPlayStateCache {
    /**
     * 存放每个视频的进度
     */
    private val timestamps: HashMap<String, Long>

    /**
     * 已经播放过的视频
     */
    private val videoIds: ArrayList<String>

    /**
     * When set and it supplies a replacement, each method below returns the PatchProxy result
     * instead of running its own body.
     */
    var changeQuickRedirect: ChangeQuickRedirect? = null

    init {
        AppMethodBeat.i(15865)
        timestamps = HashMap<String, Long>()
        videoIds = ArrayList<String>()
        AppMethodBeat.o(15865)
    }

    /**
     * @param id 视频或直播id
     * @param timestamp 播放时间戳
     */
    fun putTimestamp(id: String, timestamp: Long) {
        AppMethodBeat.i(15858)
        if (PatchProxy.proxy(arrayOf(id, timestamp), this, changeQuickRedirect, false, 2039, arrayOf(
                String::class.java, java.lang.Long.TYPE),
                Void.TYPE).isSupported) {
            AppMethodBeat.o(15858)
            return
        }
        // A later timestamp for the same id overwrites the earlier one.
        timestamps[id] = timestamp
        AppMethodBeat.o(15858)
    }

    /**
     * @param id 视频或直播id
     * @return 视频或直播的播放时间戳
     */
    fun getTimestamp(id: String): Long {
        AppMethodBeat.i(15859)
        val proxy = PatchProxy.proxy(arrayOf(id), this, changeQuickRedirect, false, 2040,
                arrayOf(String::class.java), Long::class.java)
        if (proxy.isSupported) {
            AppMethodBeat.o(15859)
            return proxy.result as Long
        } else {
            // An id never stored yields -1L; a stored -1 reads back the same way.
            val ret = timestamps[id] ?: -1L
            AppMethodBeat.o(15859)
            return ret
        }
    }

    /**
     * 清除缓存
     */
    fun clearTimestamps() {
        AppMethodBeat.i(15860)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2042, arrayOf(),
                Void.TYPE).isSupported) {
            AppMethodBeat.o(15860)
            return
        }
        timestamps.clear()
        AppMethodBeat.o(15860)
    }

    /**
     * 存储已经播放过的id
     */
    fun addVideoId(videoId: String) {
        AppMethodBeat.i(15861)
        if (PatchProxy.proxy(arrayOf(videoId), this, changeQuickRedirect, false, 2043,
                arrayOf(String::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15861)
            return
        }
        // The list check keeps each id once and keeps the order in which ids were first added.
        if (!videoIds.contains(videoId)) {
            videoIds.add(videoId)
        }
        AppMethodBeat.o(15861)
    }

    /**
     * 是否播放过的id
     */
    fun containsVideoId(videoId: String): Boolean {
        AppMethodBeat.i(15862)
        val proxy = PatchProxy.proxy(arrayOf(videoId), this, changeQuickRedirect, false, 2044,
                arrayOf(String::class.java), Boolean::class.java)
        if (proxy.isSupported) {
            AppMethodBeat.o(15862)
            return proxy.result as Boolean
        } else {
            // A linear scan over the played ids; equality is String equality.
            val ret = videoIds.contains(videoId)
            AppMethodBeat.o(15862)
            return ret
        }
    }


    /**
     * 清空已播放过的id
     */
    fun clearVideoIds() {
        AppMethodBeat.i(15863)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2046, arrayOf(),
                Void.TYPE).isSupported) {
            AppMethodBeat.o(15863)
            return
        }
        videoIds.clear()
        AppMethodBeat.o(15863)
    }

    /**
     * 清除所有缓存
     */
    fun clearAll() {
        AppMethodBeat.i(15864)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2047, arrayOf(),
                Void.TYPE).isSupported) {
            AppMethodBeat.o(15864)
            return
        }
        // The two clears touch separate collections, so their order does not matter.
        clearTimestamps()
        clearVideoIds()
        AppMethodBeat.o(15864)
    }

}
