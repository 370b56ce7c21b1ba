/*
 * Starts a sign-in on the platform chosen by a static type code, then forwards activity results to
 * that login handler. All state is static, so only one login handler is tracked at a time. Each
 * successful startLogin replaces the handler that later receives results.
 */
package com.dranolio.reading.social;

import android.app.Activity;
import android.content.Intent;

import com.dranolio.reading.social.login.LoginCallback;
import com.dranolio.reading.social.login.sdk.QqLogin;
import com.dranolio.reading.social.login.sdk.SdkLoginHandler;
import com.dranolio.reading.social.login.sdk.WeChatLoginHandler;
import com.dranolio.reading.social.login.sdk.WeiboLogin;
import com.dranolio.reading.social.login.sdk.XiaomiLoginHandler;

public class LoginManager {

    private static int platformType;
    private static LoginCallback loginListener;
    private static boolean showDialog;
    private static SdkLoginHandler currentLogin;

    /**
     * Codes 1 to 4 select the QQ, Weibo, WeChat and Xiaomi handlers. Any other value, for example
     * 0, calls onFailure with "unknown platform" and closes the activity. That path leaves the
     * previous currentLogin in place.
     */
    static void startLogin(Activity activity) {
        switch (platformType) {
            case 1:
                currentLogin = new QqLogin(activity, loginListener, showDialog);
                break;
            case 2:
                currentLogin = new WeiboLogin(activity, loginListener, showDialog);
                break;
            case 3:
                currentLogin = new WeChatLoginHandler(activity, loginListener, showDialog);
                break;
            case 4:
                currentLogin = new XiaomiLoginHandler(activity, loginListener, showDialog);
                break;
            default:
                if (loginListener != null) {
                    loginListener.onFailure(new Exception("unknown platform"));
                }
                // Skips finish when the activity is already closing.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
                return;
        }

        // The handler gets the same activity, listener and dialog flag again at login time that it
        // received in its constructor.
        currentLogin.login(activity, loginListener, showDialog);
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any handler was created are dropped.
        if (currentLogin != null) {
            currentLogin.handleActivityResult(requestCode, resultCode, data);
        }
    }

}
