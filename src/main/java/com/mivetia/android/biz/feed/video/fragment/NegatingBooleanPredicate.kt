/*
 * RxJava Predicate that inverts its Boolean input, so in a filter only false values pass. test
 * delegates to negate, which a Robust patch may override.
 */
package com.mivetia.android.biz.feed.video.fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import io.reactivex.rxjava3.functions.Predicate

object NegatingBooleanPredicate : Predicate<Boolean> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun test(t: Boolean): Boolean {
        AppMethodBeat.i(16881)
        val n = negate(t)
        AppMethodBeat.o(16881)
        return n
    }

    fun negate(t: Boolean): Boolean {
        AppMethodBeat.i(16882)
        val result = PatchProxy.proxy(arrayOf<Any?>(t), this, changeQuickRedirect, false, 2786,
            arrayOf<Class<*>>(Boolean::class.javaObjectType), Boolean::class.javaPrimitiveType)
        // A supported patch supplies the answer, cast to Boolean, and the inversion below is
        // skipped.
        if (result.isSupported) {
            val patched = result.result as Boolean
            AppMethodBeat.o(16882)
            return patched
        }
        // Example: true gives false, dropping the value from a filter, while false gives true,
        // keeping it.
        val b = !t
        AppMethodBeat.o(16882)
        return b
    }
}
