/* Stand-in for the NetEase Yidun one-pass sign-in SDK (com.netease.nis.quicklogin), which no registry serves. */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks;
import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.listener.LoginListener;
import com.netease.nis.quicklogin.utils.LoginUiHelper;

/**
 * The look of the SDK's authorisation page; the stand-in's plain page keeps only its background,
 * its texts with the number's and the privacy text's colours, its views and listeners.
 */
public class UnifyUiConfig {
    public String backgroundImage;
    public int maskNumberColor = Color.BLACK;
    public int privacyTextColor = Color.GRAY;
    public String loginBtnText;
    public boolean privacyState;
    public String privacyText;
    public View customView;
    public LoginUiHelper.CustomViewListener customViewListener;
    public LoginListener loginListener;
    public ClickEventListener clickEventListener;
    public ActivityLifecycleCallbacks activityLifecycleCallbacks;

    public static class Builder {
        private final UnifyUiConfig config = new UnifyUiConfig();
        private String privacyStart = "", protocol = "", protocol2 = "", privacyEnd = "";

        public Builder setBackgroundImage(String value) {
            config.backgroundImage = value;
            return this;
        }

        /**
         * This stub ignores this setter and the others that return without storing. The SDK
         * applies each of them to its authorisation page.
         */
        public Builder setStatusBarColor(int value) {
            return this;
        }

        public Builder setStatusBarDarkColor(boolean value) {
            return this;
        }

        public Builder setNavigationBackgroundColor(int value) {
            return this;
        }

        public Builder setNavigationIcon(String value) {
            return this;
        }

        public Builder setNavigationTitle(String value) {
            return this;
        }

        public Builder setNavigationBackIconWidth(int value) {
            return this;
        }

        public Builder setNavigationBackIconHeight(int value) {
            return this;
        }

        public Builder setHideNavigation(boolean value) {
            return this;
        }

        public Builder setLogoIconName(String value) {
            return this;
        }

        public Builder setLogoWidth(int value) {
            return this;
        }

        public Builder setLogoHeight(int value) {
            return this;
        }

        public Builder setLogoXOffset(int value) {
            return this;
        }

        public Builder setLogoTopYOffset(int value) {
            return this;
        }

        public Builder setHideLogo(boolean value) {
            return this;
        }

        public Builder setMaskNumberColor(int value) {
            config.maskNumberColor = value;
            return this;
        }

        public Builder setMaskNumberSize(int value) {
            return this;
        }

        public Builder setMaskNumberXOffset(int value) {
            return this;
        }

        public Builder setMaskNumberTopYOffset(int value) {
            return this;
        }

        public Builder setMaskNumberBottomYOffset(int value) {
            return this;
        }

        public Builder setSloganSize(int value) {
            return this;
        }

        public Builder setSloganColor(int value) {
            return this;
        }

        public Builder setSloganXOffset(int value) {
            return this;
        }

        public Builder setSloganTopYOffset(int value) {
            return this;
        }

        public Builder setSloganBottomYOffset(int value) {
            return this;
        }

        public Builder setLoginBtnText(String value) {
            config.loginBtnText = value;
            return this;
        }

        public Builder setLoginBtnTextColor(int value) {
            return this;
        }

        public Builder setLoginBtnBackgroundRes(String value) {
            return this;
        }

        public Builder setLoginBtnWidth(int value) {
            return this;
        }

        public Builder setLoginBtnHeight(int value) {
            return this;
        }

        public Builder setLoginBtnTextSize(int value) {
            return this;
        }

        public Builder setLoginBtnXOffset(int value) {
            return this;
        }

        public Builder setLoginBtnTopYOffset(int value) {
            return this;
        }

        public Builder setLoginBtnBottomYOffset(int value) {
            return this;
        }

        public Builder setPrivacyTextStart(String value) {
            privacyStart = value;
            return this;
        }

        public Builder setProtocolText(String value) {
            protocol = value;
            return this;
        }

        public Builder setProtocolPageNavHeight(int value) {
            return this;
        }

        public Builder setProtocolLink(String value) {
            return this;
        }

        public Builder setProtocol2Text(String value) {
            protocol2 = value;
            return this;
        }

        public Builder setProtocol2Link(String value) {
            return this;
        }

        public Builder setPrivacyTextEnd(String value) {
            privacyEnd = value;
            return this;
        }

        public Builder setPrivacyTextColor(int value) {
            config.privacyTextColor = value;
            return this;
        }

        public Builder setPrivacyProtocolColor(int value) {
            return this;
        }

        public Builder setPrivacyXOffset(int value) {
            return this;
        }

        public Builder setPrivacyMarginRight(int value) {
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            config.privacyState = value;
            return this;
        }

        public Builder setPrivacySize(int value) {
            return this;
        }

        public Builder setPrivacyTopYOffset(int value) {
            return this;
        }

        public Builder setPrivacyTextGravityCenter(boolean value) {
            return this;
        }

        public Builder setCheckBoxGravity(int value) {
            return this;
        }

        public Builder setCheckedImageName(String value) {
            return this;
        }

        public Builder setUnCheckedImageName(String value) {
            return this;
        }

        public Builder setLoginListener(LoginListener listener) {
            config.loginListener = listener;
            return this;
        }

        /**
         * The viewName and type are dropped here, and a second call replaces the first view. The
         * SDK keeps each added view and places it by its type.
         */
        public Builder addCustomView(View view, String viewName, int type, LoginUiHelper.CustomViewListener listener) {
            config.customView = view;
            config.customViewListener = listener;
            return this;
        }

        public Builder setClickEventListener(ClickEventListener listener) {
            config.clickEventListener = listener;
            return this;
        }

        public Builder setActivityTranslateAnimation(String enterAnimation, String exitAnimation) {
            return this;
        }

        public Builder setActivityLifecycleCallbacks(ActivityLifecycleCallbacks callbacks) {
            config.activityLifecycleCallbacks = callbacks;
            return this;
        }

        public UnifyUiConfig build(Context context) {
            config.privacyText = privacyStart + protocol + protocol2 + privacyEnd;
            return config;
        }
    }
}
