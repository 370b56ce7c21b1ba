/* Stand-in for the NetEase Yidun one-pass sign-in SDK (com.netease.nis.quicklogin), which no registry serves. */
package com.netease.nis.quicklogin.listener;

/** Asked when the login button is pressed without the privacy box ticked; true means handled. */
public class LoginListener {
    public boolean onDisagreePrivacy() {
        return false;
    }
}
