// Stand-in for the router library (WMRouter): the usual request builder, putting intent extras,
// flags, request code and source into the request's fields.
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.sankuai.waimai.router.activity.ActivityLauncher;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Builds a request fluently: each setter stores its value as a request field under an
 * ActivityLauncher key (or FIELD_FROM) and returns this, and the overrides of UriRequest's chained
 * calls only narrow the return type. All extras share one Bundle kept in the intent-extra field,
 * made on first use by the synchronized extra(); putExtras ignores null.
 */
public class DefaultUriRequest extends UriRequest {

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    @Override
    public DefaultUriRequest onComplete(OnCompleteListener listener) {
        super.onComplete(listener);
        return this;
    }

    @Override
    public DefaultUriRequest skipInterceptors() {
        super.skipInterceptors();
        return this;
    }

    @Override
    public DefaultUriRequest setErrorMessage(String message) {
        super.setErrorMessage(message);
        return this;
    }

    public DefaultUriRequest from(int from) {
        putField(FIELD_FROM, from);
        return this;
    }

    public DefaultUriRequest tryStartUri(boolean tryStartUri) {
        putField(ActivityLauncher.FIELD_TRY_START_URI, tryStartUri);
        return this;
    }

    public DefaultUriRequest limitPackage(boolean limitPackage) {
        putField(ActivityLauncher.FIELD_LIMIT_PACKAGE, limitPackage);
        return this;
    }

    public DefaultUriRequest setIntentFlags(int flags) {
        putField(ActivityLauncher.FIELD_START_ACTIVITY_FLAGS, flags);
        return this;
    }

    public DefaultUriRequest activityRequestCode(int requestCode) {
        putField(ActivityLauncher.FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    public DefaultUriRequest overridePendingTransition(int enterAnim, int exitAnim) {
        putField(ActivityLauncher.FIELD_START_ACTIVITY_ANIMATION, new int[]{enterAnim, exitAnim});
        return this;
    }

    private synchronized Bundle extra() {
        Bundle extra = getField(Bundle.class, ActivityLauncher.FIELD_INTENT_EXTRA);
        if (extra == null) {
            extra = new Bundle();
            putField(ActivityLauncher.FIELD_INTENT_EXTRA, extra);
        }
        return extra;
    }

    public DefaultUriRequest putExtras(Bundle extras) {
        if (extras != null) {
            extra().putAll(extras);
        }
        return this;
    }

    public DefaultUriRequest putExtra(String name, boolean value) {
        extra().putBoolean(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, int value) {
        extra().putInt(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, long value) {
        extra().putLong(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, String value) {
        extra().putString(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Parcelable value) {
        extra().putParcelable(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Serializable value) {
        extra().putSerializable(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Bundle value) {
        extra().putBundle(name, value);
        return this;
    }

    public DefaultUriRequest putParcelableArrayListExtra(String name, ArrayList<? extends Parcelable> value) {
        extra().putParcelableArrayList(name, value);
        return this;
    }
}
