/*
 * An exception that carries an ErrorCode along with the usual optional message and cause.
 */
package com.xiaomi.bn.videoplayer

class PlayerException(val code: ErrorCode, message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)
