/*
 * Implements DotExposureReporter: it hands out a list exposure handler and sends two kinds of
 * single exposure events, one for push notices and one for web pages. Each send builds a parameter
 * map and wraps ExposureParamFactory's result in an Observable. The chain then sets the result's
 * type, turns it into track params through O2OReporter, posts them with ReachTrackApi, ignores the
 * returned strings and prints any error. The push and web chains use separate helper objects in
 * the companion, each with its own changeQuickRedirect, so PatchProxy can redirect either chain
 * step by step.
 */
package com.mivetia.android.biz.feed.statistics

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.stat.o2o.O2OReporter
import com.mivetia.android.core.stat.o2o.model.O2OExposureParam
import com.mivetia.android.core.stat.o2o.reach.ReachTrackApi
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.DotExposureReporter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

class FeedStatisticsReporter : DotExposureReporter {
    /**
     * Returns a new ItemExposureTracker on each call, passing the layout and both strings through
     * unchanged, nulls included, unless PatchProxy handles the call first.
     */
    override fun getListDotHandler(
        listLayout: CommonRecyclerLayout?,
        sourceHead: String?,
        pageSourceTitle: String?
    ): ExposureListener? {
        val proxyResult = PatchProxy.proxy(arrayOf(listLayout, sourceHead, pageSourceTitle), this, changeQuickRedirect, false, 2220, arrayOf(CommonRecyclerLayout::class.java, String::class.java, String::class.java), ExposureListener::class.java)
        if (proxyResult.isSupported) {
            return proxyResult.result as ExposureListener?
        } else {
            return ItemExposureTracker(
                listLayout,
                sourceHead,
                pageSourceTitle
            )
        }
    }

