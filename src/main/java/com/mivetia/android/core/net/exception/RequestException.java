/*
 * Carries the failed request's url and detail alongside the message; it is unchecked, so it can
 * pass through Rx streams and callbacks without being declared.
 */
package com.mivetia.android.core.net.exception;

/**
 * A failed request, with the url it went to and the detail the server gave.
 */
public class RequestException extends RuntimeException {
    private final String url;
    private final String detail;

    public RequestException(String message, String url, String detail) {
        super(message);
        this.url = url;
        this.detail = detail;
    }

    public String getUrl() {
        return url;
    }

    public String getDetail() {
        return detail;
    }
}
