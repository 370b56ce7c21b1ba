/*
 * Implements LogoutService: logout hands the work to the shared LoginManager instance, and
 * startUserInfoActivity builds a UserInfo carrying the given user id. Each method first lets
 * PatchProxy handle the call and returns early when it does.
 */
package com.mivetia.android.biz.userinfo.service;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.biz.login.bean.UserInfo;
import com.mivetia.android.biz.login.LoginManager;
import com.mivetia.android.mediator.LogoutService;

public class UserInfoServiceImpl implements LogoutService {
    // Hotfix hook: when a patch is loaded, PatchProxy may run it instead of the method body.
    public static ChangeQuickRedirect changeQuickRedirect;

    public void startUserInfoActivity(Context context, String userId) {
        AppMethodBeat.i(18564);
        if (PatchProxy.proxy(new Object[]{context, userId}, this, changeQuickRedirect, false, 4014,
                new Class[]{Context.class, String.class}, void.class).isSupported) {
            AppMethodBeat.o(18564);
            return;
        }
        UserInfo userInfo = new UserInfo();
        // The user id is copied into the new UserInfo unchanged, with no null or empty check.
        userInfo.setUserId(userId);
        AppMethodBeat.o(18564);
    }

    @Override
    public void logout() {
        AppMethodBeat.i(18565);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4015, new Class[0], void.class).isSupported) {
            AppMethodBeat.o(18565);
            return;
        }
        // This class keeps no state of its own; all logout work is done by the LoginManager
        // singleton.
        LoginManager.Companion.getInstance().logout2();
        AppMethodBeat.o(18565);
    }

}
