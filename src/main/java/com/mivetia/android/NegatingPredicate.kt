/*
 * Keeps only false values in checkDialog's stream; non-Boolean input throws on cast.
 */
package com.mivetia.android

import io.reactivex.rxjava3.functions.Predicate

object NegatingPredicate : Predicate<Any> {
    @Throws(Exception::class)
    override fun test(o: Any): Boolean = (o as Boolean).let { !it }
}
