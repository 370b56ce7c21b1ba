package com.mivetia.android.core.performance.patch;

/**
 * @Description 性能优化补丁
 */
public class PerformancePatch {

    /**
     * Would apply the performance hot patch; no patch ships with this build and the hot-patch
     * runtime (stubs/com/meituan/robust) installs none, so nothing is applied.
     */
    public static void applyPatch() {
    }
}
