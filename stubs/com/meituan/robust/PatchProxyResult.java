// Stand-in for the hot-patch runtime's call result (the runtime is served by no registry).
package com.meituan.robust;

public class PatchProxyResult {
    /** True when a patch ran in place of the method; result then holds its return value. */
    public boolean isSupported;
    public Object result;
}
