/*
 * Filters analytics events before OneTrackReporter sends them, dropping feed exposures already
 * reported for the same trace and document. track runs each event on the stream scheduler. Type 1
 * events are checked first against a small in-memory LRU of recent keys and then against a
 * per-event history; other types pass straight through. Each accepted item is recorded by
 * storeItem before it is reported. The histories sit in shared companion maps, loaded from JSON
 * files the first time they are needed and rewritten after each stored item of type 1 or 14.
 */
package com.mivetia.android.biz.feed.statistics

import android.text.TextUtils
import android.util.Log
import android.util.LruCache
import androidx.annotation.WorkerThread
import com.google.gson.reflect.TypeToken
import com.xiaomi.bn.utils.base.LimitedList
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.FileUtils
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

class ExposureDeduplicator {

    companion object {

        /**
         * Set once the exposure file has been merged into exposureMap, so the file is read at most
         * once per process.
         */
        private var exposureLoaded = false
        private var videoLoaded = false

        private var exposureMap: MutableMap<String, LimitedList<String>> = ConcurrentHashMap()
        private var videoStartMap: MutableMap<String, LimitedList<String>> = ConcurrentHashMap()
        private var videoCache: MutableMap<String, LimitedList<String>> = ConcurrentHashMap()
        private val historyDir: File = File(AppContext.getContext().filesDir, "onetrack_history")

        /**
         * Keyed by event name plus traceId plus docId and holding ten entries, so a repeat of a
         * recent exposure is dropped without consulting the persistent history.
         */
        private val recentCache = LruCache<String, DotParams>(10)

        @JvmStatic
        fun track(eventName:String, exposureParam:DotParams){
            // Observable.just emits this one item; doOnNext runs before the subscriber, so the
            // item is stored before it is reported.
            val observable =
                Observable.just<DotParams>(exposureParam).subscribeOn(ThreadSchedulers.getStreamScheduler())
                    .filter(Predicate<DotParams> { item ->
                        if (exposureParam.type == 1) {
                            val type = eventName + exposureParam.traceId + exposureParam.docId
                            // The first sighting of a key goes on to the history check; a key
                            // already in the LRU fails the filter at once.
                            if (recentCache.get(type) == null) {
                                recentCache.put(type, exposureParam)
                                // The history is keyed by eventId, not by the eventName passed to
                                // track; a null eventId becomes empty, which isDuplicate treats as
                                // duplicate.
                                val key = exposureParam.eventId ?: ""
                                return@Predicate shouldReport(key, item)
                            }
                            return@Predicate false
                        }
                        // Only type 1 is filtered here; every other type, including 14, reaches
                        // storeItem and the reporter.
                        true
                    })
                    .doOnNext(Consumer<DotParams> { item ->
                        storeItem(item)
                    })
            // The error consumer prints the stack trace, so a failure in the filter, storage or
            // reporting does not crash the caller.
            observable.subscribe(Consumer<DotParams> {
                OneTrackReporter.trackPage(
                    eventName,
                    exposureParam.eventId ?: "",
                    exposureParam.source ?: "",
                    exposureParam.extras.toMutableMap<String, Any?>()
                )
                Log.d(
                    "DeduplicateTrackHelper",
                    "trackEvent() called: ${exposureParam.title} eventType: ${exposureParam.type}"
                )
            }, Consumer<Throwable>(Throwable::printStackTrace))
        }

        private fun shouldReport(eventName: String, exposureParam: DotParams): Boolean {
            return when (exposureParam.type) {
                1 -> {
                    // 曝光打点
                    loadExposureHistory()
                    val traceId: String = if (exposureParam.traceId == null) "" else exposureParam.traceId!!
                    val docId: String = if (exposureParam.docId == null) "" else exposureParam.docId!!
                    !isDuplicate(eventName, traceId, docId, exposureMap)
                }
                // 视频开始
                14 -> {
                    loadVideoHistory()
                    val traceId = if (exposureParam.traceId == null) "" else exposureParam.traceId!!
                    val docId = if (exposureParam.docId == null) "" else exposureParam.docId!!
                    // Checks videoCache, which loadVideoHistory replaces with the file contents
                    // rather than merging into it.
                    !isDuplicate(eventName, traceId, docId, videoCache)
                }
                else -> {
                    true
                }
            }
        }

        private fun isDuplicate(
            eventName: String,
            traceId: String,
            docId: String,
            cacheMap: MutableMap<String, LimitedList<String>>?
        ): Boolean {
            // An empty eventName or docId counts as a duplicate, so such an exposure is never
            // reported.
            if (cacheMap == null || TextUtils.isEmpty(eventName) || TextUtils.isEmpty(docId)) {
                return true
            }
            // Builds the same entry format as storeItem: traceId "t1" and docId "d9" give "t1d9",
            // and a null traceId gives just "d9".
            val builder = StringBuilder()
            if (!TextUtils.isEmpty(traceId)) {
                builder.append(traceId)
            }
            if (!TextUtils.isEmpty(docId)) {
                builder.append(docId)
            }
            return cacheMap.containsKey(eventName) && cacheMap[eventName]?.contains(builder.toString()) ?: false
        }

        private fun loadExposureHistory() {
            if (!exposureLoaded) {
                // Merges into the existing map, so entries stored before the first load are kept
                // alongside those from the file.
                exposureMap.putAll(loadExposureMap())
                exposureLoaded = true
            }
        }

        private fun loadVideoHistory() {
            if (!videoLoaded) {
                videoCache = loadVideoMap()
                videoLoaded = true
            }
        }

        @WorkerThread
        private fun loadExposureMap(): MutableMap<String, LimitedList<String>> {
            return readHistory(exposureFile())
        }

        @WorkerThread
        private fun loadVideoMap(): MutableMap<String, LimitedList<String>> {
            return readHistory(videoStartFile())
        }

        private fun exposureFile(): File = historyFile("one_track_exposure_history")

        private fun videoStartFile(): File = historyFile("one_track_video_start")

        private fun historyFile(name: String): File = File(historyDir, name)

        @WorkerThread
        private fun readHistory(file: File): MutableMap<String, LimitedList<String>> {
            val rawJson = FileUtils.readFileToString(file)
            val map: MutableMap<String, LimitedList<String>> = ConcurrentHashMap()
            // Parses the JSON map; a missing or empty file gives a null or empty result, and the
            // method then returns an empty ConcurrentHashMap.
            val savedData =
                JsonUtils.fromJson(rawJson, object : TypeToken<Map<String, LimitedList<String>>>() {}.type)
                        as Map<String, LimitedList<String>>?
            if (savedData != null && savedData.isNotEmpty()) {
                map.putAll(savedData)
            }
            return map
        }

        @WorkerThread
        private fun writeHistory(file: File, map: Map<String, LimitedList<String>>) {
            // Serializes the whole map, so each write replaces the file with the full current
            // history.
            val builderTrigger =
                JsonUtils.toJson(map)
            FileUtils.writeFileFromString(file, builderTrigger)
        }

        private fun storeItem(item: DotParams) {
            val eventName = item.eventId ?: return
            // Type 2 passes this check but matches neither branch below, so it is added to
            // exposureMap in memory without loading or writing the file.
            if (TextUtils.isEmpty(eventName) || isOtherType(item.type)) return
            var targetCache: MutableMap<String, LimitedList<String>> = exposureMap
            when (item.type) {
                1 -> {
                    loadExposureHistory()
                    targetCache = exposureMap
                }
                14 -> {
                    loadVideoHistory()
                    targetCache = videoCache
                }
            }
            var cacheList: LimitedList<String>? = targetCache[eventName]
            if (cacheList == null) {
                // A new list created with 50 for an event name seen for the first time, stored in
                // the map before it is filled.
                cacheList = LimitedList<String>(50)
                targetCache[eventName] = cacheList
            }
            val builder = StringBuilder()
            if (!TextUtils.isEmpty(item.traceId)) {
                builder.append(item.traceId)
            }
            if (!TextUtils.isEmpty(item.docId)) {
                builder.append(item.docId)
            }
            // Adds the key unconditionally; duplicates are not checked here.
            cacheList.add(builder.toString())
            // Only types 1 and 14 persist their map, so the disk copy follows the in-memory one
            // after each such event.
            when (item.type) {
                1 -> {
                    writeHistory(exposureFile(), exposureMap)
                }
                14 -> {
                    writeHistory(videoStartFile(), videoCache)
                }
            }
        }

        private fun isOtherType(type: Int): Boolean {
            // 过滤掉目前不需要重复校验的类型
            val otherType: Boolean = when (type) {
                // Types 1, 2 and 14 are the ones storeItem records; every other type returns true
                // and is skipped.
                14, 1, 2 -> false
                else -> true
            }
            return otherType
        }
    }
}
