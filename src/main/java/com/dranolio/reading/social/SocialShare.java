/*
 * Each public share method stores its request in static fields, wraps the listener, and starts
 * SocialShareActivity. startShare then builds a handler for the platform, checks that the app is
 * installed, and dispatches by share type. Results come back through handleResult to the same
 * handler. The wrapped listener calls reset on success, failure or cancel, which clears the
 * request, recycles any bitmap and releases the handler. All state is static, so a second request
 * made before the first finishes overwrites it.
 */
package com.dranolio.reading.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dranolio.reading.social.share.ShareContent;
import com.dranolio.reading.social.share.ShareListener;
import com.dranolio.reading.social.share.handler.NoopShareHandler;
import com.dranolio.reading.social.share.handler.QqShareHandler;
import com.dranolio.reading.social.share.handler.ShareHandler;
import com.dranolio.reading.social.share.handler.WechatShareHandler;
import com.dranolio.reading.social.share.handler.WeiboShareHandler;
import com.xiaomi.bn.utils.coreutils.AppContext;

import java.lang.ref.SoftReference;

public class SocialShare {

    /**
     * 1 is media text, 2 is plain text, 3 is image or link, 4 is web info, 5 is media.
     */
    private static int shareType;
    /**
     * Values 1 and 4 use the QQ handler, 2 and 3 use WeChat, 5 uses Weibo, and anything else uses
     * the no-op handler.
     */
    private static int platform;
    private static String title;
    private static String content;
    private static String targetUrl;
    private static String description;
    private static ShareContent mediaData;
    public static ShareListener callback;
    private static ShareHandler currentShare;
    private static UserInfo webInfo;

    static void startShare(Activity activity) {
        // The handler is replaced before the callback check, so even an early return leaves this
        // new handler as currentShare.
        currentShare = createShareHandler(platform, activity);
        // A null callback means reset already ran or no request was made, so the activity closes
        // without sharing.
        if (callback == null) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            return;
        }

        if (!currentShare.isInstalled(activity)) {
            // Platform 0 shows no toast. Codes other than 1, 2, 3 and 5 show it with an empty
            // name; for example, 4 gives "".
            if (platform != 0) {
                String name = "";
                if (1 == platform) {
                    name = "QQ";
                } else if (2 == platform || 3 == platform) {
                    name = "微信";
                } else if (5 == platform) {
                    name = "微博";
                }
                // Uses the application context, because the activity may be finished right after.
                Context context = AppContext.getContext();
                Toast.makeText(context, String.format(context.getString(R.string.not_install_app), name, name), Toast.LENGTH_LONG).show();
            }
            // The wrapper resets shared state before the caller's onFailure runs.
            callback.onFailure(new Exception("The application is not install"));
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            return;
        }

