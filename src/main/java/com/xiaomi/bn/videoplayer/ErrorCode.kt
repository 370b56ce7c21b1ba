/*
 * Enumerates the failure kinds a player can report, each tagged with an integer, and ErrorMapper
 * maps ExoPlayer error types onto the entries 0 to 3.
 */
package com.xiaomi.bn.videoplayer

enum class ErrorCode(value: Int) {
    ERROR_NONE(-1),
    /**
     * 表示加载媒体源时发生了异常。
     */
    ERROR_SOURCE(0),
    /**
     * 表示某个渲染器发生了异常。
     */
    ERROR_RENDERER(1),
    /**
     * 表示发生了意想不到的异常。
     */
    ERROR_UNEXPECTED(2),
    /**
     * 表示从远程提供的内容加载数据出现了异常。
     */
    ERROR_REMOTE(3),
    /**
     * 表示出现内存不足错误。
     */
    ERROR_OOM(4),

    /**
     * This is the fallback that getErrorCode returns for any ExoPlayer error type it does not
     * list.
     */
    ERROR_OTHER(10),
    ERROR_NO_URI(11),
    ERROR_NO_NET(12)

}
