/*
 * Reports exposures and clicks of the community-group entry on video cards in a feed list. The
 * constructor adds a scroll listener. When scrolling becomes idle, a scan of the visible rows runs
 * 250 ms later on the main thread, and any other scroll state cancels that scan. A click passed to
 * onItemExposed uses the same single pending-task slot, so it also cancels any scan still waiting.
 * Both paths build DotParams from the video item and hand them to ExposureDeduplicator; they
 * differ only in type (1 for exposure, 2 for click) and in the event name.
 */
package com.mivetia.android.biz.feed.statistics

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerViewEx
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * fromPage and fromModule are put unchanged into every event, as event id and source.
 */
class FeedExposureTracker2(
        private val recyclerView: CommonRecyclerViewEx,
        private val fromPage: String? = "",
        private val fromModule: String? = "",
        private var mEnabled: Boolean = true
) : ExposureListener {

    /**
     * The one pending main-thread task. Each new schedule disposes the previous task first, so at
     * most one scan or click report waits at a time.
     */
    private var scheduledTask: Disposable? = null

    init {
        registerScrollListener()
    }

    /**
     * 列表滚动停止，准备检测曝光
     */
    override fun onExposureStart() {
        // Cancelling the waiting scan means repeated idle events restart the 250 ms delay instead
        // of queuing several scans.
        onExposureEnd()
        scheduledTask = AndroidSchedulers.mainThread().scheduleDirect({
            scanVisibleItems()
        }, 250, TimeUnit.MILLISECONDS)
    }

    /**
     * 列表内容被点击，上报点击事件
     */
    override fun onItemExposed(viewObject: ViewObject<*>?) {
        // Clearing the slot first drops any pending visible-item scan before the click report is
        // queued.
        onExposureEnd()

        scheduledTask = AndroidSchedulers.mainThread().scheduleDirect({
            reportClickIfNeeded(viewObject)
        })
    }

    /**
     * 列表滚动开始，立即取消曝光检测，不上报数据
     */
    override fun onExposureEnd() {
        scheduledTask?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // The slot is cleared even when the task had already finished, so the next schedule starts
        // from empty.
        scheduledTask = null
    }

    /**
     * 注册滚动监听
     */
    private fun registerScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only the idle state starts a scan, and dragging or settling cancels it, so rows
                // that just pass by during a fling are not reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onExposureStart()
                } else {
                    onExposureEnd()
                }
            }
        })
    }

    /**
     * 检测上报列表曝光
     */
    private fun scanVisibleItems() {
        val firstPosition = recyclerView.firstVisibleItemPosition
        val lastPosition = recyclerView.lastVisibleItemPosition
        // A negative position means no row is visible, for example in an empty list, so nothing is
        // scanned.
        if (firstPosition < 0 || lastPosition < 0) return
        try {
            val adapter = recyclerView.commonAdapter
            // The range is inclusive and stops at the adapter's object count. For example, with
            // first 3, last 6 and 5 objects, rows 3 and 4 are reported and the loop breaks at 5.
            for (i in firstPosition..lastPosition) {
                if (i < adapter.objects.size) {
                    val viewObject: ViewObject<*>? = recyclerView.commonAdapter.getObjectAt(i)
                    // isEmptyItem filters out null objects and objects with null data, so the
                    // non-null assertion below holds.
                    if (isEmptyItem(viewObject)) continue
                    reportGroupExposure(viewObject!!)
                } else break
            }
        } catch (e: ClassCastException) {
                e.printStackTrace()
        }
    }

    /**
     * 上报列表点击
     */
    private fun reportClickIfNeeded(viewObject: ViewObject<*>?) {
        if (isEmptyItem(viewObject)) return
        reportGroupClick(viewObject)
    }


    /**
     * 判断是否为空位
     */
    private fun isEmptyItem(viewObject: ViewObject<*>?): Boolean {
        return viewObject == null || viewObject.getData() == null
    }

    /**
     * 上报社群入口曝光
     */
    private fun reportGroupExposure(viewObject: ViewObject<*>) {
        // Only video rows whose data is a VideoItemBean with group info and a non-empty group name
        // produce an event; any other row returns without reporting.
        if (viewObject !is VideoViewObject) return
        val item = viewObject.getData() as? VideoItemBean
        if (item?.groupInfo != null && !TextUtils.isEmpty(item?.groupInfo?.groupName)) {
            val extParam = HashMap<String, Any>()
            // A missing abbreviation is sent as an empty string, so the extras map never holds
            // null.
            extParam["source_group"] = item.groupInfo?.groupAbbrev?: "" // 话题分区
            DotParams.DotParamsBuilder()
                    .withExtras(extParam)
                    .withTraceId(item.traceId)
                    .withDocId(item.docId)
                    .withType(1)
                    .withEventId(fromPage)
                    .withSource(fromModule)
                    .build().also {
                ExposureDeduplicator.track("expose_group_entry", it)
            }
        }
    }

    /**
     * 上报社群入口点击
     */
    private fun reportGroupClick(viewObject: ViewObject<*>?) {
        // Uses the same filter and fields as the exposure path, but with type 2 and the event
        // "click_group_entry".
        if (viewObject !is VideoViewObject) return
        val item = viewObject.getData() as? VideoItemBean
        if (item?.groupInfo != null && !TextUtils.isEmpty(item?.groupInfo?.groupName)) {
            val extParam = HashMap<String, Any>()
            extParam["source_group"] = item.groupInfo?.groupAbbrev?: "" // 话题分区
            DotParams.DotParamsBuilder()
                    .withExtras(extParam)
                    .withTraceId(item.traceId)
                    .withDocId(item.docId)
                    .withType(2)
                    .withEventId(fromPage)
                    .withSource(fromModule)
                    .build().also {
                ExposureDeduplicator.track("click_group_entry", it)
            }
        }
    }

}
