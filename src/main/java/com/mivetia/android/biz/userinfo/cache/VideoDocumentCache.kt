package com.mivetia.android.biz.userinfo.cache

import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel

object VideoDocumentCache {

    private val documents = arrayListOf<VideoDocumentModel>()

    // An empty list keeps the documents cached before
    fun setDocuments(dataList: List<VideoDocumentModel>) {
        // Non-empty input replaces the whole cache, never merges with it.
        if (dataList.isNotEmpty()) {
            documents.clear()
            documents.addAll(dataList)
        }
    }

    // Returns a copy, so callers cannot change the cache
    fun getDocuments(): List<VideoDocumentModel> {
        return ArrayList(documents)
    }
}
