/* Stand-in for the NetEase Yidun one-pass sign-in SDK (com.netease.nis.quicklogin), which no registry serves. */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.xiaomi.bn.utils.coreutils.AppContext;

import java.util.UUID;

/**
 * Answers as the carrier service would, on the main thread: with a SIM in the device, a masked
 * number and a token pair that the app's server exchanges for the SIM's phone number; without a
 * SIM, an error. The authorisation page is not shown: onePass answers as if its button was pressed.
 */
public class QuickLogin {
    private static QuickLogin instance;

    private final Context context;
    private UnifyUiConfig uiConfig;

    private QuickLogin(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) {
            instance = new QuickLogin(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        uiConfig = config;
    }

    private boolean hasSim() {
        // the running application's telephony state, as the SDK reads it at each call
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm == null ? TelephonyManager.SIM_STATE_ABSENT : tm.getSimState();
        return state == TelephonyManager.SIM_STATE_READY;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        boolean sim = hasSim();
        String ydToken = newToken();
        post(() -> {
            if (sim) {
                listener.onGetMobileNumberSuccess(ydToken, "138****0000");
            } else {
                listener.onGetMobileNumberError(ydToken, "no SIM card");
            }
        });
    }

    public void onePass(QuickLoginTokenListener listener) {
        boolean sim = hasSim();
        String ydToken = newToken();
        post(() -> {
            if (sim) {
                listener.onGetTokenSuccess(ydToken, newToken());
            } else {
                listener.onGetTokenError(ydToken, "no SIM card");
            }
        });
    }

    /** Local verification of a typed number: a token pair for the server to check it against the SIM. */
    public void getToken(String mobileNumber, QuickLoginTokenListener listener) {
        onePass(listener);
    }

    public void quitActivity() {
    }
}
