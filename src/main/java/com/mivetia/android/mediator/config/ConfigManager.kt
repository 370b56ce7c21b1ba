/*
 * Loads remote config and configures social sharing; the two functions are independent.
 */
package com.mivetia.android.mediator.config

import com.dranolio.reading.social.AppConfig
import com.dranolio.reading.social.ConfigHolder
import com.google.gson.JsonParser
import com.mivetia.android.core.net.NetworkClient
import com.mivetia.android.core.utils.executor.ThreadSchedulers

/**
 * Loads the app's remote config from the server into RemoteConfigStore, and hands the social SDK
 * its app keys.
 */
object ConfigManager {

    /**
     * The request runs on the IO scheduler and applyConfig runs on that thread too. Null or empty
     * data ends the chain with nothing applied. A string that isn't a JSON object fails in
     * asJsonObject and reaches the error printer. The returned disposable is dropped, so the
     * request can't be cancelled here.
     */
    fun fetchConfigs() {
        // The server sends the config as one JSON string; applyConfig stores the keys it knows.
        NetworkClient.getService().getAndroidConfig("android_app_config")
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .filter { !it.data.isNullOrEmpty() }
            .map { JsonParser.parseString(it.data).asJsonObject }
            .subscribe({ RemoteConfigStore.applyConfig(it) }, { it.printStackTrace() })
    }

    /**
     * Puts one AppConfig holding the keys for all three share platforms into ConfigHolder.
     */
    fun initSocialSdk() {
        ConfigHolder.setConfig(
            AppConfig.getInstance()
                .setAppInfo("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_KEY", "", "snsapi_userinfo", "com.mivetia.android", "")
                .setQqInfo("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
                .setWeiboInfo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "")
        )
    }
}
