/*
 * Each constructor fills just one of url and bitmap, so the other getter returns null. Each
 * handler reads the one it needs.
 */
package com.dranolio.reading.social.share;

import android.graphics.Bitmap;

/**
 * The media of a share: an image or page address, or a bitmap already in memory.
 */
public class ShareContent {

    private String url;
    private Bitmap bitmap;

    public ShareContent(String url) {
        this.url = url;
    }

    public ShareContent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
