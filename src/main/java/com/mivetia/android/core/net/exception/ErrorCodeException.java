/*
 * Unchecked exception that carries a numeric error code alongside its message.
 */
package com.mivetia.android.core.net.exception;

public class ErrorCodeException extends RuntimeException {

    public int code;

    /**
     * Leaves code at 0, the int default.
     */
    public ErrorCodeException(String msg) {
        super(msg);
    }

    public ErrorCodeException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
