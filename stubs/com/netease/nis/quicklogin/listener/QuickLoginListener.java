/* Stand-in for the NetEase Yidun one-pass sign-in SDK (com.netease.nis.quicklogin), which no registry serves. */
package com.netease.nis.quicklogin.listener;

/** Base of the SDK's answers: every answer is a no-op until a listener overrides it. */
public abstract class QuickLoginListener {
    public void onGetMobileNumberSuccess(String ydToken, String mobileNumber) {
    }

    public void onGetMobileNumberError(String ydToken, String msg) {
    }

    public void onGetTokenSuccess(String ydToken, String accessCode) {
    }

    public void onGetTokenError(String ydToken, String msg) {
    }

    public void onCancelGetToken() {
    }
}
