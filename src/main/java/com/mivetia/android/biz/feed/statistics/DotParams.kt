/*
 * Holds the fields of one exposure event and, since the constructor is private, is filled in one
 * of two ways: by fromVideoItem from a VideoItemBean, or by DotParamsBuilder through chained
 * with-calls ending in build. Each of these paths first asks PatchProxy whether
 * changeQuickRedirect handles the call, and if so returns that result instead. Neither path copies
 * the extras map; it is stored by reference.
 */
package com.mivetia.android.biz.feed.statistics

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.mivetia.android.biz.feed.video.bean.VideoItemBean

/**
 * 曝光埋点的参数类
 */
class DotParams private constructor(
    var type: Int = 0,
    var eventId: String? = "",
    var source: String? = "",
    var title: String? = "",
    var traceId: String? = "",
    var docId: String? = "",
    var extras: Map<String, Any?> = mutableMapOf()
) {
    companion object {
        /**
         * Copies title, traceId and docId from the model, and eventId and source from the
         * arguments. type keeps its default 0, and dotMap becomes extras as the same object, so
         * later changes the caller makes to dotMap show up here.
         */
        fun fromVideoItem(model: VideoItemBean, eventId: String?, source: String?, dotMap: Map<String, Any?>): DotParams {
            val proxyResult = PatchProxy.proxy(arrayOf(model, eventId, source, dotMap), this, changeQuickRedirect, false, 2238, arrayOf(VideoItemBean::class.java, String::class.java, String::class.java, Map::class.java), DotParams::class.java)
            if (proxyResult.isSupported) {
                return proxyResult.result as DotParams
            } else {
                return DotParams().apply {
                    this.title = model.title
                    this.traceId = model.traceId
                    this.docId = model.docId
                    this.eventId = eventId
                    this.source = source
                    this.extras = dotMap
                }
            }
        }

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }

    /**
     * Fields that are never set keep 0 or an empty string. Each with-call returns this, and
     * calling the same setter again overwrites the earlier value.
     */
    class DotParamsBuilder {
        private var type: Int = 0
        private var eventId: String? = ""
        private var source: String? = ""
        private var title: String? = ""
        private var traceId: String? = ""
        private var docId: String? = ""
        private var extras: MutableMap<String, Any> = mutableMapOf()

        fun withType(value: Int): DotParamsBuilder {
            this.type = value
            return this
        }

        fun withEventId(value: String?): DotParamsBuilder {
            this.eventId = value
            return this
        }

        fun withSource(value: String?): DotParamsBuilder {
            this.source = value
            return this
        }

        fun withTitle(value: String?): DotParamsBuilder {
            this.title = value
            return this
        }

        fun withTraceId(value: String?): DotParamsBuilder {
            this.traceId = value
            return this
        }

        fun withDocId(value: String?): DotParamsBuilder {
            this.docId = value
            return this
        }

        /**
         * Replaces rather than merges: the map is cleared and then refilled from the argument, so
         * only the last withExtras call counts.
         */
        fun withExtras(mutableMap: Map<String, Any>): DotParamsBuilder {
            val proxyResult = PatchProxy.proxy(arrayOf(mutableMap), this, changeQuickRedirect, false, 2236, arrayOf(Map::class.java), DotParamsBuilder::class.java)
            if (proxyResult.isSupported) {
                return proxyResult.result as DotParamsBuilder
            } else {
                this.extras.clear()
                this.extras.putAll(mutableMap)
                return this
            }
        }

        /**
         * The builder's own extras map goes into the result. A later withExtras on this builder
         * therefore also changes the extras of any DotParams already built from it.
         */
        fun build(): DotParams {
            val proxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2237, arrayOf<Class<*>>(), DotParams::class.java)
            if (proxyResult.isSupported) {
                return proxyResult.result as DotParams
            } else {
                return DotParams(type, eventId, source, title, traceId, docId, extras)
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

    }

}
