/*
 * Holds one mutable cold-start counter in a singleton, starting at 0.
 */
package com.mivetia.android.biz.state

object ColdStartState {

    var count = 0
}
