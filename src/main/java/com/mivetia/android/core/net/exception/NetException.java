/*
 * Unchecked exception with no message, code or state of its own.
 */
package com.mivetia.android.core.net.exception;

public class NetException extends RuntimeException {
}
