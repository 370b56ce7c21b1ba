/* Stand-in for the NetEase Yidun one-pass sign-in SDK (com.netease.nis.quicklogin), which no registry serves. */
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener extends QuickLoginListener {
}
