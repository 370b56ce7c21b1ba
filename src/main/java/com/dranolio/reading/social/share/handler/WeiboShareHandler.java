/*
 * Aims SystemShareHandler's installed check and send intent at the Weibo package; the context
 * argument is ignored as well.
 */
package com.dranolio.reading.social.share.handler;

import android.content.Context;

/**
 * Weibo share through the system to the installed Weibo app; no Weibo SDK is needed for it, so the app
 * id is not used.
 */
public class WeiboShareHandler extends SystemShareHandler {

    public WeiboShareHandler(Context context, String appId) {
        super("com.sina.weibo");
    }
}
