/*
 * Base class for platforms that get a plain ACTION_SEND text intent aimed at one package. Each
 * share method flattens its fields into a subject and a text body. send then fires onRequest and
 * starts the activity. It reports onSuccess at once, or onFailure when no activity takes the
 * intent. Bitmaps, imagePath, type, extra and the platform code are never read. handleResult and
 * release have nothing to do.
 */
package com.dranolio.reading.social.share.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dranolio.reading.social.share.ShareContent;
import com.dranolio.reading.social.share.ShareListener;

/**
 * Shares through the system: a send intent addressed to the installed app of the platform. The
 * app gives no result back, so handing the intent over counts as success.
 */
public abstract class SystemShareHandler implements ShareHandler {

    /**
     * The single target package, used both for the installed check and for the send intent.
     */
    private final String packageName;

    protected SystemShareHandler(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean isInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // reaching the return means it is present.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void shareMediaText(int platform, ShareContent media, Activity activity, ShareListener listener) {
        // Only the media's url is sent, as the body with no subject. A null media, or one holding
        // only a bitmap, sends null text.
        send(activity, null, media == null ? null : media.getUrl(), listener);
    }

    @Override
    public void shareText(int platform, String text, Activity activity, ShareListener listener) {
        send(activity, null, text, listener);
    }

    @Override
    public void shareImage(int platform, String title, String description, String targetUrl, ShareContent media,
                           Activity activity, ShareListener listener) {
        // The title is both the subject and the first body line. For example, title "A", an empty
        // description and link "u" give subject "A" and text "A\nu".
        send(activity, title, join(title, description, targetUrl), listener);
    }

    @Override
    public void shareWebInfo(String title, String url, String imagePath, int type, String summary, String extra,
                             ShareContent media, Activity activity, ShareListener listener) {
        // The body is title, summary and url; imagePath, type, extra and media are dropped.
        send(activity, title, join(title, summary, url), listener);
    }

    @Override
    public void shareMedia(int platform, String description, String title, String targetUrl, ShareContent media,
                           Activity activity, ShareListener listener) {
        send(activity, title, join(title, description, targetUrl), listener);
    }

    @Override
    public void handleResult(Intent data) {
    }

    @Override
    public void release() {
    }

    private void send(Activity activity, String subject, String text, ShareListener listener) {
        final Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(packageName)
                .putExtra(Intent.EXTRA_TEXT, text);
        // A null or empty subject is left off the intent rather than sent as an empty extra.
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // onRequest fires before the launch, so listeners get it even when the launch fails.
        listener.onRequest();
        try {
            activity.startActivity(intent);
            listener.onSuccess();
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is turned into onFailure, as when the package is
            // missing or has nothing that takes a text send. Other exceptions from startActivity
            // reach the caller.
            listener.onFailure(e);
        }
    }

    /**
     * Joins the parts that are not null or empty with newlines, so no blank lines appear. For
     * example, ("T", null, "", "u") gives "T\nu", and all-empty parts give an empty string.
     */
    private static String join(String... parts) {
        final StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // The separator goes before every kept part except the first.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
