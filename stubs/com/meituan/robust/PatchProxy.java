// Stand-in for the hot-patch runtime's entry point (the runtime is served by no registry).
// Each guarded method calls proxy(...) first: with no redirect installed the call is not
// supported and the method's own body runs; with one installed the redirect is asked whether it
// replaces this method (by "ClassName:methodNumber") and, if so, runs in its place.
package com.meituan.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (isSupport(args, current, redirect, isStatic, methodNumber, paramTypes, returnType)) {
            result.isSupported = true;
            result.result = accessDispatch(args, current, redirect, isStatic, methodNumber, paramTypes, returnType);
        }
        return result;
    }

    public static boolean isSupport(Object[] args, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(methodKey(redirect, methodNumber), withThis(args, current, isStatic));
    }

    public static Object accessDispatch(Object[] args, Object current, ChangeQuickRedirect redirect,
            boolean isStatic, int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect.accessDispatch(methodKey(redirect, methodNumber), withThis(args, current, isStatic));
    }

    private static String methodKey(ChangeQuickRedirect redirect, int methodNumber) {
        return redirect.getClass().getName() + ":" + methodNumber;
    }

    /** An instance method's patch gets the receiver after the arguments. */
    private static Object[] withThis(Object[] args, Object current, boolean isStatic) {
        Object[] in = args == null ? new Object[0] : args;
        if (isStatic) {
            return in;
        }
        Object[] out = new Object[in.length + 1];
        System.arraycopy(in, 0, out, 0, in.length);
        out[in.length] = current;
        return out;
    }
}
