/*
 * Declares one callback that receives the Application object to initialize against.
 */
package com.mivetia.android.core.router

import android.app.Application

interface ApplicationInitializer {

    fun onApplicationInit(application: Application)

}
