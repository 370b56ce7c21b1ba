/*
 * Converts an ExoPlayer playback failure into the app's PlayerException, where the error type
 * picks both the ErrorCode and which inner exception becomes the cause. The JvmName lets Java
 * callers reach these functions as static methods on ErrorMapper.
 */
@file:JvmName("ErrorMapper")

package com.xiaomi.bn.videoplayer

import com.google.android.exoplayer2.ExoPlaybackException

fun toPlayerException(exception: ExoPlaybackException): PlayerException {
    val errorCode = exception.getErrorCode()
    // For source, renderer and unexpected types, the matching typed accessor gives the underlying
    // failure. Remote and any other type keep the ExoPlaybackException itself as the cause.
    val cause: Throwable = when (exception.type) {
        ExoPlaybackException.TYPE_SOURCE -> exception.sourceException
        ExoPlaybackException.TYPE_RENDERER -> exception.rendererException
        ExoPlaybackException.TYPE_UNEXPECTED -> exception.unexpectedException
        else -> exception
    }
    // The message is taken from the chosen cause, so it may be null.
    return PlayerException(errorCode, cause.message, cause)
}

fun ExoPlaybackException.getErrorCode(): ErrorCode {
    val errorCode = when (type) {
        ExoPlaybackException.TYPE_SOURCE -> ErrorCode.ERROR_SOURCE
        ExoPlaybackException.TYPE_REMOTE -> ErrorCode.ERROR_REMOTE
        ExoPlaybackException.TYPE_RENDERER -> ErrorCode.ERROR_RENDERER
        ExoPlaybackException.TYPE_UNEXPECTED -> ErrorCode.ERROR_UNEXPECTED
        else -> ErrorCode.ERROR_OTHER
    }
    return errorCode
}
