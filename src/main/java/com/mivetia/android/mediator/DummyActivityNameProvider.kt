/*
 * Contract with one method returning a non-null activity name string.
 */
package com.mivetia.android.mediator

interface DummyActivityNameProvider {
    fun getDummyActivityName(): String
}
