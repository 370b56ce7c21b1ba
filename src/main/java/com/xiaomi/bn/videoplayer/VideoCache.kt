/*
 * Holds the process-wide video cache and the data-source chains that feed it, one for playback and
 * one for background pre-caching. Each chain is an OkHttp client wrapped in a bandwidth-metered
 * upstream factory and then in a cache data source over the same SimpleCache. Pre-cache network
 * reads are also gated by the shared PriorityTaskManager. As a Kotlin object, all of this,
 * including the cache directory, is created on first access.
 */
package com.xiaomi.bn.videoplayer

import android.net.Uri
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.PriorityDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.PriorityTaskManager
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.videoplayer.util.CacheUtils
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

object VideoCache {
    private val context = AppContext.getContext()

    /**
     * LRU eviction caps the cache at 128 × 1024 × 1024 = 134,217,728 bytes. SimpleCache allows
     * only one instance per directory, so this single object owns it.
     */
    val cache = SimpleCache(
        getCacheDirectory(),
        LeastRecentlyUsedCacheEvictor(128L * 1024 * 1024),
        ExoDatabaseProvider(context)
    )
    /**
     * HeaderInterceptor applies this to every playback request, so OkHttp must revalidate with the
     * server instead of answering from a stored response.
     */
    private val callFactory: CacheControl = CacheControl.Builder().noCache().build()
    /**
     * Shared with players through PlayerFactory, and pre-cache loads register with it at priority
     * -1000.
     */
    val clock = PriorityTaskManager()
    val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
    /**
     * A separate meter keeps pre-cache traffic out of the estimate that players use for adaptive
     * track selection.
     */
    private val preCacheBandwidthMeter = DefaultBandwidthMeter.Builder(context).build()

    private val cacheDataSource: CacheDataSourceFactory
    private val extractorsFactory = DefaultExtractorsFactory()

    private val mediaSourceFactoryWithRetry: ProgressiveMediaSource.Factory
    private val mediaSourceFactory: ProgressiveMediaSource.Factory
    val preCacheDataSource: CacheDataSourceFactory


    /**
     * This runs after the property initializers declared above it, so bandwidthMeter, clock and
     * extractorsFactory are already assigned. Moving it higher would read them before assignment.
     */
    init {
        val playbackHttpClient = createPlaybackHttpClient()
        val upstreamFactory = createUpstreamFactory(playbackHttpClient, bandwidthMeter)
        cacheDataSource = createCacheDataSource(upstreamFactory)

        // Both factories read through the same cache chain and differ only in the boolean given to
        // CustomLoadErrorHandlingPolicy, with 3 passed to each.
        mediaSourceFactoryWithRetry = ProgressiveMediaSource.Factory(cacheDataSource, extractorsFactory)
            .setLoadErrorHandlingPolicy(CustomLoadErrorHandlingPolicy(3, true))
        mediaSourceFactory = ProgressiveMediaSource.Factory(cacheDataSource, extractorsFactory)
            .setLoadErrorHandlingPolicy(CustomLoadErrorHandlingPolicy(3, false))

        // 预缓存配置
        val preCacheHttpClient = createPreCacheHttpClient()
        val preCacheUpstreamFactory = createUpstreamFactory(preCacheHttpClient, preCacheBandwidthMeter)
        // PriorityDataSourceFactory sits between the cache and the network, so only network reads
        // for pre-caching wait on higher-priority tasks. Cache hits are not gated.
        preCacheDataSource = createCacheDataSource(PriorityDataSourceFactory(preCacheUpstreamFactory, clock, -1000))
    }


    /**
     * 可重试次数3
     */
    fun createMediaSource(url: String, retry: Boolean): MediaSource {
        // The retry flag only selects the factory, and both paths parse the url and read through
        // the cache.
        if (retry) {
            return mediaSourceFactoryWithRetry.createMediaSource(Uri.parse(url))
        }
        return mediaSourceFactory.createMediaSource(Uri.parse(url))
    }

    private fun createUpstreamFactory(
        playbackHttpClient: OkHttpClient,
        bandwidthMeter: DefaultBandwidthMeter,
    ): DataSource.Factory {
        val httpDataSourceFactory = OkHttpDataSourceFactory(playbackHttpClient, null, bandwidthMeter)
        // DefaultDataSourceFactory sends http(s) URIs to the OkHttp-based factory and handles
        // file, asset and content URIs itself.
        return DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory)
    }

    private fun createCacheDataSource(upstreamFactory: DataSource.Factory): CacheDataSourceFactory {
        // If reading from the cache fails, the rest of that request is served from upstream
        // instead of failing.
        return CacheDataSourceFactory(
            cache,
            upstreamFactory,
            CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR
        )
    }

    private fun createPlaybackHttpClient(): OkHttpClient {
        // Only the connect timeout is set, so reads use OkHttp's default read timeout.
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor)
            .build()
    }

    private fun createPreCacheHttpClient(): OkHttpClient {
        // Short 3 s connect and read timeouts bound each pre-cache attempt. cache(null) gives
        // OkHttp no disk cache of its own, so downloaded data lands only in SimpleCache.
        return OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .cache(null)
            .build()
    }

    private object HeaderInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(
                chain.request()
                    .newBuilder()
                    .cacheControl(callFactory)
                    .build()
            )
        }
    }


    private fun getCacheDirectory(): File {
        // The external cache directory is preferred, with the internal one used when CacheUtils
        // returns null.
        val dir = CacheUtils.getExternalCacheDirectory() ?: CacheUtils.getInternalCacheDirectory()
        val cacheDirectory = File(dir, "video_feed")
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdir()
        }
        return cacheDirectory
    }
}