    /**
     * The report runs on the IO scheduler without blocking the caller. The Disposable returned by
     * subscribe is dropped, so nothing here cancels the report, and failures only reach
     * ThrowablePrinter.
     */
    override fun dotMessageExpose(eid: String?, title: String?) {
        if (PatchProxy.proxy(arrayOf(eid, title), this, changeQuickRedirect, false, 2221, arrayOf(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        } else {
            // The map does not accept null values, so a null title is stored as an empty string.
            // The queue name and candidate key are fixed strings for this push-notice path.
            val param = mutableMapOf<String, Any>()
            param["rec_queue_name"] = "auto-push-queue"
            param["candidate_key"] = "yiyi_mini_video:queue:type=pushnotice:ordering=updatetime"
            param["title"] = title ?: ""
            param["frompath"] = "push"
            // fromRawFields runs right here on the calling thread, because just() takes a value
            // that is already built. subscribeOn only moves the type setting, the mapping and the
            // request subscription onto the IO scheduler. Any exception in those steps, including
            // a failed cast, goes to ThrowablePrinter rather than to the caller.
            Observable.just(ExposureParamFactory.fromRawFields(eid, "push_notice", "notice", param))
                .doOnNext(ExposureTypeSetter)
                .map(ExposureParamMapper(eid))
                .flatMap(TrackReachFunction)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .subscribe(IgnoreStringConsumer, ThrowablePrinter)
        }
    }

    /**
     * Same pipeline as dotMessageExpose, but it uses the web helper objects and h5 values in the
     * raw fields. The type is still set to 1, and errors are still only printed.
     */
    override fun dotWebViewExpose(eid: String?, title: String?) {
        if (PatchProxy.proxy(arrayOf(eid, title), this, changeQuickRedirect, false, 2222, arrayOf(String::class.java, String::class.java), Void.TYPE).isSupported) {
            return
        } else {

            // Only rec_queue_name and candidate_key differ from the push map; title and frompath
            // are filled the same way.
            val param = mutableMapOf<String, Any>()
            param["rec_queue_name"] = "cms-push-queue"
            param["candidate_key"] = "yiyi_mini_video:queue:type=pushh5:ordering=updatetime"
            param["title"] = title ?: ""
            param["frompath"] = "push"
            Observable.just(ExposureParamFactory.fromRawFields(eid, "h5", "h5", param))
                .doOnNext(WebExposureTypeSetter)
                .map(WebExposureParamMapper(eid))
                .flatMap(WebTrackReachFunction)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .subscribe(IgnoreWebStringConsumer, WebThrowablePrinter)
        }
    }


    companion object {
        /**
         * First step of the push chain. It casts the emitted item to O2OExposureParam and sets its
         * type in place, so the same object flows on to ExposureParamMapper.
         */
        internal object ExposureTypeSetter : Consumer<Any> {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun accept(param: Any) {
                markExposed(param as O2OExposureParam)
            }

            fun markExposed(param: O2OExposureParam) {
                if (PatchProxy.proxy(arrayOf(param), this, changeQuickRedirect, false, 2223, arrayOf(O2OExposureParam::class.java), Void.TYPE).isSupported) {
                    return
                } else {
                    param.type = 1
                }
            }
        }

        /**
         * Keeps the eid from the dotMessageExpose call and passes it to buildTrackParams together
         * with the param's own eid.
         */
        internal class ExposureParamMapper(private val eid: String?) :
            Function<Any, Any> {
            override fun apply(param: Any): Any {
                return buildParams(param as O2OExposureParam)
            }

            /**
             * Unless PatchProxy handles the call, the map returned by O2OReporter.buildTrackParams
             * is the item the chain passes on to TrackReachFunction.
             */
            fun buildParams(param: O2OExposureParam): Map<String, String> {
                val proxyResult = PatchProxy.proxy(arrayOf(param), this, changeQuickRedirect, false, 2224, arrayOf(O2OExposureParam::class.java), Map::class.java)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Map<String, String>
                } else {
                    return O2OReporter.buildTrackParams(
                        eid,
                        param.eid,
                        param
                    )
                }
            }

            companion object {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null

            }


        }

        /**
         * Turns each track map into the Observable from ReachTrackApi. Because it is used through
         * flatMap, every String that Observable emits goes on to IgnoreStringConsumer, and any
         * error it raises goes to ThrowablePrinter.
         */
        internal object TrackReachFunction : Function<Any, Observable<String>> {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun apply(param: Any): Observable<String> {
                return reportTrack(param as Map<String, String>)
            }

            fun reportTrack(param: Map<String, String>): Observable<String> {
                val proxyResult = PatchProxy.proxy(arrayOf(param), this, changeQuickRedirect, false, 2225, arrayOf(Map::class.java), Observable::class.java)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Observable<String>
                } else {
                    return ReachTrackApi.create().reachTrack(param)
                }
            }

        }

        /**
         * Receives each String from the request and discards it.
         */
        internal object IgnoreStringConsumer : Consumer<Any> {
            override fun accept(urlModel: Any) {
                consumeString(urlModel as String)
            }

            fun consumeString(urlModel: String) {
            }
        }

        /**
         * Error callback for the push chain. It casts the error to Throwable and prints the stack
         * trace, so a failed report is neither retried nor passed back to the caller.
         */
        internal object ThrowablePrinter : Consumer<Any> {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun accept(throwable: Any) {
                printError(throwable as Throwable)
            }

            fun printError(obj: Throwable) {
                if (PatchProxy.proxy(arrayOf(obj), this, changeQuickRedirect, false, 2226, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                    return
                } else {
                    obj.printStackTrace()
                }
            }

        }

        /**
         * Web counterpart of ExposureTypeSetter. It has its own changeQuickRedirect, so
         * redirecting this step leaves the push chain untouched.
         */
        internal object WebExposureTypeSetter : Consumer<Any> {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun accept(param: Any) {
                markWebExposed(param as O2OExposureParam)
            }

            fun markWebExposed(param: O2OExposureParam) {
                if (PatchProxy.proxy(arrayOf(param), this, changeQuickRedirect, false, 2227, arrayOf(O2OExposureParam::class.java), Void.TYPE).isSupported) {
                    return
                } else {
                    param.type = 1
                }
            }
        }

        /**
         * Web counterpart of ExposureParamMapper: it keeps the dotWebViewExpose eid and passes it,
         * along with the param's eid, to buildTrackParams.
         */
        internal class WebExposureParamMapper(private val eid: String?) :
            Function<Any, Any> {
            override fun apply(param: Any): Any {
                return buildWebParams(param as O2OExposureParam)
            }

            fun buildWebParams(param: O2OExposureParam): Map<String, String> {
                val proxyResult = PatchProxy.proxy(arrayOf(param), this, changeQuickRedirect, false, 2228, arrayOf(O2OExposureParam::class.java), Map::class.java)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Map<String, String>
                } else {
                    return O2OReporter.buildTrackParams(
                        eid,
                        param.eid,
                        param
                    )
                }
            }

            companion object {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null

            }
        }

        /**
         * Web counterpart of TrackReachFunction. It posts each web track map through ReachTrackApi
         * and flattens the returned Strings into the chain.
         */
        internal object WebTrackReachFunction : Function<Any, Observable<String>> {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun apply(param: Any): Observable<String> {
                return reportWebTrack(param as Map<String, String>)
            }

            fun reportWebTrack(param: Map<String, String>): Observable<String> {
                val proxyResult = PatchProxy.proxy(arrayOf(param), this, changeQuickRedirect, false, 2229, arrayOf(Map::class.java), Observable::class.java)
                if (proxyResult.isSupported) {
                    return proxyResult.result as Observable<String>
                } else {
                    return ReachTrackApi.create().reachTrack(param)
                }
            }
        }

        /**
         * Discards each String from the web report, the same way IgnoreStringConsumer does.
         */
        internal object IgnoreWebStringConsumer : Consumer<Any> {
            override fun accept(urlModel: Any) {
                consumeWebString(urlModel as String)
            }

            fun consumeWebString(urlModel: String) {
            }
        }

        /**
         * Only prints errors from the web chain; nothing is retried.
         */
        internal object WebThrowablePrinter : Consumer<Any> {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null

            override fun accept(throwable: Any) {
                printWebError(throwable as Throwable)
            }

            fun printWebError(obj: Throwable) {
                if (PatchProxy.proxy(arrayOf(obj), this, changeQuickRedirect, false, 2230, arrayOf(Throwable::class.java), Void.TYPE).isSupported) {
                    return
                } else {
                    obj.printStackTrace()
                }
            }

        }

        /**
         * Read only by getListDotHandler, dotMessageExpose and dotWebViewExpose. The nested
         * helpers declare and read their own changeQuickRedirect fields instead.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
