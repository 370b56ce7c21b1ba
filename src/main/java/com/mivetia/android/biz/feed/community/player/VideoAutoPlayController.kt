/*
 * Chooses which AutoPlayTarget in a CommonRecyclerViewEx should play: the one whose container
 * shows at least half its height and the largest visible share. Targets join and leave through the
 * adapter's ViewObjectStateListener callbacks. A scroll that settles to idle calls
 * updateCurrentTarget directly. Zero-delta scrolls, adapter inserts and full data changes go
 * through postCheck, which posts selectRunnable, which also ends in updateCurrentTarget.
 * currentTarget and currentIndex are the shared state: a switch stops the old target before the
 * new one plays, and the index listener hears only a change of position. On ON_DESTROY, a
 * lifecycle observer clears the targets and detaches the pending runnable, the scroll listener,
 * itself and the network listener.
 */
package com.mivetia.android.biz.feed.community.player

import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerViewEx
import com.mivetia.android.core.ui.common_recycler_layout.ViewObjectStateListener
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

/**
 * Construction wires everything at once, so the adapter should already be set on recyclerView: the
 * data observer and the item listener are attached through recyclerView.adapter?. and are skipped
 * when it is null at that moment.
 */
class VideoAutoPlayController(owner: LifecycleOwner, recyclerView: CommonRecyclerViewEx, indexListener: ((Int) -> Unit)?) {

    companion object {
        /**
         * Consulted by every PatchProxy.proxy call in this class; when it supplies a replacement,
         * proxy reports isSupported and the method returns right after, skipping its own body.
         */
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val recyclerView: CommonRecyclerViewEx
    /**
     * The only target that has been told to play; null when nothing plays.
     */
    private var currentTarget: AutoPlayTarget? = null
    /**
     * Iteration order matters: on equal visibility the later entry wins in updateCurrentTarget.
     */
    private val targets: MutableList<AutoPlayTarget> = mutableListOf()
    private var minOffset: Int = Int.MAX_VALUE
    private val indexListener: ((Int) -> Unit)?
    private var currentIndex: Int = -1
    private var visibleRange: Pair<Int, Int> = Pair(0, 0)


    /**
     * 添加一个可发起自动播放的目标
     * @param target
     */
    fun addTarget(target: AutoPlayTarget) {
        // Every exit path closes this AppMethodBeat.i with a matching o call, including the early
        // return after a patched proxy; the same pairing holds in every method below.
        AppMethodBeat.i(15866)
        if (PatchProxy.proxy(arrayOf(target), this, changeQuickRedirect, false, 2048, arrayOf(
                AutoPlayTarget::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15866)
            return
        }
        // No duplicate check, so adding the same target twice keeps two entries.
        targets.add(target)
        AppMethodBeat.o(15866)
    }

    /**
     * 移除一个可发起自动播放的目标
     * @param target
     */
    fun removeTarget(target: AutoPlayTarget) {
        AppMethodBeat.i(15867)
        if (PatchProxy.proxy(arrayOf(target), this, changeQuickRedirect, false, 2049, arrayOf(
                AutoPlayTarget::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(15867)
            return
        }
        // MutableList.remove drops only the first equal entry. If this was currentTarget, it stays
        // current until a later updateCurrentTarget finds another target or an empty list.
        targets.remove(target)
        AppMethodBeat.o(15867)
    }

    /**
     * Returns the same instance that init adds, which lets ON_DESTROY remove it again.
     */
    fun getScrollListener(): RecyclerView.OnScrollListener {
        return scrollListener
    }

    /**
     * 监听滑动事件
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
            AppMethodBeat.i(15887)
            if (PatchProxy.proxy(arrayOf(view, newState), this, changeQuickRedirect, false, 2071,
                    arrayOf(RecyclerView::class.java, Integer.TYPE), Void.TYPE).isSupported) {
                AppMethodBeat.o(15887)
                return
            }
            // Only a settled scroll re-evaluates, so the target is not switched during a drag or
            // fling; the call is direct, not posted.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateCurrentTarget()
            }
            AppMethodBeat.o(15887)
        }

        override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
            AppMethodBeat.i(15888)
            if (PatchProxy.proxy(arrayOf(view, dx, dy), this, changeQuickRedirect, false, 2072,
                    arrayOf(RecyclerView::class.java, Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
                AppMethodBeat.o(15888)
                return
            }
            super.onScrolled(view, dx, dy)
            //没有位移时重新检查播放目标
            if (dx == 0 && dy == 0) {
                // RecyclerView also dispatches onScrolled with zero deltas after a layout pass, so
                // this catches visibility changes that no finger scroll caused; posting lets the
                // new layout finish first.
                postCheck()
            }
            AppMethodBeat.o(15888)
        }
    }

    /**
     * 更新播放对象
     */
    private val selectRunnable: Runnable = object : Runnable {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // Held as a single instance so ON_DESTROY can cancel pending posts with removeCallbacks.
        override fun run() {
            AppMethodBeat.i(15880)
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2064, arrayOf(),
                    Void.TYPE).isSupported) {
                AppMethodBeat.o(15880)
                return
            }
            updateCurrentTarget()
            AppMethodBeat.o(15880)
        }

    }

    /**
     * 网络变化后延迟检查网络连接
     */
    private val networkListener = object : NetworkUtils.NetworkChangeListener {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        override fun onNetworkChanged(info: NetworkInfo?) {
            AppMethodBeat.i(15885)
            if (PatchProxy.proxy(arrayOf(info), this, changeQuickRedirect, false, 2069, arrayOf(
                    NetworkInfo::class.java), Void.TYPE).isSupported) {
                AppMethodBeat.o(15885)
                return
            }
            // Waits 2000 ms after a change, then queries the mobile connection, and the wifi
            // connection only if mobile is not connected.
            recyclerView?.postDelayed(object : Runnable {
                var changeQuickRedirect: ChangeQuickRedirect? = null

                override fun run() {
                    AppMethodBeat.i(15886)
                    if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2070, arrayOf(),
                            Void.TYPE).isSupported) {
                        AppMethodBeat.o(15886)
                        return
                    }
                    if (!checkMobileConnected()) {
                        checkWifiConnected()
                    }
                    AppMethodBeat.o(15886)
                }
            }, 2000)
            AppMethodBeat.o(15885)
        }
    }


