/*
 * Pre-caches the poster images and videos of up to five feed items from a given position, on a
 * scheduler backed by the video cache executor. Each item gets its own one-element Observable
 * whose doOnNext step does the caching, and every subscription is held in one shared
 * CompositeDisposable. cancelCache clears that set, disposing pending work, and also cancels the
 * player library's pre-cache. Errors thrown while caching an item reach a consumer that prints the
 * stack trace.
 */
package com.mivetia.android.biz.feed.video.controller

import android.util.Log
import com.xiaomi.bn.videoplayer.cache.PreCacheManager
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.utils.ImageUtils
import com.mivetia.android.core.utils.executor.ExecutorManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 预缓存视频
 */
object VideoCacheManager {
    private val disposables = CompositeDisposable()
    /**
     * Tasks run on the video cache executor, so how many run at once depends on that executor.
     */
    private val scheduler: Scheduler = Schedulers.from(ExecutorManager.videoCacheExecutor)

    fun cacheVideos(videos: List<Any>, startPosition: Int) {
        Log.d("wwxxhh", "VideoCacheManager -> cacheVideo: startPosition $startPosition")
        // The first element must be a video item; other non-video items in the range are skipped.
        // An empty list or a start outside the list does nothing.
        if (videos.isEmpty() || videos[0] !is VideoItemBean || startPosition < 0 || startPosition >= videos.size) {
            return
        }
        // The guard above already keeps startPosition in range, so this bound changes nothing; for
        // 12 items and start 10 the range is 10 to 12, giving two items, while start 3 gives
        // indices 3 to 7.
        val fromIndex = startPosition.coerceAtMost(videos.size - 1)
        val toIndex = (fromIndex + 5).coerceAtMost(videos.size)
        // Non-video entries in the range are dropped, so fewer than five tasks may be scheduled.
        val targetItems = ArrayList(videos.subList(fromIndex, toIndex).filterIsInstance<VideoItemBean>())
        Log.d("wwxxhh", "VideoCacheManager -> cacheVideo: fromIndex $fromIndex , toIndex $toIndex, videos.size ${videos.size}")
        targetItems.forEach {
            Log.d("wwxxhh", it.videoUrl.toString())
        }
        for (i in targetItems.indices) {
            Log.d("wwxxhh", "i $i")
            // Each item is its own stream, so an error while caching one item does not stop the
            // others.
            val disposable = Observable.just(targetItems[i])
                    .doOnNext(CacheItemConsumer)
                    .subscribeOn(scheduler)
                    .subscribe(ConsumeItemConsumer, LogErrorConsumer)
            disposables.add(disposable)
        }
    }

    fun cancelCache() {
        Log.d("wwxxhh", "VideoCacheManager -> cancelCache")
        // clear disposes every pending subscription yet leaves the composite usable for later
        // cacheVideos calls.
        disposables.clear()
        PreCacheManager.cancelPreCache()
    }

    fun onItemSelected(position: Int, isLikeState: Boolean) {
    }

    fun onItemDeselected(position: Int, isLikeState: Boolean) {
    }

    /**
     * 预缓存封面图和视频
     */
    private object CacheItemConsumer : Consumer<VideoItemBean> {
        @Throws(Throwable::class)
        override fun accept(videoItemBean: VideoItemBean) {
            cacheItem(videoItemBean)
        }

        private fun cacheItem(videoItemBean: VideoItemBean) {
            //图片缓存
            ImageUtils.loadImageSized(videoItemBean.posterUrl, videoItemBean.width, videoItemBean.height)
            //视频缓存
            val videoUrl = videoItemBean.videoUrl
            val size = 600 * 1024L
            // A null videoUrl throws here, inside doOnNext, so the error goes to LogErrorConsumer;
            // the two sizes are 614400 and 102400.
            PreCacheManager.preCacheIfNeed(videoUrl!!, size, 100 * 1024L)
        }
    }

    /**
     * 消费者
     */
    private object ConsumeItemConsumer : Consumer<VideoItemBean> {
        @Throws(Throwable::class)
        override fun accept(videoItemBean: VideoItemBean) {
            consumeItem(videoItemBean)
        }

        /**
         * The success callback does no further work; all caching happens in doOnNext.
         */
        private fun consumeItem(videoItemBean: VideoItemBean) {}
    }

    private object LogErrorConsumer : Consumer<Throwable> {
        @Throws(Throwable::class)
        override fun accept(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            // Errors are only printed; nothing is retried.
            throwable.printStackTrace()
        }
    }
}
