// Stand-in for the router library (WMRouter): its default logger, writing to logcat.
package com.sankuai.waimai.router.components;

import android.util.Log;

import com.sankuai.waimai.router.core.Debugger;

public class DefaultLogger implements Debugger.Logger {
    private static final String TAG = "WMRouter";

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    @Override
    public void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    @Override
    public void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    @Override
    public void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    @Override
    public void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }
}
