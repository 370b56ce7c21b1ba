/* Stand-in for the NetEase Yidun one-pass sign-in SDK (com.netease.nis.quicklogin), which no registry serves. */
package com.netease.nis.quicklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.xiaomi.bn.utils.coreutils.AppContext;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Answers as the carrier service would, on the main thread. The number is the SIM's line-1 number
 * (without a ready SIM or leave to read it, an error). onePass shows the authorisation page
 * (AuthPageActivity) with the masked number; a login tap with the privacy box ticked answers a
 * token pair: ydToken is random, and the access token is the number itself, Base64 (URL-safe),
 * standing for the carrier's code. The server stand-in decodes it, as the app's server would
 * exchange the code with the carrier for the number; nothing is registered with the server.
 */
public class QuickLogin {
    static QuickLogin instance;

    UnifyUiConfig uiConfig;
    QuickLoginTokenListener pageListener;
    Activity page;

    /**
     * The context and businessId are ignored in this stub, while the SDK uses the businessId to
     * identify the app's business with its service.
     */
    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) {
            instance = new QuickLogin();
        }
        return instance;
    }

    /**
     * The flag is ignored in this stub, while the SDK uses it to switch its debug logging on.
     */
    public void setDebugMode(boolean debug) {
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        uiConfig = config;
    }

    /** The SIM's number as the running application's telephony state gives it, or null. */
    static String simNumber() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        try {
            String number = tm.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) { // no phone-state permission
            return null;
        }
    }

    static String mask(String number) {
        return number.replaceAll("(\\d{3})\\d+(\\d{4})", "$1****$2");
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Answers a token pair for the number, or an error without one. */
    static void answerToken(String number, QuickLoginTokenListener listener) {
        String ydToken = newToken();
        post(() -> {
            if (number != null) {
                byte[] bytes = number.getBytes(StandardCharsets.UTF_8);
                listener.onGetTokenSuccess(ydToken, Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
            } else {
                listener.onGetTokenError(ydToken, "no SIM number");
            }
        });
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String number = simNumber();
        String ydToken = newToken();
        post(() -> {
            if (number != null) {
                listener.onGetMobileNumberSuccess(ydToken, mask(number));
            } else {
                listener.onGetMobileNumberError(ydToken, "no SIM number");
            }
        });
    }

    public void onePass(QuickLoginTokenListener listener) {
        if (simNumber() == null) {
            answerToken(null, listener);
            return;
        }
        pageListener = listener;
        Context context = AppContext.getContext(); // the running application, as at each call
        context.startActivity(new Intent(context, AuthPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Local verification of a typed number: a token pair for the server to check it against the SIM. */
    public void getToken(String mobileNumber, QuickLoginTokenListener listener) {
        answerToken(simNumber(), listener);
    }

    public void quitActivity() {
        if (page != null) {
            page.finish();
        }
    }
}
