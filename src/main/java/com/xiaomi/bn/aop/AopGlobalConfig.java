package com.xiaomi.bn.aop;

/**
 * 公共配置信息
 */
public class AopGlobalConfig {

    /**
     * All switches default to on, so debug mode, logging and OkHttp hooking are active until they
     * are turned off.
     */
    private static boolean sTrackEnabled = true;
    private static boolean sDebugEnabled = true;
    private static boolean sLogEnabled = true;
    private static boolean sExpLogEnabled = true;
    private static boolean sOkHttpEnabled = true;

    /**
     * 配置是否全局，埋点开关
     *
     * @return true:开启 false:关闭 默认开启
     */
    public static boolean isTrackEnabled() {
        return sTrackEnabled;
    }

    /**
     * 配置是否全局，埋点开关
     *
     * @param mTrackEnabled true:开启 false:关闭 默认开启
     */
    public static void setTrackEnabled(boolean mTrackEnabled) {
        sTrackEnabled = mTrackEnabled;
    }

    /**
     * 是否开启调试模式
     *
     * @return true：开启； false：关闭
     */
    public static boolean isDebugEnabled() {
        return sDebugEnabled;
    }

    /**
     * 是否开启调试模式
     *
     * @param mDebugEnabled true：开启； false：关闭
     */
    public static void setDebugEnabled(boolean mDebugEnabled) {
        sDebugEnabled = mDebugEnabled;
    }

    /**
     * 是否开启 log 日志，调试模式下总是开启
     *
     * @return true:开启 false:关闭 默认开启
     */
    public static boolean isLogEnabled() {
        // Debug mode overrides this switch: with sDebugEnabled true, setLogEnabled(false) has no
        // effect.
        return sDebugEnabled || sLogEnabled;
    }

    /**
     * 是否开启 log 日志
     *
     * @param mLogEnabled true:开启 false:关闭 默认开启
     */
    public static void setLogEnabled(boolean mLogEnabled) {
        sLogEnabled = mLogEnabled;
    }

    /**
     * 是否开启 关键指标 日志，优先级低于{@link #setDebugEnabled(boolean)}
     *
     * @return true:开启 false:关闭 默认开启
     */
    public static boolean isExpLogEnabled() {
        // Same precedence as log: with debug on, key metric logging stays on whatever
        // sExpLogEnabled holds.
        return sDebugEnabled || sExpLogEnabled;
    }

    /**
     * 是否开启 关键指标日志
     *
     * @param mExpLogEnabled true:开启 false:关闭 默认开启
     */
    public static void setExpLogEnabled(boolean mExpLogEnabled) {
        sExpLogEnabled = mExpLogEnabled;
    }

    /**
     * 是否开启okhttp相关的功能
     */
    public static boolean isOkHttpEnabled() {
        // build checks this switch each time it is called, so turning it off affects only clients
        // built afterwards.
        return sOkHttpEnabled;
    }

    /**
     * 是否开启okhttp相关的功能
     *
     * @param mOkHttpEnabled true:开启 false:关闭 默认开启
     */
    public static void setOkHttpEnabled(boolean mOkHttpEnabled) {
        sOkHttpEnabled = mOkHttpEnabled;
    }


}
