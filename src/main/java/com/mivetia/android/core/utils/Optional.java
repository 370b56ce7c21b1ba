/*
 * Wraps a value that may be null, so callers can test it with isEmpty before reading it with get,
 * which throws rather than handing back null.
 */
package com.mivetia.android.core.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.NoSuchElementException;

public class Optional<M> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set once by the constructor; null marks the empty case.
     */
    private final M value;

    public Optional(M value2) {
        this.value = value2;
    }

    public boolean isEmpty() {
        return this.value == null;
    }

    public M get() {
        AppMethodBeat.i(21511);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7557, new Class[0], Object.class);
        if (result.isSupported) {
            M patched = (M) result.result;
            AppMethodBeat.o(21511);
            return patched;
        }
        M m = this.value;
        if (m != null) {
            AppMethodBeat.o(21511);
            return m;
        }
        // Calling get on an empty instance throws NoSuchElementException, so callers check isEmpty
        // first.
        NoSuchElementException e = new NoSuchElementException("No value present");
        AppMethodBeat.o(21511);
        throw e;
    }
}
