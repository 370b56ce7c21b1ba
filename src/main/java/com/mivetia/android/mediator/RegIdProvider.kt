/*
 * Contract with one method returning the regid, which may be null.
 */
package com.mivetia.android.mediator

/**
* regid 处理
*/
interface RegIdProvider {
    fun getRegId(): String?
}
