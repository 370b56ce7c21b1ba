/*
 * Runs a fixed chain of prompt steps for one position and reports whether any of them showed
 * something. Four PermissionRequester steps are created once. showDialog re-sorts them by request
 * code, concatenates the Observables from each step's requestPermission, subscribes on the IO
 * scheduler, keeps the first true value and otherwise emits false. shownFlags records per position
 * that a prompt was shown, and a flagged position returns false straight away on later calls.
 */
package com.mivetia.android.biz.dialog

import android.app.Activity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.state.ColdStartState
import com.mivetia.android.core.ui.dialog.PermissionRequester
import com.mivetia.android.core.upgrade.AlternateUpgradeStep
import com.mivetia.android.core.upgrade.UpgradeStep
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate

/**
 * 对话框顺序管理器，用于处理多个对话框的显示顺序和逻辑
 * 实现了对话框的优先级排序和显示条件控制
 */
class DialogSequence {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    // 存储所有对话框的列表
    private val dialogs = ArrayList<PermissionRequester>()
    // 记录每个位置的对话框是否已显示
    private val shownFlags = arrayOf<Boolean>(false, false, false)

    /**
     * Insertion order matters only for steps with equal request codes. sortWith is a stable sort,
     * so ties keep the order added here, and the list stays sorted in place between calls.
     */
    init {
        AppMethodBeat.i(15096)
        // 初始化对话框列表
        dialogs.add(
            AlternateUpgradeStep(0, 3)
        )
        dialogs.add(DelayedPromptStrategy())
        dialogs.add(
            UpgradeStep(
                0,
                0
            )
        )
        dialogs.add(
            ImmediatePromptStrategy(0)
        )
        AppMethodBeat.o(15096)
    }

    /**
     * 显示指定位置的对话框
     * @param activity 当前Activity
     * @param position 要显示的对话框位置
     * @return 返回一个Observable，表示对话框的显示结果
     */
    fun showDialog(activity: Activity?, position: Int): Observable<Boolean> {
        AppMethodBeat.i(15095)
        // When PatchProxy handles the call, its result is cast to Observable<Boolean> and returned
        // without touching dialogs or shownFlags.
        val proxyResult = PatchProxy.proxy(
            arrayOf(activity, position),
            this,
            changeQuickRedirect,
            false,
            1554,
            arrayOf(Activity::class.java, Int::class.javaPrimitiveType),
            Observable::class.java
        )
        if (proxyResult.isSupported) {
            val jVar =
                (proxyResult.result as Observable<Boolean>)
            AppMethodBeat.o(15095)
            return jVar
        }
        // A null activity yields a single false without sorting or reading the flags.
        if (activity == null) {
            val b = Observable.just(false)
            AppMethodBeat.o(15095)
            return b
        }
        // 按优先级排序对话框
        dialogs.sortWith(PriorityComparator.instance)
        // 如果该位置的对话框已经显示过，直接返回false
        if (shownFlags[position]) {
            // shownFlags has three slots, so position must be 0 to 2. Any other value throws at
            // the index check above.
            val b2 = Observable.just(false)
            AppMethodBeat.o(15095)
            return b2
        }
        // 按优先级依次显示对话框
        var result = dialogs[0].requestPermission(activity, position)
        // Every step's requestPermission is called here, on the calling thread, while the chain is
        // built; only the subscription is moved to IO below.
        val size = dialogs.size
        for (i2 in 1 until size) {
            // concatWith subscribes to each next step only after the previous one completes. For
            // example, with steps sorted by codes 3, 1 and 0, the code-3 step runs first. Once the
            // first true passes the filter, firstElement disposes the rest of the chain, so later
            // steps do not run.
            result = result.concatWith(dialogs[i2].requestPermission(activity, position))
        }
        // 处理对话框显示结果
        val s0 = result.subscribeOn(ThreadSchedulers.getIoScheduler())
            .filter(ShownFilter.instance)
            .firstElement().toObservable()
            .doOnNext(object : Consumer<Boolean> {
                // Separate from DialogSequence.changeQuickRedirect; only markShown consults it.
                var changeQuickRedirect: ChangeQuickRedirect? = null
                override fun accept(success: Boolean) {
                    AppMethodBeat.i(15104)
                    markShown(success)
                    AppMethodBeat.o(15104)
                }

                /**
                 * 标记对话框已显示
                 * @param success 是否显示成功
                 */
                fun markShown(success: Boolean?) {
                    AppMethodBeat.i(15105)
                    if (PatchProxy.proxy(
                            arrayOf(
                                success
                            ),
                            this,
                            changeQuickRedirect,
                            false,
                            1557,
                            arrayOf(Boolean::class.javaObjectType),
                            Void.TYPE
                        ).isSupported
                    ) {
                        AppMethodBeat.o(15105)
                        return
                    }
                    // The flag is set only when position equals ColdStartState.count. For any
                    // other position a shown prompt leaves the flag false, and the same position
                    // can run the chain again.
                    if (position == ColdStartState.count) {
                        shownFlags[position] = true
                    }
                    AppMethodBeat.o(15105)
                }
            })
        val booleanValue = false
        // firstElement completes empty when no step emitted true, and defaultIfEmpty turns that
        // into a single false. On normal completion the subscriber therefore receives exactly one
        // Boolean.
        val observable = s0.defaultIfEmpty(booleanValue)
        AppMethodBeat.o(15095)
        return observable
    }

