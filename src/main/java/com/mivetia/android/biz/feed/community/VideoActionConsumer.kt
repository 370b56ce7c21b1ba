/*
 * On a true result this posts a TextEvent carrying the video's id. A false result posts nothing.
 */
package com.mivetia.android.biz.feed.community

import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.event.TextEvent
import io.reactivex.rxjava3.functions.Consumer

class VideoActionConsumer<T>(
    private val videoItem: VideoItemBean,
) : Consumer<Boolean> {

    override fun accept(t: Boolean) {
        if (t) {
            TextEvent(videoItem.videoId).post()
        }
    }
}
