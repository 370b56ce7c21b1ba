/*
 * Handlers call onRequest before a send, then onSuccess, onFailure or onCancel as the outcome
 * becomes known.
 */
package com.dranolio.reading.social.share;

/**
 * Share outcome hooks; every one is a no-op, so callers override only the ones they care about.
 */
public abstract class ShareListener {

    public void onRequest() {
    }

    public void onSuccess() {
    }

    public void onFailure(Exception e) {
    }

    public void onCancel() {
    }
}
