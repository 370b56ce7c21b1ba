package com.xiaomi.bn.videoplayer.cache

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import com.xiaomi.bn.videoplayer.VideoCache
import java.io.EOFException
import java.io.InterruptedIOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @className: PreCacheManager
 * @description: 缓存管理工具
 */
object PreCacheManager {
    /**
     * 用于取消缓存标志（异步缓存）
     */
    private val cancelFlag = AtomicBoolean()

    /**
     * 已缓存过的URL
     */
    private val cachedUrls = ArrayList<String>()

    /**
     * 尚无任何缓存，或已缓存量小于 [cacheLen] 且该URL曾被缓存过时进行预缓存，给之后的播放提供加速
     *
     * @param url 视频URL
     * @param cacheLen 最大缓存长度
     * @param cacheMinLen 最小缓存长度
     * @return 当前是否启动预缓存阻塞异步缓存
     */
    fun preCacheIfNeed(
            url: String,
            cacheLen: Long,
            cacheMinLen: Long
    ): Boolean {
        // A result of 0 or less is treated as nothing cached yet, so the whole range is fetched
        // from byte 0.
        val startPos = getCachedBytes(url)
        Log.e("wwxxhh", "getTotalCachedBytes $url, $startPos")
        if (startPos <= 0L) {
            // 首次没有任何缓存
            Log.e("wwxxhh", "pre-cache start $url, startPos=0, cacheLen=$cacheLen")
            preCacheBlocking(url, 0L, cacheLen, cacheMinLen)
        } else if (startPos < cacheLen && url in cachedUrls) {
            // 已有任意数量缓存，但未达到最大缓存长度时，增加缓存
            // 仅对已被缓存过的视频URL继续预加载
            val actualStart = 0L // 从头开始缓存
            Log.e(
                    "wwxxhh",
                    "pre-cache start $url, startPos=$startPos, cacheLen=$cacheLen"
            )
            preCacheBlocking(url, actualStart, cacheLen, cacheMinLen)
        } else {
            // Either the URL already has at least cacheLen bytes, or it has a partial cache but
            // never ended an earlier run as interrupted, so no new pre-cache is started.
            return false
        }
        return true
    }

    /**
     * 移除缓存
     *
     * @param url 视频URL
     */
    fun removeCache(url: String) {
        VideoCache.cache.removeResource(url)
        cachedUrls.remove(url)
    }

    /**
     * 取消缓存
     */
    fun cancelPreCache() {
        cancelFlag.set(true)
    }

    /**
     * 开始预缓存
     *
     * @param url 视频URL
     * @param startPos 缓存起始位置
     * @param cacheLen 最大缓存长度
     * @param cacheMinLen 最小缓存长度
     */
    private fun preCacheBlocking(
            url: String,
            startPos: Long,
            cacheLen: Long,
            cacheMinLen: Long
    ) {
        var status: String? = null
        val startTime = SystemClock.elapsedRealtime()
        try {
            // The flag is cleared before each run, so a cancelPreCache call made before this point
            // is lost; only a cancel during the CacheWriter.cache call stops it.
            cancelFlag.set(false)
            VideoCache.clock.add(-1000)
            VideoCache.clock.proceed(-1000)
            // Blocks the calling thread until cacheLen bytes are stored, the source ends,
            // cancelFlag is set or an error is thrown; it should not run on the main thread.
            lateinit var cacheWriter: CacheWriter
            cacheWriter = CacheWriter(
                    VideoCache.preCacheDataSource.createDataSource(),
                    DataSpec(
                            Uri.parse(url),
                            startPos,  // 实际上的起始播放byte
                            cacheLen,  // 实际上的缓存byte大小
                            null
                    ),
                    ByteArray(65536)
            ) { _, _, _ ->
                // Checked as each block is written, the writer then stops with InterruptedIOException.
                if (cancelFlag.get()) {
                    cacheWriter.cancel()
                }
            }
            cacheWriter.cache()
            status = "success"
            val costTime = SystemClock.elapsedRealtime() - startTime
            Log.e("wwxxhh", "pre-cache end $url, costTime=$costTime")
        } catch (_: InterruptedIOException) {
            status = "interrupted"
            Log.e("wwxxhh", "pre-cache interrupted $url")
        } catch (_: InterruptedException) {
            status = "interrupted"
            Log.e("wwxxhh", "pre-cache interrupted $url")
        } catch (e: Exception) {
            // An EOFException cause means the source ended before cacheLen bytes, so the video is
            // fully cached and this is treated like success.
            if (e.cause is EOFException) {
                status = "EOF"
                Log.e("wwxxhh", "pre-cache EOF $url")
            } else {
                status = "exception"
                Log.e("wwxxhh", "pre-cache $url", e)
            }
        } finally {
            val costTime = SystemClock.elapsedRealtime() - startTime
            // After an interrupted or failed run, a partial cache is kept only if it holds at
            // least cacheMinLen bytes. For example, with cacheMinLen 512000 and 300000 bytes
            // cached, the cache is removed and the next run starts from nothing.
            if (!(status == "success" || status == "EOF")) {
                // 缓存过程中出现中断（如异常、取消）等则，记录当前缓存量，并判断是否达到最小缓存阈值
                // 若当前缓存量未达到最小缓存阈值，则移除所有缓存
                // 处于下次缓存要从头开始
                val totalCacheSize = getCachedBytes(url)
                if (totalCacheSize < cacheMinLen) {
                    // 移除未达到最小限制的缓存
                    removeCache(url)
                } else {
                    // 将缓存视频地址记录到缓存列表中
                    // 下次将继续该视频URL的预加载进行增加缓存
                    cachedUrls.add(url)
                }
                Log.w(
                        "wwxxhh",
                        "cache interrupted or exception $url, costTime=$costTime, totalCacheSize$totalCacheSize, cacheMinLen$cacheMinLen"
                )
            } else {
                // A completed run takes the URL out of cachedUrls, so a later call tops it up only
                // after another interrupted run.
                cachedUrls.remove(url)
            }
            // Always runs, including when the run fails or is cancelled.
            VideoCache.clock.remove(-1000)
        }
    }

    /**
     * 获取当前已缓存
     *
     * @return 已缓存的字节数
     */
    @Synchronized
    fun getCachedBytes(url: String): Long {
        // Synchronized so that the cache queries from the coroutine and from the pre-cache thread
        // do not overlap. The key is the URL itself, and the range covers the whole resource.
        return VideoCache.cache.getCachedBytes(url, 0, C.LENGTH_UNSET.toLong())
    }

    fun cancelCacheAsync(videoUrl: String) {
        // The cancel only takes effect when nothing is cached yet. A pre-cache that has already
        // written bytes is left to finish.
        CoroutineScope(Dispatchers.IO).launch {
            val totalBytesCached: Long = getCachedBytes(videoUrl)
            Log.d("wwxxhh", "cancelCacheIfNeed $videoUrl, getTotalCachedBytes $totalBytesCached")
            if (totalBytesCached <= 0L) {
                // 当前首次总缓存为0说明还没有缓存过，取消缓存
                cancelPreCache()
            }
        }
    }
}
