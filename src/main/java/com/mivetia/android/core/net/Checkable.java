/*
 * Lets response beans report whether they are usable, and turns a no into an ErrorCodeException.
 */
package com.mivetia.android.core.net;

import com.mivetia.android.core.net.exception.ErrorCodeException;

/**
 * Response data that can tell whether it is usable; ResponseValidator checks it.
 */
public interface Checkable {
    boolean checkValid();

    /**
     * Throws when the data says it is not valid.
     */
    static void validate(Checkable checkable) {
        if (!checkable.checkValid()) {
            // The message names only the class, not what was wrong with it.
            throw new ErrorCodeException("invalid data: " + checkable.getClass().getSimpleName());
        }
    }
}
