/*
 * Runs the SMS-code step of phone login. start() puts the phone and a stat source into the Intent,
 * and onCreate reads them, starts a 60-second resend countdown and reports a page-exposure event.
 * When the code input commits, login() calls LoginService and branches on the response status:
 * returning users post event code 12 to close the login pages, and new registrations go to
 * NicknameActivity. Every Rx chain is bound through AutoDispose to the ON_DESTROY scope, and the
 * countdown disposable is also dropped by hand when it reaches zero or the page is destroyed.
 */
package com.mivetia.android.biz.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.xiaomi.bn.utils.coreutils.KeyboardUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.event.LoginEvent
import com.mivetia.android.biz.login.bean.User
import com.mivetia.android.biz.login.onepass.OnePassLogin
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.biz.login.service.LoginStateHolder
import com.mivetia.android.core.event2.Event
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.net.exception.ErrorCodeException
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.ui.widget.VerificationCodeInput
import com.mivetia.android.core.utils.DeviceUtils
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit

class VerificationCodeActivity : YYCheckBackActivity() {

    /**
     * 输入的手机号
     */
    private var phone: String? = ""

    /**
     * 倒计时的订阅
     */
    private var countDownDisposable: Disposable? = null

    /**
     * Assigned in initEventHandler during onCreate; onDestroy reads it without a check, so it must
     * be initialised before any destroy path.
     */
    private lateinit var eventHandler: EventSubscriber

    /**
     * 入口来源
     */
    private var statSource: String? = null

    /**
     * Created lazily by getScopeProvider and then reused, so all chains share one scope.
     */
    private var lifecycleProvider: AndroidLifecycleScopeProvider? = null

