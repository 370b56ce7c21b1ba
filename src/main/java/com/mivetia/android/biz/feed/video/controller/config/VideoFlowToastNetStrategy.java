/*
 * Acts as a playback guard that never intercepts or blocks playback and reacts to network state
 * only with toasts. The mobile-data tip clears the given container on every call but toasts at
 * most once, while the no-network tip toasts on every call. Each method first offers the call to
 * PatchProxy and returns early when a patch handles it.
 */
package com.mivetia.android.biz.feed.video.controller.config;

import android.util.Log;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.xiaomi.bn.videoplayer.controller.MediaController;
import com.xiaomi.bn.videoplayer.controller.PlaybackGuard;
import com.mivetia.android.biz.feed.R;
import com.mivetia.android.core.ui.toast.Toaster;

public class VideoFlowToastNetStrategy implements PlaybackGuard {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static and only ever set to true here, so once the mobile-data toast has been shown, no
     * instance of this class shows it again.
     */
    private static boolean hasAlert;
    @Override
    public boolean tryIntercept() {
        return false;
    }

    @Override
    public boolean tryInterceptOnNoNet() {
        return false;
    }

    @Override
    public boolean isEnablePlay() {
        return true;
    }

    @Override
    public void showMobileNetTip(MediaController mediaController, ViewGroup viewGroup) {
        if (PatchProxy.proxy(new Object[]{mediaController, viewGroup}, this, changeQuickRedirect, false, 2440,
                new Class[]{MediaController.class, ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        Log.d("wlm", "showMobileNetTip");
        // Runs before the hasAlert check, so the container is cleared even on calls that skip the
        // toast.
        viewGroup.removeAllViews();
        if (hasAlert) {
            return;
        }
        Toaster.INSTANCE.showLong(R.string.toast_mobile_net_tips);
        hasAlert = true;
    }

    public void showNoNetTip(MediaController mediaController, ViewGroup viewGroup) {
        if (PatchProxy.proxy(new Object[]{mediaController, viewGroup}, this, changeQuickRedirect, false, 2441,
                new Class[]{MediaController.class, ViewGroup.class}, Void.TYPE).isSupported) {
            return;
        }
        Toaster.INSTANCE.showLong(R.string.toast_no_net_tips);
    }
}
