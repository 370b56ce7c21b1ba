package com.mivetia.android.core.performance.patch;

/**
 * @Description 补丁性能追踪
 */
public class PatchPerfTracer {

    /**
     * Would time the hot-patch runtime's patch loading; the runtime in this build (its stand-in in
     * stubs/com/meituan/robust) loads no patches, so there is nothing to trace.
     */
    public static void install() {
    }
}
