/*
 * Adds an error type and two flags to RequestException; both flags start false and change only
 * through their setters.
 */
package com.mivetia.android.core.net.exception;

/**
 * A response the app cannot use: a bad status, or a list that came back empty or full (no more
 * pages).
 */
public class HttpRequestException extends RequestException {
    public enum ErrorType {
        STATUS, EMPTY, FULL
    }

    private final ErrorType errorType;
    private boolean logout;
    private boolean handled;

    public HttpRequestException(ErrorType errorType, String message) {
        // The short form leaves url and detail null.
        this(errorType, message, null, null);
    }

    public HttpRequestException(ErrorType errorType, String message, String url, String detail) {
        super(message, url, detail);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    /**
     * Marks an error the caller has already dealt with, so it is not reported.
     */
    public void markHandled(boolean handled) {
        this.handled = handled;
    }

    public boolean shouldReport() {
        // The error is reportable until markHandled(true); markHandled(false) makes it reportable
        // again.
        return !handled;
    }
}
