/*
 * Event built with code 5 that carries a VideoDocumentModel, assigned once in init and read-only
 * afterwards.
 */
package com.mivetia.android.biz.userinfo.event

import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import com.mivetia.android.core.event2.Event

class VideoDocumentAction(videoDocument: VideoDocumentModel) : Event(5) {
    val videoDocument: VideoDocumentModel

    init {
        this.videoDocument = videoDocument
    }
}
