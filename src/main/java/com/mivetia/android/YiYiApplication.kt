/*
 * Application entry point that prepares process-wide services before any component runs.
 * attachBaseContext loads extra dex files through MultiDex and initializes MMKV storage. onCreate
 * then initializes AppEnv and hands a fixed list of startup tasks to its task manager, launches
 * them and calls await on the same manager before returning. Both overridden entry points, and the
 * setter of initialized, first ask PatchProxy whether the call is handled elsewhere; when
 * isSupported is true the method returns at once and its own body is skipped.
 */
package com.mivetia.android

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.tencent.mmkv.MMKV
import com.mivetia.android.biz.foreground.AppInitStartupTask
import com.mivetia.android.biz.foreground.CoreUtilsStartupTask
import com.mivetia.android.biz.foreground.ForegroundTracker
import com.mivetia.android.biz.foreground.LoggerStartupTask
import com.mivetia.android.biz.foreground.MatrixStartupTask
import com.mivetia.android.biz.foreground.PatchPerfStartupTask
import com.mivetia.android.biz.foreground.PerfStartupTask
import com.mivetia.android.biz.foreground.RouterStartupTask
import com.mivetia.android.biz.foreground.RxStartupTask
import com.mivetia.android.biz.foreground.SdkInitStartupTask
import com.mivetia.android.biz.foreground.ServiceStartupTask
import com.mivetia.android.biz.foreground.StatStartupTask
import com.mivetia.android.core.tasks.AppEnv
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class YiYiApplication : Application() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private var disposable: Disposable? = null
   
    /**
     * Holds the AtomicBoolean instance itself. Reading and flipping the flag goes through that
     * object, so the setter below runs only when the whole instance is replaced.
     */
    var initialized = AtomicBoolean(false)
        set(value) {
            AppMethodBeat.i(15081)
            // When PatchProxy reports the call as handled, the backing field keeps its old
            // AtomicBoolean.
            if (PatchProxy.proxy(
                    arrayOf(
                        value
                    ),
                    this,
                    changeQuickRedirect,
                    false,
                    1541,
                    arrayOf(AtomicBoolean::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                AppMethodBeat.o(15081)
                return
            }
            field = value
            AppMethodBeat.o(15081)
        }

    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    /**
     * Only drops the reference; the held Disposable is not disposed here.
     */
    fun clearDisposable() {
        disposable?.let {
            disposable = null
        }
    }

    public override fun attachBaseContext(base: Context?) {
        AppMethodBeat.i(15082)
        if (PatchProxy.proxy(
                arrayOf(
                    base
                ),
                this,
                changeQuickRedirect,
                false,
                1542,
                arrayOf(Context::class.java),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(15082)
            return
        }
        super.attachBaseContext(base)
        // MultiDex.install runs here, after the base context is attached, so classes from
        // secondary dex files can be loaded by the time onCreate executes. MMKV is initialized
        // right after because it needs this Context.
        MultiDex.install(this)
        MMKV.initialize(this)
        AppMethodBeat.o(15082)
    }

    override fun onCreate() {
        AppMethodBeat.i(15083)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                1543,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(15083)
            return
        }
        super.onCreate()
        // AppEnv is initialized before getAppTasksManager is called, since the manager is obtained
        // from it.
        AppEnv.initialize(this)
        val appTasksManager = AppEnv.getAppTasksManager()
        // Each add returns the manager so the calls chain. Tasks are registered in the order
        // written, and launch is the final call of the chain.
        appTasksManager
            .add(LoggerStartupTask())
            .add(CoreUtilsStartupTask(this))
            .add(SdkInitStartupTask(this))
            .add(PerfStartupTask())
            .add(StatStartupTask(this))
            .add(MatrixStartupTask(this))
            .add(ServiceStartupTask(this))
            .add(RouterStartupTask(this))
            .add(PatchPerfStartupTask())
            .add(RxStartupTask())
            .add(ForegroundTracker(this@YiYiApplication))
            .add(AppInitStartupTask(this))
            .launch()
        // onCreate does not return until the manager's await call returns.
        appTasksManager.await()
        AppMethodBeat.o(15083)
    }

}
