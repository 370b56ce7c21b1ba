/*
 * Decides whether a web URL may be opened or may run JavaScript by checking its host against a
 * fixed trusted list plus two lists the server can extend. loadRemoteWhiteList fetches the server
 * config and drops empty answers and answers equal to the cached json. It stores new json in
 * cacheStore, then re-reads and applies it through applyCachedWhiteList. applyCachedWhiteList can
 * also be called alone to restore lists saved earlier. The private objects are the stages of that
 * fetch chain, and the working methods ask PatchProxy first.
 */
package com.mivetia.android.webview

import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.mivetia.android.core.net.NetworkClient
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.prefs.PrefStore
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.webview.model.WebWhiteListModel
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

object WebWhiteList {
    @JvmField
    var quickRedirect: ChangeQuickRedirect? = null

    /**
     * This i and the o in the later init bracket the whole object setup, since init blocks and
     * property initializers run in declaration order.
     */
    init {
        AppMethodBeat.i(21690)
    }

    /** The last white list the server sent, as json ("webWhiteList"). */
    private val cacheStore = PrefStore()

    /**
     * These hosts are always accepted for both jumps and JavaScript; the server lists can only add
     * hosts to them, never remove any.
     */
    private var trustedHosts = listOf("dev.app.example", "www.app.example", "vendor-os.example", "vendor.example", "vendor-group.example")
    /**
     * Filled only by applyCachedWhiteList, so until the first apply only trustedHosts pass
     * isAllowedUrl.
     */
    private var jumpHosts: List<String?> = emptyList()
    /**
     * Host list for isAllowedJsUrl, replaced the same way as jumpHosts.
     */
    private var jsHosts: List<String?> = emptyList()

    init {
        AppMethodBeat.o(21690)
    }


