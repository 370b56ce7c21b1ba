// Stand-in for the router library (WMRouter): ends a route by starting an activity with the
// request's extras, flags, request code and animation (200), or 404/403 when it can't be started.
package com.sankuai.waimai.router.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

public abstract class AbsActivityHandler extends UriHandler {

    protected abstract Intent createIntent(UriRequest request);

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Intent intent = createIntent(request);
        if (intent == null || intent.getComponent() == null) {
            request.setErrorMessage("no activity for " + request.getUri());
            callback.onComplete(UriResult.CODE_ERROR);
            return;
        }
        // The request's source is not copied into the intent, and the limit-package and
        // try-start-uri fields are never read. WMRouter's handler puts the source into the intent,
        // and its launcher reads both fields.
        intent.setData(request.getUri());
        callback.onComplete(startActivity(request, intent));
    }

    private static int startActivity(UriRequest request, Intent intent) {
        Context context = request.getContext();
        Bundle extras = request.getField(Bundle.class, ActivityLauncher.FIELD_INTENT_EXTRA);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Integer flags = request.getField(Integer.class, ActivityLauncher.FIELD_START_ACTIVITY_FLAGS);
        if (flags != null) {
            intent.setFlags(flags);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Integer requestCode = request.getField(Integer.class, ActivityLauncher.FIELD_REQUEST_CODE);
        try {
            if (requestCode != null && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
            int[] anim = request.getField(int[].class, ActivityLauncher.FIELD_START_ACTIVITY_ANIMATION);
            if (anim != null && anim.length == 2 && context instanceof Activity) {
                ((Activity) context).overridePendingTransition(anim[0], anim[1]);
            }
            return UriResult.CODE_SUCCESS;
        } catch (ActivityNotFoundException e) {
            request.setErrorMessage(e.getMessage());
            return UriResult.CODE_NOT_FOUND;
        } catch (SecurityException e) {
            request.setErrorMessage(e.getMessage());
            return UriResult.CODE_FORBIDDEN;
        }
    }
}
