package com.mivetia.android.biz.login.event

import com.mivetia.android.core.event2.Event

/**
 * Posted on the event bus under its code (0) when a sign-in ends; isLoggedIn tells whether the
 * user is now signed in.
 */
class LoginEvent(code: Int, val isLoggedIn: Boolean) : Event(code)
