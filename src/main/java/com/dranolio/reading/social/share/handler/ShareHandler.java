/*
 * Contract for a share platform. It has an installed check, five kinds of share (media url, plain
 * text, image with link, web page, video-style media), handleResult for the platform's reply
 * intent, and release to drop held state. Outcomes go to the given ShareListener.
 */
package com.dranolio.reading.social.share.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dranolio.reading.social.share.ShareContent;
import com.dranolio.reading.social.share.ShareListener;

/**
 * One share platform. platform is SocialShare's code: 1 and 4 QQ, 2 WeChat chat, 3 WeChat
 * Moments, 5 Weibo.
 */
public interface ShareHandler {

    boolean isInstalled(Context context);

    void shareMediaText(int platform, ShareContent media, Activity activity, ShareListener listener);

    void shareText(int platform, String text, Activity activity, ShareListener listener);

    void shareImage(int platform, String title, String description, String targetUrl, ShareContent media,
                    Activity activity, ShareListener listener);

    /**
     * This share has no platform parameter; WechatShareHandler takes the scene from type instead.
     */
    void shareWebInfo(String title, String url, String imagePath, int type, String summary, String extra,
                      ShareContent media, Activity activity, ShareListener listener);

    void shareMedia(int platform, String description, String title, String targetUrl, ShareContent media,
                    Activity activity, ShareListener listener);

    void handleResult(Intent data);

    void release();
}