    /**
     * 适配器数据改变监听
     */
    private val dataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // Only inserts and full changes trigger a check here; removals, moves and range updates do
        // not.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            AppMethodBeat.i(15883)
            if (PatchProxy.proxy(arrayOf(positionStart, itemCount), this, changeQuickRedirect, false, 2067,
                    arrayOf(Integer.TYPE, Integer.TYPE), Void.TYPE).isSupported) {
                AppMethodBeat.o(15883)
                return
            }
            postCheck()
            AppMethodBeat.o(15883)
        }

        override fun onChanged() {
            AppMethodBeat.i(15884)
            if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2068, arrayOf(),
                    Void.TYPE).isSupported) {
                AppMethodBeat.o(15884)
                return
            }
            postCheck()
            AppMethodBeat.o(15884)
        }
    }

    init {
        AppMethodBeat.i(15875)
        this.recyclerView = recyclerView
        this.indexListener = indexListener
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                AppMethodBeat.i(15879)
                if (PatchProxy.proxy(arrayOf(source, event), this, changeQuickRedirect, false, 2063, arrayOf(
                        LifecycleOwner::class.java, Lifecycle.Event::class.java),
                        Void.TYPE).isSupported) {
                    AppMethodBeat.o(15879)
                    return
                }
                // Removing itself inside the callback detaches the observer once cleanup has run.
                // The scroll and network listeners are removed here as well.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    currentTarget = null
                    targets.clear()
                    this@VideoAutoPlayController.recyclerView?.removeCallbacks(selectRunnable)
                    this@VideoAutoPlayController.recyclerView.removeOnScrollListener(getScrollListener())
                    owner.lifecycle.removeObserver(this)
                    NetworkUtils.removeListener(networkListener)
                }
                AppMethodBeat.o(15879)
            }

        })
        // Registered only if the adapter exists at construction; a later adapter never receives
        // this observer.
        recyclerView.adapter?.registerAdapterDataObserver(dataObserver)
        this.recyclerView.addOnScrollListener(scrollListener)
        registerItemCallbacks()
        NetworkUtils.addListener(networkListener)
        AppMethodBeat.o(15875)
    }

    private fun registerItemCallbacks() {
        AppMethodBeat.i(15868)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2051, arrayOf(),
                Void.TYPE).isSupported) {
            AppMethodBeat.o(15868)
            return
        }
        // Every view object the adapter adds or removes passes through here, and only those that
        // implement AutoPlayTarget change targets.
        recyclerView.adapter?.setListener(object : ViewObjectStateListener {
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun onItemAdded(viewObject: ViewObject<*>) {
                AppMethodBeat.i(15881)
                if (PatchProxy.proxy(arrayOf(viewObject), this, changeQuickRedirect, false, 2065,
                        arrayOf(ViewObject::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(15881)
                    return
                }
                if (viewObject is AutoPlayTarget) {
                    addTarget(viewObject)
                }
                AppMethodBeat.o(15881)
            }

            override fun onItemRemoved(viewObject: ViewObject<*>) {
                AppMethodBeat.i(15882)
                if (PatchProxy.proxy(arrayOf(viewObject), this, changeQuickRedirect, false, 2066,
                        arrayOf(ViewObject::class.java), Void.TYPE).isSupported) {
                    AppMethodBeat.o(15882)
                    return
                }
                if (viewObject is AutoPlayTarget) {
                    removeTarget(viewObject)
                }
                AppMethodBeat.o(15882)
            }
        })
        AppMethodBeat.o(15868)
    }

    /**
     * 条目可见状态发生变化的时候检查
     */
    private fun postCheck() {
        AppMethodBeat.i(15869)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2052, arrayOf(),
                Void.TYPE).isSupported) {
            AppMethodBeat.o(15869)
            return
        }
        // Deferring to the view's message queue lets the pending layout finish, so container
        // rectangles are current when measured. Each call queues another run.
        recyclerView.post(selectRunnable)
        AppMethodBeat.o(15869)
    }

    /**
     * 更新播放对象
     */
    fun updateCurrentTarget() {
        AppMethodBeat.i(15870)
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 2053, arrayOf(),
                Void.TYPE).isSupported) {
            AppMethodBeat.o(15870)
            return
        }

        //找到可见范围合适的播放视频项
        if (targets.size > 0 && (recyclerView.adapter?.dataList?.size ?: -1) > 0) {
            // Stays 0 if the adapter is null when the index is looked up.
            var targetAt = 0//播放目标在列表中的位置
            var targetView: AutoPlayTarget? = null//找到的播放目标
            var targetVisibilityMaxPer = 0.0 //找到的播放目标的最大可见范围百分比
            val displayRect = Rect()
            recyclerView.getGlobalVisibleRect(displayRect)
            for (item in targets) {
                val per = computeVisibleRatio(item, displayRect)
                //最少显示高度在50%以上
                if (per >= 0.5) {
                    // This reduces to per >= targetVisibilityMaxPer, so ties go to the later
                    // entry: ratios 0.6, 0.9, 0.9 select the third target. Ratios 0.4 and 0.45
                    // select none, and currentTarget then keeps playing unchanged.
                    if ((null != targetView && per >= targetVisibilityMaxPer) || null == targetView) {
                        targetView = item
                        targetVisibilityMaxPer = per
                    }
                }
            }
            if (targetView != null) {
                // Re-selecting the current target does nothing, so play is not re-issued on every
                // check.
                if (targetView != currentTarget) {
                    currentTarget?.stop()
                    currentTarget = targetView
                    // Targets passed to addTarget must also be ViewObject instances, since this
                    // cast would otherwise throw.
                    recyclerView.adapter?.let { targetAt = it.indexOfObject(currentTarget as ViewObject<*>) }
                    targetView.play()
                    notifyIndexChanged(targetAt)
                }
            }
            AppMethodBeat.o(15870)
            return
        }
        //没有可播放的条目，停止当前播放
        currentTarget?.stop()
        currentTarget = null
        AppMethodBeat.o(15870)
    }

    private fun notifyIndexChanged(index: Int) {
        AppMethodBeat.i(15871)
        if (PatchProxy.proxy(arrayOf(index), this, changeQuickRedirect, false, 2054, arrayOf(
                Integer.TYPE), Void.TYPE).isSupported) {
            AppMethodBeat.o(15871)
            return
        }
        // Repeated notifications for the same position are dropped until resetIndex sets it back
        // to -1.
        if (currentIndex == index) {
            AppMethodBeat.o(15871)
            return
        }

        currentIndex = index
        indexListener?.invoke(currentIndex)
        AppMethodBeat.o(15871)
    }

    /**
     * After this, the next selection is reported even when it lands on the previous position.
     */
    fun resetIndex() {
        currentIndex = -1
    }

    /**
     * 计算播放条目区域和在列表中可见范围的比列
     * @param target
     * @param displayRect
     * @return 可见高度与条目高度的比例，数字越大表示可见的高度范围越大
     */
    private fun computeVisibleRatio(target: AutoPlayTarget?, displayRect: Rect): Double {
        AppMethodBeat.i(15872)
        val proxy = PatchProxy.proxy(arrayOf(target, displayRect), this, changeQuickRedirect, false, 2057,
                arrayOf(AutoPlayTarget::class.java, Rect::class.java), Double::class.java)
        if (proxy.isSupported) {
            AppMethodBeat.o(15872)
            return proxy.result as Double
        } else {
            //计算Item视图实际可见高度的范围
            val viewContainer = target?.getContainer()
            // A hidden or detached container scores 0.0, so it can never pass the 0.5 threshold.
            if (viewContainer != null && viewContainer.isShown && viewContainer.isAttachedToWindow) {
                //获取view 在屏幕上可见的区域
                val globalRect = Rect()
                viewContainer.getGlobalVisibleRect(globalRect)
                // When the item reaches past the bottom of the list area, visible height is
                // measured from its top to that bottom; otherwise from its top (or the list top,
                // when it starts above it) to its bottom. For example, list bottom 1000 and item
                // top 700 give 300.
                val visibleHeight = if (globalRect.bottom >= displayRect.bottom) (displayRect.bottom - globalRect.top) * 1.0f else (globalRect.bottom - Math.max(globalRect.top, displayRect.top)) * 1.0f
                // Continuing the example above, a container 400 px tall with 300 px visible gives
                // 0.75, which qualifies; a fully visible item gives 1.0.
                val ret = visibleHeight.toDouble() / viewContainer.height
                AppMethodBeat.o(15872)
                return ret
            }
            AppMethodBeat.o(15872)
        }
        // Also the result for a null target or one without a container.
        return 0.0
    }

    /**
     * 判断移动网络是否连接
     */
    private fun checkMobileConnected(): Boolean {
        AppMethodBeat.i(15873)
        val proxy = PatchProxy.proxy(arrayOf(), this,
                changeQuickRedirect, false, 2061, arrayOf(), Boolean::class.java)
        if (proxy.isSupported) {
            AppMethodBeat.o(15873)
            return (proxy.result as Boolean)
        }
        try {
            // getNetworkInfo is asked for one transport type only; a null info counts as not
            // connected.
            val connectivityManager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            val ret = netInfo != null && netInfo.isConnected
            AppMethodBeat.o(15873)
            return ret
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // On any exception while querying, connectivity is reported as true.
        val ret = true
        AppMethodBeat.o(15873)
        return ret
    }

    /**
     * 判断wifi是否连接
     */
    private fun checkWifiConnected(): Boolean {
        AppMethodBeat.i(15874)
        val proxy = PatchProxy.proxy(arrayOf(), this,
                changeQuickRedirect, false, 2062, arrayOf(), Boolean::class.java)
        if (proxy.isSupported) {
            AppMethodBeat.o(15874)
            return (proxy.result as Boolean)
        }
        try {
            val connectivityManager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val ret = netInfo != null && netInfo.isConnected
            AppMethodBeat.o(15874)
            return ret
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // As with the mobile check, an exception yields true.
        val ret = true
        AppMethodBeat.o(15874)
        return ret
    }

}
