package com.xiaomi.bn.videoplayer

/**
 * RESUME and PLAY are separate states, so listeners can tell a first start from playback after a
 * pause.
 */
enum class PlayerState {
    /**
     * 初始化工作
     */
    IDLE,

    /**
     * 视频准备播放中
     */
    PLAY,

    /**
     * 恢复播放
     */
    RESUME,

    /**
     * 暂停播放中
     */
    PAUSE,

    /**
     * 停止播放中
     */
    STOP,

    /**
     * 视频缓冲中
     */
    BUFFERING,

    /**
     * 视频播放完成
     */
    END,

    /**
     * 视频播放错误
     */
    ERROR
}
