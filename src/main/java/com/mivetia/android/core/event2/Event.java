/*
 * Describes a bus message as an integer code, an optional sub-code and an optional payload. post()
 * hands the instance to the shared EventBus singleton, where each EventSubscriber matches it by
 * code.
 */
package com.mivetia.android.core.event2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class Event {
    public static ChangeQuickRedirect changeRedirect;
    private int code;
    private int subCode;
    private Object payload;

    public Event() {
    }

    public Event(int code) {
        // When only a code is given, the sub-code defaults to -1 and the payload to null.
        this(code, -1);
    }

    public Event(int code, int subCode) {
        this(code, subCode, null);
    }

    public Event(int code, int subCode, Object payload) {
        this.code = code;
        this.subCode = subCode;
        this.payload = payload;
    }

    public int getCode() {
        return code;
    }

    public void post() {
        AppMethodBeat.i(19659);
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 5311, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(19659);
            return;
        }
        EventBus.getInstance().post(this);
        AppMethodBeat.o(19659);
    }
}
