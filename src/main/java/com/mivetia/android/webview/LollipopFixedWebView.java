/*
 * Passes the Context of each WebView constructor through createFixedContext. On API levels 21 and
 * 22 that method swaps in a context built from an empty Configuration; on every other level it
 * returns the caller's context unchanged.
 */
package com.mivetia.android.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.miui.webkit_api.WebView;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Android 5.x（5.0 至 6.0 之前）上，用空 Configuration 创建的 Context 构造 WebView
 */
public class LollipopFixedWebView extends WebView{
    public static ChangeQuickRedirect changeQuickRedirect;

    public LollipopFixedWebView(Context context) {
        // createFixedContext must be static because it runs inside the super call, before this
        // object exists. The tracing calls come after super because Java requires super to come
        // first.
        super(createFixedContext(context));
        AppMethodBeat.i(21668);
        AppMethodBeat.o(21668);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(createFixedContext(context), attrs);
        AppMethodBeat.i(21669);
        AppMethodBeat.o(21669);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(createFixedContext(context), attrs, defStyle);
        AppMethodBeat.i(21670);
        AppMethodBeat.o(21670);
    }

    /**
     * TargetApi only silences the lint API-level check and adds no runtime guard.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(createFixedContext(context), attrs, defStyle, defStyleRes);
        AppMethodBeat.i(21671);
        AppMethodBeat.o(21671);
    }

    private static Context createFixedContext(Context context) {
        AppMethodBeat.i(21672);
        // Passes null as the receiver because the method is static.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 7707,
                new Class[]{Context.class}, Context.class);
        if (proxyResult.isSupported) {
            Context patched = (Context) proxyResult.result;
            AppMethodBeat.o(21672);
            return patched;
        }
        // Build.VERSION_CODES.M is 23, so only levels 21 and 22 pass: level 22 gets the new
        // context, while level 23 gets the caller's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Creates a new Context whose resources use a default-constructed Configuration
            // instead of the caller's.
            Context fixedContext = context.createConfigurationContext(new Configuration());
            AppMethodBeat.o(21672);
            return fixedContext;
        } else {
            AppMethodBeat.o(21672);
            return context;
        }
    }
}
