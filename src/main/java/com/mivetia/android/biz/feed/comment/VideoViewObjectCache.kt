/*
 * Keeps a process-wide map from video id to the ViewObjects added for it, in insertion order.
 * Entries are only ever added, never removed.
 */
package com.mivetia.android.biz.feed.comment

import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

/**
 * @ClassName VideoViewObjectCache
 */
object VideoViewObjectCache {
  private val viewObjectsByVideoId = HashMap<String, List<ViewObject<*>> >(64)

  /**
   * 增加viewobject
   */
  fun addViewObject(videoId: String, viewObject: ViewObject<*>){
    // For an existing id the stored list is changed in place. A new list is created only the first
    // time an id is seen.
    val list: ArrayList<ViewObject<*>> = if(viewObjectsByVideoId.containsKey(videoId)) {
      // The cast holds because addViewObject is the only writer, and it always stores an
      // ArrayList.
      viewObjectsByVideoId[videoId] as ArrayList<ViewObject<*>>
    }else{
      arrayListOf()
    }
    list.add(viewObject)
    viewObjectsByVideoId[videoId] = list
  }

  /**
   * Returns null for a video id that has never had a ViewObject added.
   */
  fun getViewObjects(videoId: String): List<ViewObject<*>>? {
    return viewObjectsByVideoId[videoId]
  }
}