        // A type outside 1 to 5 dispatches nothing and calls no callback, and the activity stays
        // open.
        switch (shareType) {
            case 1:
                currentShare.shareMediaText(platform, mediaData, activity, callback);
                break;
            case 2:
                currentShare.shareText(platform, content, activity, callback);
                break;
            case 3:
                // shareImage and shareLink both reach this case; mediaData holds either a bitmap
                // or a URL.
                currentShare.shareImage(platform, title, description, targetUrl,
                        mediaData, activity, callback);
                break;
            case 4:
                // With no web info set, nothing is shared and no callback fires.
                if (webInfo != null) {
                    currentShare.shareWebInfo(webInfo.title, webInfo.url, webInfo.imagePath, webInfo.type,
                            webInfo.summary, webInfo.extra, mediaData, activity, callback);
                }
                break;
            case 5:
                currentShare.shareMedia(platform, description, title, targetUrl, mediaData,
                        activity, callback);
                break;
        }
    }

    /**
     * 分享文本消息
     *
     * @param platformType 分享平台
     * @param message      文本信息
     * @param callback     回调
     */
    public static void shareWithContent(Context context, int platformType, String message, ShareListener callback) {
        // Each method sets only its own fields. For example, after shareImage followed by reset, a
        // shareWithContent call still sees the old description, because reset does not clear it.
        shareType = 2;
        content = message;
        platform = platformType;
        // Wrapping makes every terminal callback run reset.
        SocialShare.callback = wrapCallback(callback);
        Intent intent = SocialShareActivity.createIntent(context, 798);
        context.startActivity(intent);
    }

    /**
     * 分享图文消息
     *
     * @param platformType 分享平台
     * @param mediaUrl     媒体地址
     * @param callback     回调
     */
    public static void shareMediaText(Context context, int platformType, String mediaUrl, ShareListener callback) {
        shareType = 1;
        platform = platformType;
        mediaData = new ShareContent(mediaUrl);
        SocialShare.callback = wrapCallback(callback);
        Intent intent = SocialShareActivity.createIntent(context, 798);
        context.startActivity(intent);
    }

    /**
     * 分享图片
     *
     * @param platformType 分享平台
     * @param bitmap       需要分享的图片
     * @param title        标题
     * @param targetUrl    目标链接
     * @param description  摘要
     * @param callback     回调
     */
    public static void shareImage(Context context, int platformType, String title, String targetUrl, String description,
                                  Bitmap bitmap, ShareListener callback) {
        shareType = 3;
        platform = platformType;
        // The bitmap is recycled by reset after the share ends, so the caller must not draw it
        // afterwards.
        mediaData = new ShareContent(bitmap);
        SocialShare.targetUrl = targetUrl;
        SocialShare.description = description;
        SocialShare.title = title;
        SocialShare.callback = wrapCallback(callback);
        Intent intent = SocialShareActivity.createIntent(context, 798);
        context.startActivity(intent);
    }

    /**
     * 分享缩略图与URL连接
     *
     * @param platformType 分享平台
     * @param mediaUrl     媒体地址
     * @param title        简短的标题
     * @param description  摘要
     * @param targetUrl    目标链接
     * @param callback     回调
     */
    public static void shareLink(Context context, int platformType, String title, String targetUrl, String description, String mediaUrl,
                                 ShareListener callback) {
        shareType = 3;
        platform = platformType;
        mediaData = new ShareContent(mediaUrl);
        SocialShare.targetUrl = targetUrl;
        SocialShare.description = description;
        SocialShare.title = title;
        SocialShare.callback = wrapCallback(callback);
        Intent intent = SocialShareActivity.createIntent(context, 798);
        context.startActivity(intent);
    }

    private static ShareListener wrapCallback(ShareListener callback) {
        return new SafeShareCallback(callback);
    }

    /**
     * 处理分享结果
     */
    public static void handleResult(Intent data) {
        if (currentShare != null && data != null) {
            currentShare.handleResult(data);
        } else if (data == null) {
            // Weibo (5) is expected to return null data, so that case is not logged; either way
            // the handler is not called.
            if (platform != 5) {
                SocialLog.logError("Handle the result, but the data is null, please check you app id");
            }
        } else {
            SocialLog.logError("Unknown error");
        }
    }

    /**
     * 创建分享接口
     *
     * @param platform 平台
     * @param context  上下文
     * @return {@link ShareHandler}
     */
    private static ShareHandler createShareHandler(int platform, Context context) {
        ShareHandler handler;
        switch (platform) {
            case 1:
            case 4:
                // QQ codes 1 and 4 share one handler type, built with the QQ app id.
                handler = new QqShareHandler(context, AppConfig.getInstance().getQqAppId());
                break;
            case 2:
            case 3:
                // WeChat sharing uses the login app id from setAppInfo, not a separate key.
                handler = new WechatShareHandler(context, AppConfig.getInstance().getAppId());
                break;
            case 5:
                handler = new WeiboShareHandler(context, AppConfig.getInstance().getWeiboAppKey());
                break;
            default:
                handler = new NoopShareHandler();
        }

        return handler;
    }

    /**
     * Clears only title, targetUrl, callback, mediaData and the handler; shareType, platform,
     * content, description and webInfo keep their values.
     */
    public static void reset() {
        title = null;
        targetUrl = null;
        callback = null;
        if (mediaData != null) {
            // The isRecycled check avoids recycling a bitmap that was already recycled.
            if (mediaData.getBitmap() != null && !mediaData.getBitmap().isRecycled()) {
                mediaData.getBitmap().recycle();
            }
        }
        mediaData = null;
        if (currentShare != null) {
            // The handler is released before its reference is dropped.
            currentShare.release();
        }
        currentShare = null;
    }

    public static class SafeShareCallback extends ShareListener {

        /**
         * A soft reference lets the collector clear a listener that nothing else holds. The result
         * is then dropped silently, after reset has already run.
         */
        private final SoftReference<ShareListener> ref;

        SafeShareCallback(ShareListener callback) {
            this.ref = new SoftReference<>(callback);
        }

        @Override
        public void onSuccess() {
            SocialLog.logInfo("call share success");
            // Resetting before notifying means the listener sees cleared state, and a new share
            // started inside the listener is not wiped afterwards.
            SocialShare.reset();
            if (ref.get() != null) {
                ref.get().onSuccess();
            }
        }

        @Override
        public void onFailure(Exception e) {
            SocialLog.logInfo("call share failure");
            SocialShare.reset();
            if (ref.get() != null) {
                ref.get().onFailure(e);
            }
        }

        @Override
        public void onCancel() {
            SocialLog.logInfo("call share cancel");
            SocialShare.reset();
            if (ref.get() != null) {
                ref.get().onCancel();
            }
        }

        @Override
        public void onRequest() {
            // Unlike the other three callbacks, this one does not call reset, so the request, the
            // bitmap and the handler stay in place.
            SocialLog.logInfo("call share request");
            if (ref.get() != null) {
                ref.get().onRequest();
            }
        }
    }
}
