/*
 * Reports exposure for community video items in a feed list once scrolling has stopped for 250 ms.
 * A scroll listener registered at construction drives onExposureStart and onExposureEnd, which
 * schedule or cancel a single delayed check held in pendingTask. When the check runs on the main
 * thread, it walks the visible adapter positions and measures how much of each item is on screen.
 * It adds items at least one third visible to one batch, and sends a separate group event for each
 * item at least 70% visible. Each method first offers its call to PatchProxy and skips its own
 * body when the result is supported.
 */
package com.mivetia.android.biz.feed.statistics

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.xiaomi.bn.utils.coreutils.NumberUtils
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.vo.CommunityVideoViewObject
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.stat.o2o.exposure.ExposureReporter
import com.mivetia.android.core.stat.o2o.model.O2OExposureParam
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerViewEx
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Reports exposure of community video items that are visible in the feed
 * once scrolling has settled.
 */
class FeedExposureTracker(
    commonRecyclerView: CommonRecyclerViewEx,
    private val entryStockId: String? = "",
    private val sourceGroup: String? = "",
    private val path: String? = "",
    private val fromPath: String? = "",
    private var reportEnabled: Boolean = true
) : ExposureListener {

    /**
     * Every position, layout and adapter lookup in this class goes through this one list.
     */
    private val recyclerView = commonRecyclerView
    /**
     * Holds at most one scheduled check; onExposureStart replaces it and onExposureEnd disposes
     * and clears it.
     */
    private var pendingTask: Disposable? = null

    init {
        // Registering in init means the tracker reacts to scroll state as soon as it is built,
        // with no separate start call.
        registerScrollListener()
    }

    /** 调用时机 - scroll */
    override fun onExposureStart() {
        // Hands the arguments and a numeric method id to PatchProxy with changeQuickRedirect; if
        // the result is supported, the method returns at once, or returns that result, instead of
        // running the code below.
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                2187,
                emptyArray<Class<*>>(),
                Void.TYPE
            )
                .isSupported
        ) return
        // Cancelling first makes repeated idle events restart the 250 ms timer, so only the last
        // one leads to a check.
        onExposureEnd()
        pendingTask = AndroidSchedulers.mainThread().scheduleDirect(object : Runnable {
            override fun run() {
                if (PatchProxy.proxy(
                        emptyArray(),
                        this,
                        changeQuickRedirect,
                        false,
                        2197,
                        emptyArray<Class<*>>(),
                        Void.TYPE
                    )
                        .isSupported
                ) return
                // Goes through the companion's static runDelayedCheck, on the main thread, where
                // the views are measured.
                runDelayedCheck(this@FeedExposureTracker)
            }
        }, 250, TimeUnit.MILLISECONDS)
    }

    override fun onExposureEnd() {
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                2188,
                emptyArray<Class<*>>(),
                Void.TYPE
            )
                .isSupported
        ) return
        // Disposing an already disposed task is skipped, and nulling the field leaves no stale
        // handle for the next start.
        pendingTask?.let { if (!it.isDisposed) it.dispose() }
        pendingTask = null
    }

    /**
     * Per-item callbacks are ignored; reporting happens only in the batched pass.
     */
    override fun onItemExposed(viewObject: ViewObject<*>?) {

    }

    private fun registerScrollListener() {
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                2189,
                emptyArray<Class<*>>(),
                Void.TYPE
            )
                .isSupported
        ) return
        recyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                if (PatchProxy.proxy(
                        arrayOf(view, Integer.valueOf(newState)),
                        this as Any,
                        changeQuickRedirect,
                        false,
                        2196,
                        arrayOf(androidx.recyclerview.widget.RecyclerView::class.java, Integer.TYPE),
                        Void.TYPE
                    )
                        .isSupported
                ) return
                // 0 is RecyclerView.SCROLL_STATE_IDLE; dragging or settling cancels any pending
                // check, so reports come only after the list stays idle.
                if (newState == 0) onExposureStart() else onExposureEnd()
            }
        })
    }

    /** 构建参数 */
    private fun reportVisibleExposure() {
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                2190,
                emptyArray<Class<*>>(),
                Void.TYPE
            )
                .isSupported
        ) return
        // A var because it is the loop cursor advanced below.
        var firstPos = recyclerView.firstVisibleItemPosition
        val lastPos = recyclerView.lastVisibleItemPosition
        // With a negative position, the pass stops before any view is measured.
        if (firstPos < 0 || lastPos < 0) return
        // The list's on-screen rectangle serves as the viewport for every visibleRatio call in
        // this pass.
        val screenRect = Rect().also { recyclerView.getGlobalVisibleRect(it) }
        try {
            val buffer = mutableListOf<O2OExposureParam>()
            // Also bounded by the adapter size, so a visible position past the object list is
            // never read.
            while (firstPos <= lastPos && firstPos < recyclerView.commonAdapter.getObjects().size) {
                val vo = recyclerView.commonAdapter.getObjectAt(firstPos)
                // Items whose data is null are skipped without being measured.
                if (isEmptyObject(vo)) {
                    firstPos++
                    continue
                }
                // Example: a ratio of 0.5 is collected into the batch but gets no group event,
                // since 0.5 is below 0.7.
                val ratio = visibleRatio(firstPos, screenRect)
                if (ratio >= 0.33) {
                    collectExposure(vo, firstPos, buffer)
                }
                if (ratio >= 0.7) {
                    reportGroupExposure(vo)
                }
                firstPos++
            }
            // One batch call per pass, made only when some item qualified.
            if (buffer.isNotEmpty()) ExposureReporter.getInstance().reportBatch(buffer, reportEnabled)
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
    }

    private fun isEmptyObject(vo: ViewObject<*>?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(vo),
            this,
            changeQuickRedirect,
            false,
            2191,
            arrayOf<Class<*>>(ViewObject::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) return result.result as Boolean
        // Also true when vo itself is null.
        return (vo as? ViewObject<*>)?.data == null
    }

    private fun collectExposure(vo: ViewObject<*>?, rvPos: Int, out: MutableList<O2OExposureParam>): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(vo, Integer.valueOf(rvPos), out),
            this,
            changeQuickRedirect,
            false,
            2192,
            arrayOf<Class<*>>(ViewObject::class.java, Integer.TYPE, MutableList::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) return result.result as Boolean
        // Only CommunityVideoViewObject adds a parameter and returns true; any other type adds
        // nothing and returns false.
        when (vo) {
            is CommunityVideoViewObject -> {
                val item = (vo as CommunityVideoViewObject).data as CommunityVideoItemBean
                // totalTime is 0 here, so the ext map carries no percent or playCount.
                val params = ExposureParamFactory.fromVideoItem(item, rvPos, path, buildExposureExt(item, 0))
                out.add(params)
                return true
            }
            else -> Unit
        }
        return false
    }

    /** 生成埋点数据map */
    private fun buildExposureExt(bean: VideoItemBean, totalTime: Long): Map<String, @JvmSuppressWildcards Any> {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(bean, java.lang.Long.valueOf(totalTime)),
            this,
            changeQuickRedirect,
            false,
            2193,
            arrayOf(VideoItemBean::class.java, java.lang.Long.TYPE),
            Map::class.java
        )
        @Suppress("UNCHECKED_CAST")
        if (result.isSupported) return result.result as Map<String, Any>
        val ext = mutableMapOf<String, Any>()
        // The bean's duration is multiplied by 1000 before storing.
        ext["videoDuration"] = bean.duration * 1000L
        if (totalTime > 0L) {
            // Example: duration 30 and totalTime 15000 give 15000 / 30000 = 0.5, so percent is 50
            // and playCount is 0.5.
            val pct = (totalTime * 1.0) / (bean.duration * 1000L)
            // Capped at 100 when totalTime reaches or exceeds the scaled duration.
            ext["percent"] = if (pct >= 1) 100 else (pct * 100).toInt()
            ext["playCount"] = NumberUtils.roundTo(pct.toFloat(), 2).toDouble()
        }
        // Null constructor values become empty strings here and in reportGroupExposure.
        ext["entryFromStockId"] = entryStockId ?: ""
        ext["frompath"] = fromPath ?: ""
        ext["request_number"] = bean.requestNumber
        ext["joinGroup"] = bean.joinGroup
        return ext
    }

    private fun reportGroupExposure(vo: ViewObject<*>?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(vo),
                this,
                changeQuickRedirect,
                false,
                2194,
                arrayOf<Class<*>>(ViewObject::class.java),
                Void.TYPE
            )
                .isSupported
        ) return
        if (vo !is CommunityVideoViewObject) return
        // Returns quietly when the data is not a CommunityVideoItemBean.
        val vm = (vo as CommunityVideoViewObject).data as? CommunityVideoItemBean ?: return
        val ext = HashMap<String, Any>()
        // "1" when the item has at least one top comment, otherwise "0".
        ext["comment_section"] = if (!vm.topComments.isNullOrEmpty()) "1" else "0"
        ext["source_group"] = sourceGroup ?: ""
        // Type is fixed at 1, the event id comes from path and the source from fromPath.
        val params = DotParams.DotParamsBuilder()
            .withExtras(ext)
            .withTraceId(vm.traceId)
            .withDocId(vm.docId)
            .withType(1)
            .withEventId(path)
            .withSource(fromPath)
            .build()
        // Sent under the event name "expose_group_post", one call per qualifying item.
        ExposureDeduplicator.track("expose_group_post", params)
    }

    private fun visibleRatio(position: Int, viewport: Rect): Double {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(Integer.valueOf(position), viewport as Any),
            this,
            changeQuickRedirect,
            false,
            2195,
            arrayOf(Integer.TYPE, Rect::class.java),
            java.lang.Double::class.javaPrimitiveType
        )
        if (result.isSupported) return result.result as Double
        val child = Rect()
        // Throws when there is no layout manager or when no view is laid out at the position; the
        // caller catches only ClassCastException.
        val lm = recyclerView.layoutManager ?: throw NullPointerException()
        val view = lm.findViewByPosition(position) ?: throw NullPointerException()
        view.getGlobalVisibleRect(child)
        // Measures the clipped rectangle against the full view height: an item cut at the bottom
        // counts from its top to the viewport bottom, and any other item from the viewport top to
        // its bottom. Example: viewport top 200, clipped child 200 to 350, height 600 gives 150 /
        // 600 = 0.25, below both thresholds.
        return if (child.bottom >= viewport.bottom) {
            ((viewport.bottom - child.top) * 1.0f).toDouble() / view.height
        } else {
            ((child.bottom - viewport.top) * 1.0f).toDouble() / view.height
        }
    }

    companion object {
        /**
         * Shared by all instances and passed on every PatchProxy call.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun runDelayedCheck(tracker: FeedExposureTracker) {
            tracker.reportVisibleExposure()
        }
    }
}