    /**
     * 是否允许跳转该url
     */
    fun isAllowedUrl(url: String?): Boolean {
        AppMethodBeat.i(21685)
        // When a patch claims the call, its Boolean result is returned, and AppMethodBeat.o is
        // called first so every i has a matching o on each exit path.
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(url), this, quickRedirect, false, 7719, arrayOf(String::class.java), kotlin.Boolean::class.java)
        if (patchRedirect.isSupported) {
            val result = patchRedirect.result as Boolean
            AppMethodBeat.o(21685)
            return result
        }
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            AppMethodBeat.o(21685)
            return false
        }
        val uri = Uri.parse(url)
        val host = uri.host
        val isAllow = hostMatches(host, trustedHosts) || hostMatches(host, jumpHosts)
        AppMethodBeat.o(21685)
        return isAllow
    }


    /**
     * 是否允许执行该url操作js
     */
    fun isAllowedJsUrl(url: String?): Boolean {
        AppMethodBeat.i(21686)
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(url), this, quickRedirect, false, 7720, arrayOf(String::class.java), kotlin.Boolean::class.java)
        if (patchRedirect.isSupported) {
            val result = patchRedirect.result as Boolean
            AppMethodBeat.o(21686)
            return result
        }
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            AppMethodBeat.o(21686)
            return false
        }
        val uri = Uri.parse(url)
        val host = uri.host
        // Same checks as isAllowedUrl, but the server part comes from jsHosts, so a host may be
        // allowed to open a page yet not to run JavaScript.
        val isAllow = hostMatches(host, trustedHosts) || hostMatches(host, jsHosts)
        AppMethodBeat.o(21686)
        return isAllow
    }

    /**
     * host是否为列表中的域名或其子域名
     */
    private fun hostMatches(url: String?, lowerHosts: List<String?>): Boolean {
        AppMethodBeat.i(21687)
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(url, lowerHosts), this, quickRedirect, false, 7721, arrayOf(String::class.java, List::class.java), kotlin.Boolean::class.java)
        if (patchRedirect.isSupported) {
            val result = patchRedirect.result as Boolean
            AppMethodBeat.o(21687)
            return result
        }
        // A null host matches nothing and yields false.
        url?.let {
            for (oneHost in lowerHosts) {
                val host = oneHost!!
                // The leading dot keeps look-alikes out: for the entry vendor.example,
                // a.vendor.example matches but badvendor.example does not; entries must be
                // non-null, because each is forced with !!.
                if (url == host || url.endsWith(".$host")) {
                    AppMethodBeat.o(21687)
                    return true
                }
            }
        }
        AppMethodBeat.o(21687)
        return false
    }


    /**
     * 加载服务端白名单列表
     */
    fun loadRemoteWhiteList() {
        AppMethodBeat.i(21688)
        val patchRedirect = PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 7722, arrayOf(), Void.TYPE)
        if (patchRedirect.isSupported) {
            AppMethodBeat.o(21688)
            return
        }
        // Key passed to getAndroidConfig to select the white list config.
        val whiteListFlag = "android_web_white_list"
        // Order matters: the change check must read the cache before WhiteListSaver overwrites it,
        // and WhiteListReloader takes the lists from the cache, so it depends on the save having
        // run first.
        NetworkClient.getService().getAndroidConfig(whiteListFlag)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .map(ResponseDataMapper)
            .filter(NonEmptyPredicate)
            .filter(NotWhiteListKeyPredicate)
            .doOnNext(WhiteListSaver)
            .subscribe(WhiteListReloader, FunctionConsumer(ErrorPrinter))
        AppMethodBeat.o(21688)
    }


    /**
     * 应用缓存的白名单
     */
    fun applyCachedWhiteList() {
        AppMethodBeat.i(21689)
        val patchRedirect = PatchProxy.proxy(arrayOfNulls(0), this, quickRedirect, false, 7723, arrayOf(), Void.TYPE)
        if (patchRedirect.isSupported) {
            AppMethodBeat.o(21689)
            return
        }
        val json = cacheStore.getString("webWhiteList")
        // When nothing is cached, as on a first run, the current lists stay untouched.
        if (TextUtils.isEmpty(json)) {
            AppMethodBeat.o(21689)
            return
        }
        val whiteList = JsonUtils.fromJson(json, WebWhiteListModel::class.java)
        // A list missing from the json keeps its previous value: if the cache holds only
        // jsHostList, jumpHosts stays as it was.
        whiteList.jumpHostList?.let {
            jumpHosts = it
        }
        whiteList.jsHostList?.let {
            jsHosts = it
        }
        AppMethodBeat.o(21689)
    }


    /**
     * First stage of the fetch chain; it turns the server response into the raw white list json
     * string.
     */
    private object ResponseDataMapper : Function<BaseResponse<String>, String> {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(21693)
            AppMethodBeat.o(21693)
        }

        override fun apply(response: BaseResponse<String>): String {
            AppMethodBeat.i(21691)
            val apply = extractData(response)
            AppMethodBeat.o(21691)
            // map takes no null: an answer without data ends in the error consumer
            return apply!!
        }

        /**
         * 提取请求数据
         */
        fun extractData(response: BaseResponse<String>): String? {
            AppMethodBeat.i(21692)
            val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(response), this, quickRedirect, false, 7724, arrayOf(BaseResponse::class.java), String::class.java)
            if (patchRedirect.isSupported) {
                val result = patchRedirect.result as String
                AppMethodBeat.o(21692)
                return result
            }
            val data = response.getData()
            AppMethodBeat.o(21692)
            return data
        }
    }


    /**
     * Drops empty json, so a blank server answer neither overwrites nor clears the cache.
     */
    private object NonEmptyPredicate : Predicate<String> {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(21696)
            AppMethodBeat.o(21696)
        }

        override fun test(json: String): Boolean {
            AppMethodBeat.i(21694)
            val test = isNotEmpty(json)
            AppMethodBeat.o(21694)
            return test
        }


        /**
         * json数据不能为空
         */
        fun isNotEmpty(json: String?): Boolean {
            AppMethodBeat.i(21695)
            val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(json), this, quickRedirect, false, 7725, arrayOf(String::class.java), kotlin.Boolean::class.java)
            if (patchRedirect.isSupported) {
                val result = patchRedirect.result as Boolean
                AppMethodBeat.o(21695)
                return result
            }
            val isNotEmpty = !TextUtils.isEmpty(json)
            AppMethodBeat.o(21695)
            return isNotEmpty
        }
    }


    /**
     * 与已缓存的白名单不同
     */
    private object NotWhiteListKeyPredicate : Predicate<String> {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(21699)
            AppMethodBeat.o(21699)
        }

        override fun test(json: String): Boolean {
            AppMethodBeat.i(21697)
            val test = isNotWhiteListKey(json)
            AppMethodBeat.o(21697)
            return test
        }


        /**
         * 新数据需与已缓存的白名单json不同
         */
        fun isNotWhiteListKey(json: String?): Boolean {
            AppMethodBeat.i(21698)
            val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(json), this, quickRedirect, false, 7726, arrayOf(String::class.java), kotlin.Boolean::class.java)
            if (patchRedirect.isSupported) {
                val result = patchRedirect.result as Boolean
                AppMethodBeat.o(21698)
                return result
            }
            // Compares the strings exactly, so json that differs only in spacing or key order
            // still counts as new and is saved.
            val isNotWhiteListKey = json != cacheStore.getString("webWhiteList")
            AppMethodBeat.o(21698)
            return isNotWhiteListKey
        }
    }

    /**
     * Writes the accepted json under the same key that applyCachedWhiteList and
     * NotWhiteListKeyPredicate read.
     */
    private object WhiteListSaver : Consumer<String> {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(21702)
            AppMethodBeat.o(21702)
        }

        override fun accept(json: String) {
            AppMethodBeat.i(21700)
            saveWhiteList(json)
            AppMethodBeat.o(21700)
        }


        /**
         * 保存白名单json到缓存
         */
        fun saveWhiteList(json: String) {
            AppMethodBeat.i(21701)
            val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(json), this, quickRedirect, false, 7727, arrayOf(String::class.java), Void.TYPE)
            if (patchRedirect.isSupported) {
                AppMethodBeat.o(21701)
                return
            }
            cacheStore.putString("webWhiteList", json)
            AppMethodBeat.o(21701)
        }
    }

    /**
     * reloadWhiteList does not parse its argument; it applies whatever the cache holds, which
     * WhiteListSaver has just written.
     */
    private object WhiteListReloader : Consumer<String> {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(21705)
            AppMethodBeat.o(21705)
        }

        override fun accept(json: String) {
            AppMethodBeat.i(21703)
            reloadWhiteList(json)
            AppMethodBeat.o(21703)
        }


        /**
         * 重新加载白名单
         */
        fun reloadWhiteList(json: String?) {
            AppMethodBeat.i(21704)
            val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(json), this, quickRedirect, false, 7728, arrayOf(String::class.java), Void.TYPE)
            if (patchRedirect.isSupported) {
                AppMethodBeat.o(21704)
                return
            }
            applyCachedWhiteList()
            AppMethodBeat.o(21704)
        }
    }

    /**
     * Error handler for the fetch chain, wrapped by FunctionConsumer to fit subscribe; it only
     * prints the stack trace.
     */
    private object ErrorPrinter : (Throwable?) -> Unit {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(21709)
            AppMethodBeat.o(21709)
        }

        override fun invoke(e: Throwable?) {
            AppMethodBeat.i(21706)
            printError(e!!)
            AppMethodBeat.o(21706)
        }


        /**
         * 打印异常信息
         */
        fun printError(e: Throwable) {
            AppMethodBeat.i(21707)
            val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(e), this, quickRedirect, false, 7729, arrayOf(Throwable::class.java), Void.TYPE)
            if (patchRedirect.isSupported) {
                AppMethodBeat.o(21707)
                return
            }
            e.printStackTrace()
            AppMethodBeat.o(21707)
        }
    }
}
