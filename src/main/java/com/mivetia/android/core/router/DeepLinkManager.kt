/*
 * Checks outbound links against a host white-list and a package white-list before launching
 * another activity. A web link must be http or https, have a white-listed host, and resolve to an
 * exported activity in a white-listed package. An intent-scheme URI is parsed and its explicit
 * component is cleared, and it is started only if it resolves into a white-listed package. Both
 * lists start empty, so every link is refused until loadWhiteListFromCache fills them.
 * fetchWhiteList pulls JSON from the server, writes it to PrefStore under "deepLinkWhiteList" only
 * when it has changed, and then reloads both lists from that cache.
 */
package com.mivetia.android.core.router

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.mivetia.android.core.R
import com.mivetia.android.core.bean.DeepLinkWhiteListModel
import com.mivetia.android.core.net.NetworkClient
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.prefs.PrefStore
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

/**
 * deeplink管理
 */
object DeepLinkManager {
    /**
     * Holds the white-list JSON under "deepLinkWhiteList"; the loader, the saver and the change
     * check all read or write this one key.
     */
    private val cacheStore = PrefStore()
    /**
     * Entries include the colon and are matched with a case-sensitive startsWith, so "HTTP:x"
     * counts as having no known scheme.
     */
    private val knownSchemes = arrayOf(
        "http:",
        "https:",
        "ftp:",
        "yiyi:",
        "about:",
        "file:",
        "javascript:",
        "inline:",
        "data:"
    )
    fun openWebLink(url: String, activity: Activity): Boolean {
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            return false
        }
        val uri = Uri.parse(url)
        // A URL with no parsable host gets a null host here, which the host check rejects.
        if (!isWhiteListedHost(uri.host)) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        val packageManager = activity.packageManager
        // verify whether this intent can be resolved
        val targetInfo: ResolveInfo? = findTargetActivity(packageManager, intent)
        if (targetInfo == null) {
            return false
        }
        activity.startActivity(intent, getActivityAnimation(activity).toBundle())
        return true
    }


    /**
     * Returns the first exported, white-listed activity in the order PackageManager lists them. It
     * also pins the intent to that package, so the later startActivity cannot be taken by another
     * handler.
     */
    private fun findTargetActivity(packageManager: PackageManager, intent: Intent): ResolveInfo? {
        val targetInfoList = packageManager.queryIntentActivities(intent, 0)
        var targetInfo:ResolveInfo? = null
        for (info in targetInfoList) {
            if (!info.activityInfo.exported) {
                continue
            }
            if (!packageWhiteList.contains(info.activityInfo.packageName)) {
                continue
            }
            intent.setPackage(info.activityInfo.packageName)
            targetInfo = info
            break
        }
        return targetInfo
    }


    /**
     * Leading dots are stripped from each entry, so ".example.com" and "example.com" behave alike:
     * both match "example.com" and "a.example.com", but not "badexample.com". Blank entries are
     * skipped.
     */
    private fun isWhiteListedHost(host: String?): Boolean {
        if (TextUtils.isEmpty(host)) {
            return false
        }
        for (white in hostWhiteList) {
            val domain = white.trim().removePrefix(".")
            if (host == null || domain.isEmpty()) {
                continue
            }
            if (host.equals(domain, ignoreCase = true) ||
                host.endsWith(".$domain", ignoreCase = true)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Opens an intent-scheme url if the activity it resolves to
     * belongs to a package in the white-list.
     */
    fun openIntentUrl(uriString: String, activity: Activity): Boolean {
        var targetActivityExists: Boolean // whether an activity can be fired or not!
        val intent: Intent
        try {
            intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME)
        } catch (e: Throwable) {
            // Any parse failure, malformed syntax included, is reported as "not opened" rather
            // than thrown.
            return false
        }
        // Add BROWSABLE category
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // Clearing the component on the intent and on its selector makes resolution go through
        // intent filters, so the package white-list decides the target instead of a class named in
        // the URI.
        intent.component = null
        val selector = intent.selector
        if (selector != null) {
            selector.addCategory(Intent.CATEGORY_BROWSABLE)
            selector.component = null
        }

        // This is a plain substring test anywhere in the URI string, not a parsed extra.
        if (!uriString.contains("newTask=false")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)   //判断上层是否要求不是新任务栈
        }

        // find an activity that can be fired
        val resolveInfo = activity.packageManager.resolveActivity(intent, 0)
        if (resolveInfo != null) {
            val packageName: String =
                if (resolveInfo.activityInfo != null) resolveInfo.activityInfo.packageName else ""
            // When activityInfo is missing, an empty package name is checked here like any other.
            if (!packageWhiteList.contains(packageName)) {
                return false
            }
            targetActivityExists = try {
                // The requestCode of -1 asks for no result. The call returns false when the
                // current activity is already the best match, and any launch exception also yields
                // false.
                activity.startActivityIfNeeded(
                    intent, -1, getActivityAnimation(activity).toBundle()
                )
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else {
            targetActivityExists = false
        }
        return targetActivityExists
    }

    private fun getActivityAnimation(context: Context): ActivityOptions {
        return ActivityOptions.makeCustomAnimation(
            context,
            R.anim.activity_open_enter,
            R.anim.activity_open_exit
        )
    }

    /**
     * Both lists are replaced as a whole, never merged, each time the cache is loaded.
     */
    private var hostWhiteList: List<String> = emptyList()
    private var packageWhiteList: List<String> = emptyList()
    /**
     * Runs on the IO scheduler and has no observeOn, so the reload and the list assignments happen
     * on that thread. Empty or unchanged payloads stop before the save, and errors only print a
     * stack trace.
     */
    fun fetchWhiteList() {
        //Fetch from server

        NetworkClient.getService().getAndroidConfig("android_deep_link_white_list")
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .map(ResponseDataMapper())
            .filter(NonEmptyPredicate())
            .filter(WhiteListKeyPredicate())
            .doOnNext(WhiteListSaver())
            .subscribe(WhiteListReloader(), FunctionConsumer(StackTracePrinter()))
    }

    /**
     * Load white-list from cache
     */
    fun loadWhiteListFromCache() {
        val deepLinkWhiteListJson = cacheStore.getString("deepLinkWhiteList")
        if (TextUtils.isEmpty(deepLinkWhiteListJson)) {
            return
        }
        val deepLinkWhiteListModel =
            JsonUtils.fromJson(deepLinkWhiteListJson, DeepLinkWhiteListModel::class.java)
        // A list missing from the JSON keeps its previous value, so partial JSON updates only the
        // lists it contains.
        if (deepLinkWhiteListModel.hostList != null) {
            hostWhiteList = deepLinkWhiteListModel.hostList
        }
        if (deepLinkWhiteListModel.packageList != null) {
            packageWhiteList = deepLinkWhiteListModel.packageList
        }
    }

    /**
     * Whether link starts with none of the known schemes
     */
    fun hasNoKnownScheme(link: String): Boolean {
        for (scheme in knownSchemes) {
            if (link.startsWith(scheme)) {
                return false
            }
        }
        return true
    }

    private class ResponseDataMapper : Function<BaseResponse<String>, String> {
        override fun apply(request: BaseResponse<String>): String {
            return request.data
        }
    }

    private class NonEmptyPredicate : Predicate<String> {
        override fun test(request: String): Boolean {
            return !TextUtils.isEmpty(request)
        }
    }

    /**
     * Compares the payload with the cached copy, so an unchanged config is neither rewritten nor
     * reloaded.
     */
    private class WhiteListKeyPredicate : Predicate<String> {
        override fun test(request: String): Boolean {
            return request != cacheStore.getString("deepLinkWhiteList")
        }
    }

    private class WhiteListSaver : Consumer<String> {
        override fun accept(request: String) {
            cacheStore.putString("deepLinkWhiteList", request)
        }
    }

    /**
     * Ignores the emitted value and rereads the cache. This relies on WhiteListSaver in doOnNext
     * having already stored it.
     */
    private class WhiteListReloader : Consumer<String> {
        override fun accept(request: String) {
            loadWhiteListFromCache()
        }
    }

    /**
     * Passed as the error consumer, it means RxJava receives an onError handler, so a failed fetch
     * does not become an unhandled error.
     */
    private class StackTracePrinter : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            p1.printStackTrace()
        }
    }

}
