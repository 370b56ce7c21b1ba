// Stand-in for the hot-patch runtime's redirect type (the runtime is served by no registry).
// A patch installs one of these in a class's static changeQuickRedirect field; with none
// installed, every guarded method runs its own body.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    /** Whether this patch replaces the method named by methodKey. */
    boolean isSupport(String methodKey, Object[] args);

    /** Runs the patched method and returns its result. */
    Object accessDispatch(String methodKey, Object[] args);
}