    companion object {

        /**
         * Both extra keys must match the ones read in initViews and readStatSource; statSource may
         * be null.
         */
        fun start(caller: Context, phone: String, statSource: String?) {
            val starter = Intent(caller, VerificationCodeActivity::class.java)
            starter.putExtra("phone", phone)
            starter.putExtra("key_stat_source", statSource)
            ActivityUtils2.startActivity(caller, starter)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_verification_code
    }

    override fun getScopeProvider(): ScopeProvider {
        if (lifecycleProvider == null) {
            // ON_DESTROY as the end event means every autoDisposable chain here, including the
            // countdown and the network calls, is cut when the page is destroyed.
            lifecycleProvider = AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
        }
        return lifecycleProvider!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeBackEnabled(false)

        // initViews fills phone and starts the countdown. readStatSource must run before the
        // tracking map below, which reads statSource and falls back to an empty string when it is
        // null.
        initViews()
        readStatSource()
        initEventHandler()

        val args = mutableMapOf<String, Any>()
        args["device_id"] = DeviceUtils.getAndroidId()
        args["page_type"] = "验证码"
        args["reason"] = statSource ?: ""
        // is_signin is 1 when the device already counts as logged in, otherwise 0.
        args["is_signin"] = if (LoginStateHolder.isDeviceLoggedIn()) 1 else 0
        OneTrackReporter.track("expose_signin_login_page", args)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK from any launched activity, the input is cleared and the resend link is
        // re-enabled, which also stops the countdown.
        if (resultCode == Activity.RESULT_OK) {
            resetInput()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is disposed here in addition to the ON_DESTROY scope, and unsubscribeAll
        // drops the code-12 subscription.
        countDownDisposable?.dispose()
        eventHandler.unsubscribeAll()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        KeyboardUtils.hideSoftInput(this)
    }

    private fun initEventHandler() {
        // Code 12 is the same code login() posts after a returning user signs in, so receiving
        // that post closes this page.
        eventHandler = EventSubscriber()
        // 收到登录成功事件（12）后关闭页面
        eventHandler.subscribe(object : Consumer<Event> {
            override fun accept(event: Event) {
                finish()
            }
        }, 12)
    }

    private fun initViews() {
        phone = intent.getStringExtra("phone")
        val subtitle = getString(R.string.login_verification_code_subtitle)
        // The subtitle resource is a format string whose placeholder receives the phone prefixed
        // with +86.
        findViewById<TextView>(R.id.subtitle_tv).text = String.format(subtitle, "+86 $phone")
        findViewById<VerificationCodeInput>(R.id.verification_code_input_v).also {
            it.setOnFinishInputListener(object : VerificationCodeInput.OnFinishInputListener {
                override fun onCodeCommitted(content: String) {
                    // The committed content goes straight to login(); onCodeFilled only shows the
                    // invalid-code toast and sends nothing.
                    login(content)
                }

                override fun onCodeFilled(sequence: CharSequence) {
                    Toaster.showShort(R.string.login_verification_code_invalid)
                }
            })
            it.requestFocus()
        }

        // 延迟弹出软键盘
        findViewById<VerificationCodeInput>(R.id.verification_code_input_v)
                .postDelayed({
                    // Delayed 200 ms so the keyboard request comes after the requestFocus call
                    // above.
                    KeyboardUtils.showSoftInput(this@VerificationCodeActivity)
                }, 200)
        // 点击重新获取验证码
        findViewById<TextView>(R.id.count_down_timer_tv).setOnClickListener {
            // The link can only be clicked once the countdown reaches zero, because
            // updateCountDownText disables it while time is above zero. The timer restarts only if
            // the new code request succeeds.
            findViewById<VerificationCodeInput>(R.id.verification_code_input_v).clearAll()
            requestMessageCode()
        }
        startCountDownTimer()
    }

    private fun login(code: String) {
        // action and userId are written inside the subscribe callbacks and read by
        // doAfterTerminate. RxJava runs that hook after onNext/onComplete or onError has been
        // delivered, so the report sees the final values; an empty action means nothing is
        // reported.
        var action = ""
        var userId: String? = ""
        // LoginSuccessConsumer runs on the main thread before the subscriber and stores the user
        // whenever data is non-null, even for status 1010 or other failures.
        LoginService.getInstance().login(phone, code)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(LoginSuccessConsumer)
                .doAfterTerminate {
                    if (action.isNotEmpty()) {
                        val args = mutableMapOf<String, Any>()
                        args["device_id"] = DeviceUtils.getDeviceId()
                        args["userid"] = userId ?: ""
                        args["string_source"] = "verification_code"
                        OneTrackReporter.track(action, args)
                    }
                }
                .to(AutoDispose.autoDisposable(getScopeProvider()))
                .subscribe({
                    when {
                        // Status 1010 is treated as a wrong code: it counts as a failed sign-in
                        // and clears the input for a retry.
                        it.status == 1010 -> {
                            // 验证码错误，清除输入
                            Toaster.showShort(R.string.login_verification_code_error)
                            action = "fail_signin_login"

                            findViewById<VerificationCodeInput>(R.id.verification_code_input_v).clearAll()
                        }
                        // Only an explicit isNewRegister == false takes the returning-user path,
                        // which stops the countdown, posts LoginEvent and code 12, and calls
                        // quitLogin.
                        it.status == 200 && it.data?.isNewRegister == false -> {
                            // 老用户登陆成功
                            EventBus.getInstance().post(LoginEvent(0, true))
                            updateCountDownText(0)
                            KeyboardUtils.hideSoftInput(this@VerificationCodeActivity)
                            // 用于结束之前页面
                            EventBus.getInstance().post(Event(12))
                            OnePassLogin.instance.quitLogin()

                            action = "success_login"
                            userId = it.data?.userId
                        }
                        // Every other status-200 response lands here, including isNewRegister true
                        // or null and a null data. For example, status 200 with data null opens
                        // NicknameActivity and reports userid as an empty string.
                        it.status == 200 && it.data?.isNewRegister != false -> {
                            // 新用户注册或者登陆成功
                            NicknameActivity.start(this@VerificationCodeActivity, "verification_code", statSource)
                            updateCountDownText(0)
                            KeyboardUtils.hideSoftInput(this@VerificationCodeActivity)

                            action = "success_signin"
                            userId = it.data?.userId
                        }
                        else -> {
                            // Any status other than 200 or 1010 shows the generic failure toast
                            // and clears the input.
                            Toaster.showShort(R.string.login_verification_code_fail)
                            action = "fail_signin_login"

                            findViewById<VerificationCodeInput>(R.id.verification_code_input_v).clearAll()
                        }
                    }
                }, {
                    // Network or parsing errors only show a toast and mark the attempt as failed;
                    // the typed code stays in place.
                    it.printStackTrace()
                    Toaster.showShort(R.string.toast_net_error)

                    action = "fail_signin_login"
                })
    }

    private fun startCountDownTimer() {
        // interval emits 0 after the first second, so the text reads 60 and then counts down. Tick
        // 60 yields 0, which re-enables resend and disposes this subscription about 61 seconds
        // after the start.
        countDownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(getScopeProvider()))
                .subscribe {
                    updateCountDownText(60 - it)
                }
    }

    private fun updateCountDownText(time: Long) {
        // A positive time disables the link, dims it with white_40 and formats the seconds into
        // the text; zero or below switches to the resend label.
        if (time > 0L) {
            findViewById<TextView>(R.id.count_down_timer_tv).isEnabled = false
            findViewById<TextView>(R.id.count_down_timer_tv).setTextColor(ContextCompat.getColor(this, R.color.white_40))
            findViewById<TextView>(R.id.count_down_timer_tv).text =
                    String.format(getString(R.string.login_verification_code_count_down_timer), time)
        } else {
            findViewById<TextView>(R.id.count_down_timer_tv).isEnabled = true
            findViewById<TextView>(R.id.count_down_timer_tv).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(R.id.count_down_timer_tv).text =
                getString(R.string.login_verification_code_resend)
            // Disposing here ends the interval, so calling updateCountDownText(0) from login or
            // resetInput also stops a running countdown.
            countDownDisposable?.dispose()
        }
    }

    private fun resetInput() {
        findViewById<VerificationCodeInput>(R.id.verification_code_input_v).clearAll()
        updateCountDownText(0)
    }

    /**
     * Turns a non-200 send-code response into an ErrorCodeException, so the chain fails and the
     * error callback shows the failure toast.
     */
    private object SendCodeStatusConsumer : Consumer<BaseResponse<String>> {

        override fun accept(response: BaseResponse<String>) {
            if (response.status != 200) {
                throw ErrorCodeException(response.status, response.msg)
            }
        }

    }

    private fun requestMessageCode() {
        // isSuccess is set in the callbacks before doAfterTerminate reads it for the
        // get_verification_code report: 1 on success, 0 otherwise.
        var isSuccess = false
        LoginService.getInstance().getMessageCode(phone)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SendCodeStatusConsumer)
                .doAfterTerminate {
                    val args = mutableMapOf<String, Any>()
                    args["device_id"] = DeviceUtils.getDeviceId()
                    args["is_success"] = if (isSuccess) 1 else 0
                    OneTrackReporter.track("get_verification_code", args)
                }
                .to(AutoDispose.autoDisposable(getScopeProvider()))
                .subscribe({
                    Toaster.showShort(R.string.login_get_verification_code_success)
                    // A fresh countdown starts only after a successful send.
                    startCountDownTimer()

                    isSuccess = true
                }, {
                    it.printStackTrace()
                    Toaster.showShort(R.string.login_get_verification_code_fail)

                    isSuccess = false
                })
    }

    private object LoginSuccessConsumer : Consumer<BaseResponse<User>> {

        override fun accept(response: BaseResponse<User>) {
            // Runs for every response with non-null data, whatever its status.
            response.data?.run {
                UserManager.getInstance().updateUser(this)
            }
        }

    }

    private fun readStatSource() {
        // Leaves statSource null when the extra is absent; the value is later passed to
        // NicknameActivity and reported as reason.
        intent?.let {
            statSource = it.getStringExtra("key_stat_source")
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus);
        // Passes each focus change to AppMethodBeat together with this activity.
        AppMethodBeat.at(this, hasFocus);
    }
}
