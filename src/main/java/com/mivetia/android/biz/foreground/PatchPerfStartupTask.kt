/*
 * Foreground startup task whose only work is installing PatchPerfTracer. It keeps the base class's
 * cancellation behaviour.
 */
package com.mivetia.android.biz.foreground

import com.mivetia.android.core.performance.patch.PatchPerfTracer
import com.mivetia.android.core.tasks.ForegroundTask

class PatchPerfStartupTask : ForegroundTask() {

    override fun run() {
        PatchPerfTracer.install()
    }
}
