/*
 * Aims SystemShareHandler's installed check and send intent at the QQ package; the context
 * argument is ignored as well.
 */
package com.dranolio.reading.social.share.handler;

import android.content.Context;

/**
 * QQ share through the system to the installed QQ app; no QQ SDK is needed for it, so the app
 * id is not used.
 */
public class QqShareHandler extends SystemShareHandler {

    public QqShareHandler(Context context, String appId) {
        super("com.tencent.mobileqq");
    }
}
