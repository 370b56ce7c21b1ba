/*
 * Keeps video action counts in a process-wide LRU cache of up to 1024 entries keyed by string.
 * Lookups create and store a zeroed entry on a miss, so reads insert entries too.
 */
package com.mivetia.android.biz.feed.count

import android.util.LruCache
import java.util.HashSet

object VideoActionCountCache {
    private val seenKeys = HashSet<String>(32)
    private val countCache = LruCache<String, VideoActionCount>(1024)


    /**
     * A null key is ignored; otherwise the entry is fetched or created, changed in place and
     * stored again under the same key.
     */
    fun setCommentCount(key: String?, count: Long) {
        if (key != null) {
            val entry = getOrCreateEntry(key)?.apply {
                commentCount = count
            }
            countCache.put(key, entry)
        }
    }

    fun getOrCreateEntry(key: String?): VideoActionCount? {
        return if (key != null) {
            var result = countCache[key]
            // On a miss, the fresh entry is stored at once, so setters change the cached object
            // itself.
            if (result == null) {
                result = VideoActionCount()
                countCache.put(key, result)
            }
            result
        } else {
            null
        }
    }

    fun getCommentCount(key: String?): Long {
        // A null key gives 0 and leaves the cache untouched.
        return getOrCreateEntry(key)?.commentCount ?: 0L
    }


}
