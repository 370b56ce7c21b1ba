/*
 * Shows a phone-number login screen. The number field enables the next button only for a number
 * that passes isValidPhoneNumber. A click, once the privacy box is ticked, asks OnePassLogin for a
 * token. Its callback either ends the flow directly, on the nickname page or with a finished
 * login, or calls sendVerificationCode, which requests an SMS code and opens the code-entry page.
 * The loading spinner is switched on at the click and off by whichever branch ends the request,
 * and page exposures, clicks and results are reported through OneTrackReporter.
 */
package com.mivetia.android.biz.login.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.mivetia.android.core.ui.shape.ShapeLinearLayout
import com.mivetia.android.core.ui.widget.ActionBarView

import autodispose2.AutoDispose

import com.xiaomi.bn.utils.coreutils.ViewUtils
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.KeyboardUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils2
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.event.LoginEvent
import com.mivetia.android.biz.login.onepass.OnePassCallback
import com.mivetia.android.biz.login.onepass.OnePassLogin
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.biz.login.service.LoginStateHolder
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.exception.ErrorCodeException
import com.mivetia.android.core.event2.Event
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.utils.DeviceUtils
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import com.mivetia.android.mediator.app.AppMediator
import com.mivetia.android.webview.activity.CommonWebViewActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit


/**
 * 登录页面
 */
class LoginActivity : YYCheckBackActivity() {
    /**
     * Entry type read from key_from_type. In initViews, 1 selects the back-arrow icon and any
     * other value, including the default 2, selects the close icon.
     */
    private var fromType: Int = 2

    /**
     * Holds the subscription made in onCreate, which is released in onDestroy.
     */
    private var rxBus: EventSubscriber = EventSubscriber()

    // 记录统计来源
    private var statSource: String? = null

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnabled(false)

        // 读取启动参数
        readIntentExtras()
        // Must follow readIntentExtras, because initViews picks the action bar icon from fromType.
        initViews()
        // Any event delivered to this subscription registered with the key 12 closes the page.
        rxBus.subscribe(Consumer<Event> {
            finish()
        }, 12)

