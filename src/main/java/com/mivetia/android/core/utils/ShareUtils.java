/*
 * Shares content to QQ, WeChat, Moments or Weibo through SocialShare after checking that the
 * target app is installed, and shows a not-installed toast when it is not. The shareTo methods
 * pass the target URL through buildShareUrl to add share and appChannel query parameters. doShare
 * then fills in default text, caps lengths and picks the launcher icon, a decoded local picture or
 * a link for SocialShare. Each method first offers the call to PatchProxy and returns early when a
 * patch handles it.
 */
package com.mivetia.android.core.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.dranolio.reading.social.SocialShare;
import com.dranolio.reading.social.share.ShareListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.coreutils.FileUtils;
import com.xiaomi.bn.utils.coreutils.PackageUtils;
import com.xiaomi.bn.utils.coreutils.ToastUtils;
import com.mivetia.android.core.R;

public class ShareUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shares free-form content of the given type. Unknown types and apps that are not installed
     * make it do nothing, and only the second case shows a toast.
     */
    public static void shareContent(int type, String source, ShareListener listener) {
        AppMethodBeat.i(21518);
        if (PatchProxy.proxy(new Object[]{new Integer(type), source, listener}, null, changeQuickRedirect, true, 7563, new Class[]{Integer.TYPE, String.class, ShareListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21518);
            return;
        }
        Context context = AppContext.getContext();
        if (isAppInstalledForType(context, type)) {
            SocialShare.shareWithContent(context, type, source, listener);
        }
        AppMethodBeat.o(21518);
    }

    /**
     * Same guard as shareContent, but it goes through SocialShare.shareMediaText instead.
     */
    public static void shareContentDirect(int type, String source, ShareListener listener) {
        AppMethodBeat.i(21519);
        if (PatchProxy.proxy(new Object[]{new Integer(type), source, listener}, null, changeQuickRedirect, true, 7564, new Class[]{Integer.TYPE, String.class, ShareListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21519);
            return;
        }
        Context context = AppContext.getContext();
        if (isAppInstalledForType(context, type)) {
            SocialShare.shareMediaText(context, type, source, listener);
        }
        AppMethodBeat.o(21519);
    }

    /**
     * Checks the QQ package directly, then shares with type 1 and a URL tagged share=qq.
     */
    public static void shareToQq(String title, String text, String targetUrl, String picPath, ShareListener listener) {
        AppMethodBeat.i(21520);
        if (PatchProxy.proxy(new Object[]{title, text, targetUrl, picPath, listener}, null, changeQuickRedirect, true, 7569, new Class[]{String.class, String.class, String.class, String.class, ShareListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21520);
            return;
        }
        Context context = AppContext.getContext();
        // Unlike shareContent, the shareTo methods test the package name here rather than through
        // isAppInstalledForType.
        if (!PackageUtils.isPackageInstalled("com.tencent.mobileqq")) {
            // The app name fills both placeholders of the not_install_app string.
            ToastUtils.showText(String.format(context.getResources().getString(R.string.not_install_app), "QQ", "QQ"));
            AppMethodBeat.o(21520);
            return;
        }
        doShare(context, 1, title, text, buildShareUrl(targetUrl, "share", "qq"), picPath, listener);
        AppMethodBeat.o(21520);
    }

    /**
     * Same flow as shareToQq, but for WeChat, with type 2 and share=wechat.
     */
    public static void shareToWechat(String title, String text, String targetUrl, String picPath, ShareListener listener) {
        AppMethodBeat.i(21521);
        if (PatchProxy.proxy(new Object[]{title, text, targetUrl, picPath, listener}, null, changeQuickRedirect, true, 7570, new Class[]{String.class, String.class, String.class, String.class, ShareListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21521);
            return;
        }
        Context context = AppContext.getContext();
        if (!PackageUtils.isPackageInstalled("com.tencent.mm")) {
            ToastUtils.showText(String.format(context.getResources().getString(R.string.not_install_app), "微信", "微信"));
            AppMethodBeat.o(21521);
            return;
        }
        doShare(context, 2, title, text, buildShareUrl(targetUrl, "share", "wechat"), picPath, listener);
        AppMethodBeat.o(21521);
    }

    /**
     * Moments also needs the WeChat package, but it shares with type 3 and share=moment.
     */
    public static void shareToMoments(String title, String text, String targetUrl, String picPath, ShareListener listener) {
        AppMethodBeat.i(21522);
        if (PatchProxy.proxy(new Object[]{title, text, targetUrl, picPath, listener}, null, changeQuickRedirect, true, 7571, new Class[]{String.class, String.class, String.class, String.class, ShareListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21522);
            return;
        }
        Context context = AppContext.getContext();
        if (!PackageUtils.isPackageInstalled("com.tencent.mm")) {
            ToastUtils.showText(String.format(context.getResources().getString(R.string.not_install_app), "微信", "微信"));
            AppMethodBeat.o(21522);
            return;
        }
        doShare(context, 3, title, text, buildShareUrl(targetUrl, "share", "moment"), picPath, listener);
        AppMethodBeat.o(21522);
    }

    /**
     * Shared final step of the three shareTo methods: type picks the SocialShare target, and
     * targetUrl has already passed through buildShareUrl.
     */
    private static void doShare(Context context, int type, String title, String text, String targetUrl, String picPath, ShareListener listener) {
        AppMethodBeat.i(21523);
        if (PatchProxy.proxy(new Object[]{context, new Integer(type), title, text, targetUrl, picPath, listener}, null, changeQuickRedirect, true, 7572, new Class[]{Context.class, Integer.TYPE, String.class, String.class, String.class, String.class, ShareListener.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21523);
            return;
        }
        // With no text, the share_text template is filled with the title instead.
        if (TextUtils.isEmpty(text)) {
            text = String.format(context.getResources().getString(R.string.share_text), title);
        }
        // An empty URL skips this check. For the portal host, "&source=xk" is appended as plain
        // text after the parameters that buildShareUrl added.
        if (!TextUtils.isEmpty(targetUrl)) {
            Uri uri = Uri.parse(targetUrl);
            if (uri != null && "activity.portal.example".equals(uri.getHost())) {
                targetUrl = targetUrl + "&source=xk";
            }
        }
        // Title and text are capped at 512 and 1024 chars before they reach SocialShare.
        String title2 = truncate(title, 512);
        String text2 = truncate(text, 1024);
        // With no picture path the launcher icon is shared. A path to an existing file is decoded
        // and passed through ImageRotateUtils.rotateBitmap. Any other non-empty path goes to
        // shareLink unchanged.
        if (TextUtils.isEmpty(picPath)) {
            SocialShare.shareImage(context, type, title2, targetUrl, text2, BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher), listener);
        } else if (FileUtils.isFileExists(picPath)) {
            SocialShare.shareImage(context, type, title2, targetUrl, text2, ImageRotateUtils.rotateBitmap(picPath, BitmapFactory.decodeFile(picPath)), listener);
        } else {
            SocialShare.shareLink(context, type, title2, targetUrl, text2, picPath, listener);
        }
        AppMethodBeat.o(21523);
    }

    /**
     * Returns an empty string for an empty source URL; otherwise returns the URL with
     * shareKey=shareValue and appChannel added, the channel read from DebugUtils.getChannel at
     * call time.
     */
    private static String buildShareUrl(String sourceUrl, String shareKey, String shareValue) {
        String url;
        AppMethodBeat.i(21524);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sourceUrl, shareKey, shareValue}, null, changeQuickRedirect, true, 7573, new Class[]{String.class, String.class, String.class}, String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(21524);
            return patched;
        } else if (TextUtils.isEmpty(sourceUrl)) {
            AppMethodBeat.o(21524);
            return "";
        } else {
            Uri uri = Uri.parse(sourceUrl);
            // A URL with no host, with a host not matching UrlConfig.HOST, or containing
            // "mobile-v2" is rebuilt through Uri.Builder so the parameters are encoded.
            // Matching-host URLs get raw string concatenation, which assumes a "?" is already
            // present.
            if (uri.getHost() == null || !uri.getHost().contains(UrlConfig.HOST) || sourceUrl.contains("mobile-v2")) {
                // For example, a hostless "/p" with share and qq becomes "/p?share=qq&appChannel="
                // followed by the channel.
                url = uri.buildUpon().appendQueryParameter(shareKey, shareValue).appendQueryParameter("appChannel", DebugUtils.getChannel()).build().toString();
            } else {
                // Example: a matching-host source ending in "?id=7" gets
                // "&share=wechat&appChannel=" and the channel added to its end.
                url = sourceUrl + "&" + shareKey + "=" + shareValue + "&appChannel=" + DebugUtils.getChannel();
            }
            AppMethodBeat.o(21524);
            return url;
        }
    }

    // type: 1/4 为 QQ，2/3 为微信，5 为微博
    private static boolean isAppInstalledForType(Context context, int type) {
        String packageName;
        String appName;
        AppMethodBeat.i(21525);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(type)}, null, changeQuickRedirect, true, 7574, new Class[]{Context.class, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            boolean patched = ((Boolean) result.result).booleanValue();
            AppMethodBeat.o(21525);
            return patched;
        }
        if (type == 1 || type == 4) {
            packageName = "com.tencent.mobileqq";
            appName = "QQ";
        } else if (type == 2 || type == 3) {
            packageName = "com.tencent.mm";
            appName = "微信";
        } else if (type == 5) {
            packageName = "com.sina.weibo";
            appName = "微博";
        } else {
            AppMethodBeat.o(21525);
            return false;
        }
        // Only an app that is not installed triggers the toast; the installed flag is returned
        // either way.
        boolean installed = PackageUtils.isPackageInstalled(packageName);
        if (!installed) {
            ToastUtils.showText(String.format(context.getResources().getString(R.string.not_install_app), appName, appName));
        }
        AppMethodBeat.o(21525);
        return installed;
    }

    /**
     * Cuts txt to at most length UTF-16 chars and passes null through; a 600-char title capped at
     * 512 keeps its first 512 chars, and shorter strings come back whole.
     */
    private static String truncate(String txt, int length) {
        AppMethodBeat.i(21526);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{txt, new Integer(length)}, null, changeQuickRedirect, true, 7575, new Class[]{String.class, Integer.TYPE}, String.class);
        if (result.isSupported) {
            String patched = (String) result.result;
            AppMethodBeat.o(21526);
            return patched;
        } else if (txt != null) {
            String truncated = txt.substring(0, Math.min(txt.length(), length));
            AppMethodBeat.o(21526);
            return truncated;
        } else {
            AppMethodBeat.o(21526);
            return null;
        }
    }
}
