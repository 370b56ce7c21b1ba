/*
 * Fills the ShareHandler contract with methods that do nothing. No share call ever reaches its
 * listener, so onRequest, onSuccess, onFailure and onCancel never fire. handleResult and release
 * have no state to act on.
 */
package com.dranolio.reading.social.share.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dranolio.reading.social.share.ShareContent;
import com.dranolio.reading.social.share.ShareListener;

/**
 * Handler of an unknown platform: there is no app to share to, so it reports itself not installed.
 */
public class NoopShareHandler implements ShareHandler {

    @Override
    public boolean isInstalled(Context context) {
        // Answering false is the only thing this handler reports, since every share method below
        // returns without calling the listener.
        return false;
    }

    /**
     * The listener is never called, so a caller that waits for an outcome from this handler gets
     * none.
     */
    @Override
    public void shareMediaText(int platform, ShareContent media, Activity activity, ShareListener listener) {
    }

    @Override
    public void shareText(int platform, String text, Activity activity, ShareListener listener) {
    }

    @Override
    public void shareImage(int platform, String title, String description, String targetUrl, ShareContent media,
                           Activity activity, ShareListener listener) {
    }

    @Override
    public void shareWebInfo(String title, String url, String imagePath, int type, String summary, String extra,
                             ShareContent media, Activity activity, ShareListener listener) {
    }

    @Override
    public void shareMedia(int platform, String description, String title, String targetUrl, ShareContent media,
                           Activity activity, ShareListener listener) {
    }

    @Override
    public void handleResult(Intent data) {
    }

    @Override
    public void release() {
    }
}