        // is_signin is 1 when LoginStateHolder reports the device as logged in, and a missing
        // statSource is reported as an empty reason.
        val params = mutableMapOf<String, Any>().apply {
            put("device_id", DeviceUtils.getAndroidId())
            put("page_type", "手机号")
            put("reason", statSource ?: "")
            put("is_signin", if (LoginStateHolder.isDeviceLoggedIn()) 1 else 0)
        }
        OneTrackReporter.track("expose_signin_login_page", params)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // The new intent's extras are not read here, so the reported reason still comes from the
        // value read in onCreate. The keyboard is reopened on the main thread 200 ms after this
        // call.
        AndroidSchedulers.mainThread().scheduleDirect({
            KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.phone_et))
        }, 200L, TimeUnit.MILLISECONDS)

        val params = mutableMapOf<String, Any>().apply {
            put("device_id", DeviceUtils.getAndroidId())
            put("page_type", "手机号")
            put("reason", statSource ?: "")
            put("is_signin", if (LoginStateHolder.isDeviceLoggedIn()) 1 else 0)
        }
        OneTrackReporter.track("expose_signin_login_page", params)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the event subscription so that a later event cannot call finish on a destroyed
        // page.
        rxBus.unsubscribeAll()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        KeyboardUtils.hideSoftInput(this)
    }

    private fun initViews() {
        // 处理手机区号字体
        findViewById<TextView>(R.id.phone_zone_tv).typeface = Typeface.createFromAsset(assets, "fonts/Mitype2018-100.otf")
        findViewById<EditText>(R.id.phone_et).typeface = Typeface.createFromAsset(assets, "fonts/Mitype2018-100.otf")

        // Re-evaluated on every edit. Leading and trailing spaces are trimmed before validation,
        // so " 13812345678 " still enables the button.
        findViewById<EditText>(R.id.phone_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val phoneNumber = s?.toString()?.trim()

                val enable = isValidPhoneNumber(phoneNumber)

                setNextButtonEnabled(enable)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // A disabled view does not deliver clicks, so this listener only runs once the number is
        // valid and the button has been enabled.
        findViewById<ShapeLinearLayout>(R.id.next_layout).setOnClickListener {
            // The privacy findViewById<CheckBox>(R.id.checkbox) must be ticked before any verification starts. Otherwise only a
            // tip is shown and the button stays usable.
            if (!findViewById<CheckBox>(R.id.checkbox).isChecked) {
                ToastUtils2.show(R.string.login_privacy_check_tips)
                return@setOnClickListener
            }
            val phoneNumber = findViewById<EditText>(R.id.phone_et).text.toString().trim()

            // The spinner stays visible across both steps. It is cleared in onPrivacyChanged or,
            // after onTokenReceived, by the doFinally in sendVerificationCode.
            setLoadingState(true)
            OnePassLogin.instance.requestToken(phoneNumber, object : OnePassCallback {
                override fun onPrivacyChanged(success: Boolean) {
                    setLoadingState(false)
                    // When true, opens the nickname page tagged local_verify and reports
                    // success_signin. When false, reports success_login, posts LoginEvent, clears
                    // the OnePassLogin state and closes this page.
                    if (success) {
                        // 本机校验
                        // 记录从哪里来的
                        NicknameActivity.start(this@LoginActivity, "local_verify", statSource)

                        // 上报本机校验手机号注册成功事件
                        val params = mutableMapOf<String, Any>().apply {
                            put("device_id", DeviceUtils.getDeviceId())
                            put("userid", UserManager.getInstance().user.userId ?: "")
                            put("string_source", "local_verify")
                        }
                        OneTrackReporter.track("success_signin", params)
                    } else {
                        val props = mutableMapOf<String, Any>().apply {
                            put("device_id", DeviceUtils.getDeviceId())
                            put("userid", UserManager.getInstance().user.userId ?: "")
                            put("string_source", "local_verify")
                        }
                        // 上报登录成功事件
                        OneTrackReporter.track("success_login", props)

                        KeyboardUtils.hideSoftInput(this@LoginActivity)
                        EventBus.getInstance().post(LoginEvent(0, true))

                        // 清理本机校验登录
                        OnePassLogin.instance.quitLogin()

                        finish()
                    }
                }

                // The message is ignored. Receiving a token only triggers the SMS code request for
                // the same trimmed number.
                override fun onTokenReceived(message: String?) {
                    sendVerificationCode(phoneNumber)
                }

            })

            val params = mutableMapOf<String, Any>().apply {
                put("device_id", DeviceUtils.getDeviceId())
                put("btn_type", "本机校验")
            }
            // Reported on every click that passes the privacy check, right after the token request
            // starts and regardless of its outcome.
            OneTrackReporter.track("click_signin_login_page", params)
        }

        // Initial state: the button starts disabled until the text watcher sees a valid number.
        setNextButtonEnabled(false)

        // 处理隐私条款内容
        val privacyPolicyText = getString(R.string.login_privacy_1)
        val serviceAgreementText = getString(R.string.login_privacy_2)
        val privacyFmt = getString(R.string.login_privacy_hint)
        // The hint format is filled with the policy text and the agreement text. Each text is then
        // located in the result so it can be coloured and linked.
        val privacy = String.format(privacyFmt, privacyPolicyText, serviceAgreementText)
        // 处理隐私协议文案
        val spannableString = SpannableString(privacy as CharSequence)
        // indexOf returns the first occurrence, so each text must appear in the formatted hint. A
        // result of -1 would make setSpan throw.
        val policyStartIndex = spannableString.indexOf(privacyPolicyText)
        val serviceStartIndex = spannableString.indexOf(serviceAgreementText)

        // 隐私政策
        val policyEndIndex = policyStartIndex + privacyPolicyText.length
        // The end index is exclusive. For example, a 6-character policy text starting at index 10
        // is spanned over indices 10 to 15.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_30)), policyStartIndex, policyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(UrlClickableSpan(this, UrlConfig.privacyUrl), policyStartIndex, policyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // 服务条款
        val serviceEndIndex = serviceStartIndex + serviceAgreementText.length
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.black_30)), serviceStartIndex, serviceEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(UrlClickableSpan(this, UrlConfig.agreementUrl), serviceStartIndex, serviceEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.privacy_tv).text = spannableString
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        findViewById<TextView>(R.id.privacy_tv).movementMethod = LinkMovementMethod.getInstance()

        findViewById<ActionBarView>(R.id.action_bar).setBackImageView(if (fromType == 1) R.drawable.icon_back_white else R.drawable.icon_black_close)

        val selectorDrawable = StateListDrawable()
        // State sets are matched in order, so the checked entry is tried first and the negated
        // -state_checked entry covers the unchecked case.
        selectorDrawable.addState(
                intArrayOf(android.R.attr.state_checked),
                ContextCompat.getDrawable(this, R.drawable.svg_check_on)
        )//选中状态

        selectorDrawable.addState(
                intArrayOf(-android.R.attr.state_checked),
                ContextCompat.getDrawable(this, R.drawable.svg_check_off)
        )
        findViewById<CheckBox>(R.id.checkbox).background = selectorDrawable
        // Pre-ticked when AppMediator reports that the privacy terms were already agreed.
        findViewById<CheckBox>(R.id.checkbox).isChecked = AppMediator.isPrivacyAgreed()

        // The tappable area is widened by 10 dp around the small findViewById<CheckBox>(R.id.checkbox).
        ViewUtils.expandTouchArea(findViewById<CheckBox>(R.id.checkbox), ScreenUtils.dpToPx(10f))

        // 启动键盘处理
        findViewById<EditText>(R.id.phone_et).postDelayed({ KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.phone_et)) }, 200)
    }

    private fun sendVerificationCode(phoneNumber: String) {
        // Shared by doFinally and both consumers: the success consumer sets it to true, the error
        // handler sets it to false, and doFinally reads it for the report.
        val requestState = RequestState()
        // The request runs on the IO scheduler and results are observed on the main thread.
        // doOnNext turns any non-200 status into an error, so the success consumer only ever sees
        // status 200.
        LoginService.getInstance().getMessageCode(phoneNumber)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ResponseStatusChecker.instance)
                .doFinally(Action {
                    // Runs after the terminal event or on disposal, on the main thread for
                    // terminal events. For a one-item response the success flag is therefore
                    // already set here, but if AutoDispose disposes early the report shows 0.
                    setLoadingState(false)

                    val params = mutableMapOf<String, Any>().apply {
                        put("device_id", DeviceUtils.getDeviceId())
                        put("is_success", if (requestState.isSuccess) 1 else 0)
                    }
                    // 上报验证码发送成功/失败事件
                    OneTrackReporter.track("get_verification_code", params)
                })
                .to(AutoDispose.autoDisposable(lifecycleProvider))
                .subscribe(Consumer<BaseResponse<String>> {
                    Toaster.showShort(R.string.login_get_verification_code_success)

                    // 打开输入验证码
                    VerificationCodeActivity.start(this, phoneNumber, statSource)

                    requestState.isSuccess = true
                }, NetworkErrorHandler(requestState))
    }

    /**
     * 设置下一步按钮是否有效
     * @param enabled 是否有效
     */
    private fun setNextButtonEnabled(enabled: Boolean) {
        // The 33 dp corner radius is converted to pixels, and the solid colour switches between
        // the enabled and disabled resources.
        val cornerRadius = ScreenUtils.dpToPx(33F)
        val bgColorRes = if (enabled) R.color.color_96F371 else R.color.white_20
        findViewById<ShapeLinearLayout>(R.id.next_layout).setCornerAndSolidColor(cornerRadius, ContextCompat.getColor(this, bgColorRes))
        // Disabling also blocks the click listener, so an invalid number cannot start
        // verification.
        findViewById<ShapeLinearLayout>(R.id.next_layout).isEnabled = enabled
    }

    /**
     * Swaps the next label and the progress bar, so exactly one of the two is visible.
     */
    private fun setLoadingState(loading: Boolean) {
        if (loading) {
            findViewById<ProgressBar>(R.id.loading_pb).visibility = View.VISIBLE
            findViewById<TextView>(R.id.next_btn).visibility = View.GONE
        } else {
            findViewById<ProgressBar>(R.id.loading_pb).visibility = View.GONE
            findViewById<TextView>(R.id.next_btn).visibility = View.VISIBLE
        }
    }

    /**
     * 判定是否手机号格式正确
     */
    private fun isValidPhoneNumber(phone: CharSequence?): Boolean {
        // Null or empty input returns false before the regex runs. Otherwise the whole string must
        // be 11 digits, starting with 1 and then a digit from 3 to 9. For example, 13812345678
        // passes, while 12812345678 and 1381234567 fail.
        return if (phone.isNullOrEmpty()) {
            false
        } else {
            val regex = Regex("^1[3-9]\\d{9}$")
            regex.matches(phone)
        }
    }

    /**
     * 读取Intent启动参数
     */
    private fun readIntentExtras() {
        // Missing extras leave statSource null and fromType at 2.
        intent?.apply {
            statSource = getStringExtra("key_stat_source")
            fromType = getIntExtra("key_from_type", 2)
        }
    }

    companion object {

        /**
         * @param context 上下文
         * @param fromType 入口
         */
        fun launch(context: Context, fromType: Int) {
            // Only key_from_type is set here, so a page opened this way has no statSource and
            // reports an empty reason.
            val loginIntent = Intent(context, LoginActivity::class.java)
            loginIntent.putExtra("key_from_type", fromType)

            // Starting an activity from the Application context requires the new-task flag.
            if (context is Application) {
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(loginIntent)
        }
    }

    class UrlClickableSpan(activity: Activity, private val url: String) : ClickableSpan() {

        /**
         * A weak reference keeps the span, which the TextView's text holds, from keeping the
         * activity alive. Once the activity is collected, a click does nothing.
         */
        private val activityRef: WeakReference<Activity> = WeakReference(activity)

        override fun onClick(widget: View) {
            activityRef.get()?.apply {
                KeyboardUtils.hideSoftInput(this)
                // The keyboard is hidden before the web page opens over this screen.
                CommonWebViewActivity.start(this, null, url, false)
            }
        }
    }

    /**
     * Holds no state, so one shared instance serves every request.
     */
    private class ResponseStatusChecker private constructor() : Consumer<BaseResponse<String>> {

        override fun accept(response: BaseResponse<String>) {
            if (response.status != 200) {
                // Thrown inside doOnNext, this error skips the success consumer and goes to
                // NetworkErrorHandler instead.
                throw ErrorCodeException(response.status, response.msg)
            }
        }

        companion object {
            val instance = ResponseStatusChecker()
        }
    }

    private class NetworkErrorHandler(val requestState: RequestState) : Consumer<Throwable> {

        /**
         * Every failure, including a non-200 status, shows the same network error toast and marks
         * the request as failed.
         */
        override fun accept(t: Throwable) {
            t.printStackTrace()
            Toaster.showShort(R.string.login_network_error)

            requestState.isSuccess = false
        }
    }

    // 记录验证码是否发送成功
    class RequestState {
        /**
         * Starts false, so a request that ends without a success item is reported as failed.
         */
        var isSuccess: Boolean = false
    }
}
