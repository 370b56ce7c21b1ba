/*
 * Turns each kind of share into a WeChat open SDK message and sends it through one IWXAPI
 * registered with the app id. Every share goes through send. It stores the listener, adds a square
 * thumbnail from the media bitmap, chooses the scene and fires onRequest. The outcome arrives
 * later: handleResult parses WeChat's reply intent and reports success, cancel or failure to the
 * stored listener. After release clears the listener and detaches the API, replies are ignored.
 */
package com.dranolio.reading.social.share.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dranolio.reading.social.share.ShareContent;
import com.dranolio.reading.social.share.ShareListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat share through the open SDK: platform 3 goes to Moments, any other to a chat. WeChat
 * answers through the app's wxapi.WXEntryActivity, which hands the intent to handleResult.
 */
public class WechatShareHandler implements ShareHandler {

    /**
     * Side length in pixels of the thumbnail. The bitmap is scaled to this square whatever its
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    private final IWXAPI wxApi;
    /**
     * Listener of the most recent send, the one handleResult reports to. It is null before any
     * send and after release, and each new send replaces it.
     */
    private ShareListener listener;

    public WechatShareHandler(Context context, String appId) {
        // The application context is passed, so the API keeps no reference to a calling activity.
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        wxApi.registerApp(appId);
    }

    @Override
    public boolean isInstalled(Context context) {
        return wxApi.isWXAppInstalled();
    }

    @Override
    public void shareMediaText(int platform, ShareContent media, Activity activity, ShareListener listener) {
        // The media's url becomes a web page link, and any usable bitmap becomes its thumbnail in
        // send.
        send(platform, new WXMediaMessage(new WXWebpageObject(media.getUrl())), media, listener);
    }

    @Override
    public void shareText(int platform, String text, Activity activity, ShareListener listener) {
        final WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        // The description carries the same text as the text object, and no thumbnail is added.
        message.description = text;
        send(platform, message, null, listener);
    }

    @Override
    public void shareImage(int platform, String title, String description, String targetUrl, ShareContent media,
                           Activity activity, ShareListener listener) {
        final WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(targetUrl));
        message.title = title;
        message.description = description;
        send(platform, message, media, listener);
    }

    @Override
    public void shareWebInfo(String title, String url, String imagePath, int type, String summary, String extra,
                             ShareContent media, Activity activity, ShareListener listener) {
        final WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = summary;
        // Here type, not a platform argument, picks the scene, so a type of 3 posts to Moments.
        send(type, message, media, listener);
    }

    @Override
    public void shareMedia(int platform, String description, String title, String targetUrl, ShareContent media,
                           Activity activity, ShareListener listener) {
        // targetUrl becomes the url of a WXVideoObject, the only share here that goes as video
        // rather than as text or a web page.
        final WXVideoObject video = new WXVideoObject();
        video.videoUrl = targetUrl;
        final WXMediaMessage message = new WXMediaMessage(video);
        message.title = title;
        message.description = description;
        send(platform, message, media, listener);
    }

    private void send(int platform, WXMediaMessage message, ShareContent media, ShareListener listener) {
        // Stored before sending, because handleResult runs later from a separate reply intent and
        // needs someone to tell.
        this.listener = listener;
        // A missing or recycled bitmap is skipped, and the message then goes without a thumbnail.
        if (media != null && media.getBitmap() != null && !media.getBitmap().isRecycled()) {
            // Filtered scaling makes a new 150x150 bitmap; for example, a 600x300 cover comes out
            // squashed to 150x150.
            message.setThumbImage(Bitmap.createScaledBitmap(media.getBitmap(), THUMB_SIZE, THUMB_SIZE, true));
        }
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // Only code 3 selects Moments; 1, 2, 4, 5 and any other code go to a chat.
        req.scene = platform == 3 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // onRequest fires before sendReq, so listeners get it even when the send fails at once.
        listener.onRequest();
        // When sendReq answers false, failure is reported right here instead of through
        // handleResult.
        if (!wxApi.sendReq(req)) {
            listener.onFailure(new Exception("Wx send request failed"));
        }
    }

    @Override
    public void handleResult(Intent data) {
        // handleIntent parses WeChat's reply and calls onResp for a response; requests that arrive
        // through onReq are ignored.
        wxApi.handleIntent(data, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // A reply that comes before any send or after release has no listener and is
                // dropped.
                if (listener == null) {
                    return;
                }
                // ERR_OK means success and ERR_USER_CANCEL a cancel. Any other code becomes a
                // failure whose message carries the code and errStr.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    listener.onSuccess();
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    listener.onCancel();
                } else {
                    listener.onFailure(new Exception("Wx share error " + baseResp.errCode + ": " + baseResp.errStr));
                }
            }
        });
    }

    @Override
    public void release() {
        // Clearing the listener first turns any later reply into a no-op in onResp.
        listener = null;
        wxApi.detach();
    }
}
