package com.xiaomi.bn.utils.logger;

/**
 * log打印器接口
 */
public interface LogPrinter {

    /**
     * debug
     *
     * @param tag 标签
     * @param msg 内容
     */
    void debug(String tag, String msg);

    /**
     * error
     *
     * @param tag 标签
     * @param msg 内容
     */
    void error(String tag, String msg);

    /**
     * warn
     *
     * @param tag 标签
     * @param msg 内容
     */
    void warn(String tag, String msg);

    /**
     * info
     *
     * @param tag 标签
     * @param msg 内容
     */
    void info(String tag, String msg);

    /**
     * verbose
     *
     * @param tag 标签
     * @param msg 内容
     */
    void verbose(String tag, String msg);

    /**
     * wtf
     * @param tag 标签
     * @param msg 内容
     */
    void wtf(String tag, String msg);
}
