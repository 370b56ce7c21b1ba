// Stand-in for the tracing runtime (Matrix): its log, sent to logcat unless another (or no) printer
// is set.
package com.tencent.matrix.util;

import android.util.Log;

public class MatrixLog {
    public interface MatrixLogImp {
        void v(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void w(String tag, String msg, Object... args);

        void d(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);
    }

    private static final MatrixLogImp DEFAULT = new MatrixLogImp() {
        @Override
        public void v(String tag, String msg, Object... args) {
            Log.v(tag, format(msg, args));
        }

        @Override
        public void i(String tag, String msg, Object... args) {
            Log.i(tag, format(msg, args));
        }

        @Override
        public void w(String tag, String msg, Object... args) {
            Log.w(tag, format(msg, args));
        }

        @Override
        public void d(String tag, String msg, Object... args) {
            Log.d(tag, format(msg, args));
        }

        @Override
        public void e(String tag, String msg, Object... args) {
            Log.e(tag, format(msg, args));
        }
    };

    private static MatrixLogImp sImp = DEFAULT;

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void setMatrixLogImp(MatrixLogImp imp) {
        sImp = imp;
    }

    public static void i(String tag, String msg, Object... args) {
        if (sImp != null) {
            sImp.i(tag, msg, args);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        if (sImp != null) {
            sImp.e(tag, msg, args);
        }
    }
}
