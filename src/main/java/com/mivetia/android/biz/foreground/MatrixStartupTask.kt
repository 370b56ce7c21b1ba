/*
 * Foreground startup task that configures and starts Matrix monitoring with one trace plugin. It
 * builds a Matrix.Builder, attaches a ReportPluginListener, derives the trace switches from
 * SamplingConfig and debug mode, and initializes Matrix. It then starts the plugin and registers a
 * call-stack provider with StatReporter. The listener and the plugin share one TraceConfig.
 */
package com.mivetia.android.biz.foreground

import android.app.Application
import com.tencent.matrix.Matrix
import com.tencent.matrix.trace.TracePlugin
import com.tencent.matrix.trace.config.TraceConfig
import com.mivetia.android.biz.launch.SplashActivity
import com.mivetia.android.core.stat.report.StatReporter
import com.mivetia.android.core.tasks.ForegroundTask
import com.mivetia.android.core.utils.DebugUtils
import com.mivetia.android.trace.CallStackTracer
import com.mivetia.android.trace.ReportPluginListener
import com.mivetia.android.trace.SamplingConfig
import java.util.LinkedList

class MatrixStartupTask constructor(private val application: Application) : ForegroundTask() {

    override fun run() {
        initMatrix()
    }

    private fun initMatrix() {
        val builder = Matrix.Builder(application)
        // init plugin
        val pluginListener = ReportPluginListener(application)
        builder.patchListener(pluginListener)
        // init trace plugin
        val traceSettings = SamplingConfig()
        // Method tracing follows sampling alone, even in debug mode. ANR, startup and FPS tracing
        // are on whenever debug mode is set, and otherwise each follows its own SamplingConfig
        // check.
        val enableMethodTrace = traceSettings.shouldSampleOne()
        val debugMode = DebugUtils.isDebugMode()
        val enableANRTracer = debugMode || traceSettings.shouldSampleTwo()
        val enableStartupTracer = debugMode || traceSettings.shouldSampleThree()
        val enableFPSTracer = debugMode || traceSettings.isEnabled()
        val traceConfig = TraceConfig.Builder().dynamicConfig(traceSettings)
            .enableEvilMethodTrace(enableMethodTrace)
            .enableAnrTrace(enableANRTracer)
            .enableStartup(enableStartupTracer)
            .enableFPS(enableFPSTracer)
            .splashActivities(SplashActivity::class.java.name)
            .build()
        // The listener receives the same config object that the plugin is built from.
        pluginListener.setTraceConfig(traceConfig)
        val tracePlugin = TracePlugin(traceConfig)
        builder.plugin(tracePlugin)
        Matrix.init(builder.build())
        if (!debugMode) {
            Matrix.setLogIml(null)
        }
        // The plugin is started only after Matrix.init has taken the built config.
        tracePlugin.start()
        StatReporter.setMethodStackProvider(IdListProvider())
    }

    /**
     * Gives StatReporter the call stack recorded by CallStackTracer as a LinkedList of ints.
     */
    class IdListProvider : StatReporter.MethodStackProvider {
        override fun getMethodStack(): LinkedList<Int> {
            return CallStackTracer.getCallStack()
        }
    }

}
