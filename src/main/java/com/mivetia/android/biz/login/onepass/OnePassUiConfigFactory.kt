/*
 * Builds the quick-login SDK page configuration. It pins a custom other-login view near the
 * bottom, sets fixed layout and colours for the logo, masked number, slogan, login button and
 * privacy text, and attaches the listeners. Three mutable boxes created per call tie the listeners
 * together. The lifecycle callback stores the page activity, the click listeners read it, the
 * login button listener creates the loading dialog, and the lifecycle callback dismisses it on
 * destroy. The agreement flag starts from remote config and is flipped by checkbox clicks, which
 * decides whether login proceeds.
 */
package com.mivetia.android.biz.login.onepass

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.onepass.ui.LoadingDialog
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.mediator.config.RemoteConfigStore
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

object OnePassUiConfigFactory {

    /**
     * Each call builds a new config with new shared boxes, so no state carries across calls.
     */
    fun buildUiConfig(context: Context): UnifyUiConfig {
        // 自定义view
        val customView: View =
            LayoutInflater.from(context)
                .inflate(R.layout.one_pass_login_other, null)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The 77 dp bottom margin is converted to pixels, since setMargins takes pixels.
        params.setMargins(0, 0, 0, ScreenUtils.dpToPx(77f))
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Together with CENTER_HORIZONTAL, this keeps the view centred at the bottom of the
        // relative container named in addCustomView.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        customView.layoutParams = params

        // Ref boxes let several listener objects read and write one value. The activity stays null
        // until the page is created, so clicks before then do nothing.
        val activityRef: Ref.ObjectRef<WeakReference<Activity>?> = Ref.ObjectRef()
        activityRef.element = null
        val loadingRef: Ref.ObjectRef<WeakReference<LoadingDialog>?> = Ref.ObjectRef()
        // Stays null until the first agreed login tap creates the dialog.
        loadingRef.element = null

        // 默认是否同意协议
        val agreed = Ref.BooleanRef()
        // The same initial value sets the checkbox state and seeds the flag the listeners toggle
        // and read, so the two start in step.
        agreed.element = RemoteConfigStore.onePassAgreePrivacyProtocol

        // Top offsets grow 83, 175, 208, 291 and 361 down the chain, stacking the logo, number,
        // slogan, button and privacy text from top to bottom.
        return UnifyUiConfig.Builder()
            .setBackgroundImage("login_one_pass_bg")
            // 导航栏
            .setStatusBarColor(ContextCompat.getColor(context, R.color.theme_black))
            .setStatusBarDarkColor(false)
            .setNavigationBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.theme_black
                )
            )
            .setNavigationIcon("icon_black_close")
            .setNavigationTitle(" ")
            .setNavigationBackIconWidth(30)
            .setNavigationBackIconHeight(30)
            .setHideNavigation(false)
            .setLogoIconName("icon_logo")
            .setLogoWidth(72)
            .setLogoHeight(72)
            .setLogoXOffset(0)
            .setLogoTopYOffset(83)
            .setHideLogo(false)

            // 号码栏
            .setMaskNumberColor(Color.WHITE)
            .setMaskNumberSize(20)
            .setMaskNumberXOffset(0)
            .setMaskNumberTopYOffset(175)
            .setMaskNumberBottomYOffset(0)
            .setSloganSize(12)
            .setSloganColor(ContextCompat.getColor(context, R.color.white_80))
            .setSloganXOffset(0)
            .setSloganTopYOffset(208)
            .setSloganBottomYOffset(0)
            .setLoginBtnText(context.getString(R.string.login_one_pass))
            .setLoginBtnTextColor(Color.BLACK)
            .setLoginBtnBackgroundRes("login_one_pass_btn_bg")
            .setLoginBtnWidth(164)
            .setLoginBtnHeight(50)
            .setLoginBtnTextSize(15)
            .setLoginBtnXOffset(0)
            .setLoginBtnTopYOffset(291)
            .setLoginBtnBottomYOffset(0)

            .setLoginListener(DisagreePrivacyListener(agreed))
            // 隐私协议
            .setPrivacyTextStart("登录即表示同意")
            .setProtocolText("《服务协议》")
            .setProtocolPageNavHeight(0)
            .setProtocolLink(UrlConfig.agreementUrl)
            .setProtocol2Text("《隐私政策》")
            .setProtocol2Link(UrlConfig.privacyUrl)
            .setPrivacyTextEnd(" ")
            .setPrivacyTextColor(Color.parseColor("#E7E7E7"))
            .setPrivacyProtocolColor(
                ContextCompat.getColor(
                    context,
                    R.color.theme_green
                )
            )
            .setPrivacyXOffset(63)
            .setPrivacyMarginRight(63)
            .setPrivacyState(agreed.element)
            .setPrivacySize(12)
            .setPrivacyTopYOffset(361)
            .setPrivacyTextGravityCenter(false)
            // checkbox设置
            .setCheckBoxGravity(Gravity.TOP)
            .setCheckedImageName("icon_checkbox_checked")
            .setUnCheckedImageName("icon_checkbox_unchecked")
            .addCustomView(
                customView,
                "relative",
                0,
                OtherLoginClickListener(activityRef)
            )
            // 页面，弹窗点击监听
            .setClickEventListener(ButtonClickListener(agreed, activityRef, loadingRef))
            // 页面进入、退出动画
            .setActivityTranslateAnimation("one_pass_in", "one_pass_out")
            .setActivityLifecycleCallbacks(ActivityLifecycleCallbacks2(activityRef, loadingRef))

            .build(context)
    }
}
