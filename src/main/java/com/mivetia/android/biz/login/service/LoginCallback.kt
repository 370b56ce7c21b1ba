/*
 * Reports only whether a login attempt succeeded or failed, carrying no result data.
 */
package com.mivetia.android.biz.login.service

interface LoginCallback {
    fun onSuccess()
    fun onFailure()
}