    /**
     * 对话框优先级比较器
     * 通过请求码的大小来决定对话框的优先级
     */
    private class PriorityComparator : Comparator<PermissionRequester?> {
        override fun compare(
            requester1: PermissionRequester?,
            requester2: PermissionRequester?
        ): Int {
            AppMethodBeat.i(15098)
            val priority: Int = comparePriority(requester1, requester2)
            AppMethodBeat.o(15098)
            return priority
        }

        /**
         * 比较两个对话框的优先级
         * @param requester1 第一个对话框
         * @param requester2 第二个对话框
         * @return requester2 与 requester1 的请求码之差，使请求码大的对话框排在前面
         */
        private fun comparePriority(
            requester1: PermissionRequester?,
            requester2: PermissionRequester?
        ): Int {
            AppMethodBeat.i(15099)
            val proxyResult = PatchProxy.proxy(
                arrayOf(requester1, requester2),
                this,
                changeQuickRedirect,
                false,
                1555,
                arrayOf(
                    PermissionRequester::class.java,
                    PermissionRequester::class.java
                ),
                Int::class.javaPrimitiveType
            )
            if (proxyResult.isSupported) {
                val intValue =
                    (proxyResult.result as Int)
                AppMethodBeat.o(15099)
                return intValue
            }
            // Example: requester1 with code 0 and requester2 with code 3 gives 3 - 0 = 3, a
            // positive result, so requester2 sorts before requester1. Both arguments are
            // dereferenced with !!, so a null element throws.
            val i = requester2!!.getRequestCode() - requester1!!.getRequestCode()
            AppMethodBeat.o(15099)
            return i
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
            /**
             * Single shared instance; the comparator keeps no state.
             */
            val instance: PriorityComparator = PriorityComparator()
        }
    }

    /**
     * 对话框显示结果过滤器
     * 用于过滤对话框的显示结果
     */
    private class ShownFilter : Predicate<Boolean> {
        override fun test(`object`: Boolean): Boolean {
            AppMethodBeat.i(15101)
            val test: Boolean = passThrough(`object`)
            AppMethodBeat.o(15101)
            return test
        }

        /**
         * 直接返回传入的结果
         * @param success 对话框显示结果
         * @return 原始结果
         */
        private fun passThrough(success: Boolean): Boolean {
            AppMethodBeat.i(15102)
            val proxyResult = PatchProxy.proxy(
                arrayOf(success),
                this,
                changeQuickRedirect,
                false,
                1556,
                arrayOf(Boolean::class.javaObjectType),
                Boolean::class.javaObjectType
            )
            if (proxyResult.isSupported) {
                val booleanValue =
                    (proxyResult.result as Boolean)
                AppMethodBeat.o(15102)
                return booleanValue
            }
            // The value is returned unchanged, so the filter in showDialog drops every false and
            // lets only true through.
            val booleanValue2: Boolean = success
            AppMethodBeat.o(15102)
            return booleanValue2
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
            /**
             * Single shared instance used by the filter in showDialog.
             */
            val instance: ShownFilter = ShownFilter()
        }
    }
}
