/*
 * Chooses a Glide RequestManager: Glide.with for live contexts, and a ContextRequestManager not
 * tied to any lifecycle when the activity is already destroyed.
 */
package com.xiaomi.bn.utils.image;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RequestManagers {

    public static ChangeQuickRedirect redirect;

    public static RequestManager getFromContext(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, redirect, true, 1043, new Class[]{Context.class}, RequestManager.class);
        if (result.isSupported) {
            return (RequestManager) result.result;
        }
        // A destroyed activity gets a manager that is not bound to its lifecycle
        if ((context instanceof Activity) && ((Activity) context).isDestroyed()) {
            return new ContextRequestManager(context);
        }
        // Non-activity contexts and live activities are handed to Glide.with.
        return Glide.with(context);
    }

    /**
     * Same rule as getFromContext for a FragmentActivity; the activity must not be null, since
     * isDestroyed is called on it directly.
     */
    public static RequestManager getFromActivity(FragmentActivity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, redirect, true, 1045, new Class[]{FragmentActivity.class}, RequestManager.class);
        if (result.isSupported) {
            return (RequestManager) result.result;
        }
        if (activity.isDestroyed()) {
            return new ContextRequestManager(activity);
        }
        // Glide.with on a FragmentActivity binds the loads to that activity's lifecycle.
        return Glide.with(activity);
    }
}
