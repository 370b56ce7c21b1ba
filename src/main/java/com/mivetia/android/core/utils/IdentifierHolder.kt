/*
 * Serves the OAID, VAID and AAID through getters that try a memory cache, then MMKV, and only then
 * a blocking SDK query. fetchIdSupplier runs that query through OaidSdkInitializer with a
 * one-second timeout. OaidResultConsumer then fills the caches, persists them and sets
 * initFinished, so later calls return the caches. The oaid getter also needs initLibrary to
 * succeed before it will query.
 */
package com.mivetia.android.core.utils

import android.os.Build
import android.os.Looper
import com.bun.miitmdid.core.JLibrary
import com.bun.supplier.IdSupplier
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.xiaomi.bn.utils.coreutils.NetworkUtils
import com.mivetia.android.core.stat.report.StatReporter
import com.mivetia.android.core.utils.storage.MmkvPrefs
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 设备标识符读取器
 *
 * 功能说明:
 * - 读取设备的OAID（开放匿名设备标识符）
 * - 读取设备的VAID
 * - 读取设备的AAID
 * - 支持将标识符持久化存储到MMKV
 */
object IdentifierHolder {
    internal val prefs = MmkvPrefs.getMmkv("oaid_pref")
    /**
     * Set to true once a query result, real or empty, has been handled, and reset to false only
     * when the library is first initialized.
     */
    val initFinished = AtomicBoolean(false)
    private val libraryInitialized = AtomicBoolean(false)
    private var oaidCache: String = ""
    private var vaidCache: String = ""
    private var aaidCache: String = ""

    @JvmStatic
    val oaid: String
        get() {
            // Below API 26, every getter returns an empty string.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return ""
            if (DebugUtils.isNewUserDebug()) return ""
            // 1. 优先返回已解析成功的内存缓存
            if (oaidCache.isNotBlank()) return oaidCache

            // 2. 其次使用MMKV缓存
            val cached = prefs.getString("pref_oaid", "")
            if (!cached.isNullOrBlank()) {
                oaidCache = cached
                return oaidCache
            }

            // 3. 初始化SDK
            initLibrary(allowNetwork = true)
            // If library init failed or was skipped, the getter gives up with an empty string
            // rather than querying.
            if (!libraryInitialized.get()) return ""

            // 4. 若已完成初始化但仍未获取到，直接返回当前缓存
            if (initFinished.get()) return oaidCache

            warnIfMainThread()
            if (!initFinished.get()) {
                // Blocks for up to one second. An empty Optional means a timeout, an SDK failure,
                // or another thread finishing the query first.
                val optional = fetchIdSupplier()
                // By this point the consumer has already set the cache, and a present supplier
                // sets it again from its own value.
                if (!optional.isEmpty) {
                    oaidCache = optional.get().oaid ?: ""
                }
            }
            return oaidCache
        }

    /**
     * Uses the same lookup order as oaid, but without the debug check and the library init step.
     */
    val vaid: String
        get() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return ""
            if (vaidCache.isNotBlank()) return vaidCache

            val cached = prefs.getString("pref_vaid", "")
            if (!cached.isNullOrBlank()) {
                vaidCache = cached
                return vaidCache
            }

            if (initFinished.get()) {
                return vaidCache
            }

            warnIfMainThread()
            if (!initFinished.get()) {
                val optional = fetchIdSupplier()
                if (!optional.isEmpty) {
                    vaidCache = optional.get().vaid ?: ""
                }
            }
            return vaidCache
        }

    val aaid: String
        get() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return ""
            if (aaidCache.isNotBlank()) return aaidCache

            val cached = prefs.getString("pref_aaid", "")
            if (!cached.isNullOrBlank()) {
                aaidCache = cached
                return aaidCache
            }

            if (initFinished.get()) {
                return aaidCache
            }

            warnIfMainThread()
            if (!initFinished.get()) {
                val optional = fetchIdSupplier()
                if (!optional.isEmpty) {
                    aaidCache = optional.get().aaid ?: ""
                }
            }
            return aaidCache
        }

    private fun warnIfMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper() && DebugUtils.isDebugMode()) {
            ToastUtils.showText("get oaid should not in main thread, use getOaidObservable instead")
        }
    }

    /**
     * Only one query runs at a time. A caller that was waiting re-checks initFinished and gets an
     * empty Optional instead of querying again.
     */
    @Synchronized
    private fun fetchIdSupplier(): Optional<IdSupplier> {
        if (initFinished.get()) return Optional(null)
        // On timeout the stream switches to EmptyOaidEmitter, so doOnNext still runs and
        // blockingFirst gets an empty result.
        return Observable.create<Optional<IdSupplier>>(OaidSdkInitializer)
            .timeout(1000, TimeUnit.MILLISECONDS, Observable.create(EmptyOaidEmitter))
            .doOnNext(OaidResultConsumer)
            .blockingFirst()
    }

    fun initLibrary(allowNetwork: Boolean) {
        if (libraryInitialized.get()) return
        // Double-checked locking means InitEntry succeeds at most once. With allowNetwork false,
        // it is tried only when a network is available. A thrown exception leaves the flag false,
        // so a later call can retry.
        synchronized(libraryInitialized) {
            if (libraryInitialized.get()) return
            if (allowNetwork || NetworkUtils.isNetworkAvailable()) {
                try {
                    JLibrary.InitEntry(AppContext.getContext())
                    initFinished.set(false)
                    libraryInitialized.set(true)
                } catch (e: Exception) {
                    StatReporter.reportExceptionWithId(e, "catchEx", "checkEntryInit")
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * These setters change memory only; OaidResultConsumer does the persisting.
     */
    fun setOaidCache(value: String) {
        oaidCache = value
    }

    fun setVaidCache(value: String) {
        vaidCache = value
    }

    fun setAaidCache(value: String) {
        aaidCache = value
    }


}
