/*
 * Runs the nickname screen of the login flow. Typed text is measured in width units, where most
 * non-ASCII characters count two, and input that pushes the total past 20 units is undone. On
 * submit the trimmed name is checked against a character pattern and sent through LoginService on
 * the IO scheduler; status 200 updates UserManager and posts LoginEvent and Event(12). This
 * activity's own subscriber receives Event(12) and finishes the screen. OneTrackReporter records
 * the page exposure, the button click and the save result.
 */
package com.mivetia.android.biz.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import autodispose2.AutoDispose

import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.xiaomi.bn.utils.coreutils.KeyboardUtils
import com.mivetia.android.biz.login.LoginButtonUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.event.LoginEvent
import com.mivetia.android.biz.login.onepass.OnePassLogin
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.biz.login.service.LoginStateHolder
import com.mivetia.android.core.event2.Event
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog
import com.mivetia.android.core.ui.shape.ShapeEditText
import com.mivetia.android.core.ui.shape.ShapeTextView
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.utils.DeviceUtils
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.activity.YYCheckBackActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.math.ceil

class NicknameActivity : YYCheckBackActivity() {
    /**
     * Assigned in initEventHandler during onCreate and released in onDestroy, which relies on
     * onCreate having run first.
     */
    private lateinit var eventHandler: EventSubscriber
    private var statSource: String? = null
    private var sourceText: String? = null

    companion object Starter {
        /**
         * The extra keys must match the ones readIntentExtras reads back.
         */
        fun start(context: Context, sourceText: String?, statSource: String?) {
            val intent = Intent(context, NicknameActivity::class.java)
            intent.putExtra("key_stat_source", statSource)
            intent.putExtra("string_source", sourceText)
            ActivityUtils2.startActivity(context, intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_nick_name
    }

    /**
     * readIntentExtras has to run before reportExpose, because the exposure report reads
     * statSource.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.bindListeners()
        this.readIntentExtras()
        this.initEventHandler()
        this.reportExpose()
    }

    private fun bindListeners() {
        this.findViewById<ShapeEditText>(R.id.nick_name_et)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                    }

                    override fun onTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                    ) {
                        // start and count describe the characters just inserted, so
                        // updateLengthHint can remove exactly that insertion when the limit is
                        // exceeded.
                        this@NicknameActivity.updateLengthHint(sequence, start, count)
                    }

                    override fun afterTextChanged(editable: Editable?) {
                    }
                })

        // Queued on the view with a 200 ms delay rather than called directly in onCreate.
        this.findViewById<ShapeEditText>(R.id.nick_name_et).postDelayed({
            KeyboardUtils.showSoftInput(this.findViewById<ShapeEditText>(R.id.nick_name_et))
        }, 200)
        this.findViewById<ShapeTextView>(R.id.go_tv)
                .setOnClickListener {
                    val content =
                            this.findViewById<ShapeEditText>(R.id.nick_name_et).text.toString()
                    // The text is trimmed, so both validation and the request see the name without
                    // surrounding whitespace.
                    this.submitNickname(content.trim())
                    reportGoBtnClick()
                }
        this.findViewById<ImageView>(R.id.close_input_iv)
                .setOnClickListener {
                    this.findViewById<ShapeEditText>(R.id.nick_name_et).setText("")
                }
    }

    private fun initEventHandler() {
        this.eventHandler = EventSubscriber()
        this.eventHandler.subscribe(Consumer<Event> {
            // submitNickname posts Event(12) after a successful save, so this subscription is what
            // closes the screen on success.
            this.finish() // 收到事件 12 时结束当前页面
        }, 12)
    }

    override fun onBackPressed() {
        KeyboardUtils.hideSoftInput(this.findViewById<ShapeEditText>(R.id.nick_name_et))
        // The result is RESULT_OK even when the user leaves without saving.
        this.setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.eventHandler.unsubscribeAll()
    }

    // region nickname length
    private fun updateLengthHint(sequence: CharSequence?, start: Int, count: Int) {
        // Measured on the trimmed text; null, empty or whitespace-only input yields 0.
        var length0 =
                if (sequence != null && sequence.isNotEmpty() && sequence.toString().trim()
                                .isNotEmpty()
                ) {
                    this.measureNameLength(sequence.toString().trim())
                } else {
                    0
                }
        // Over 20 units, the inserted range [start, start + count) is cut from the untrimmed text
        // and the cursor is put back at start. Example: ten Chinese characters make 20 units, so
        // typing one more "a" gives 21 and that "a" is removed. setText triggers onTextChanged
        // again with the shortened text.
        if (length0 > 20) {
            val editable = StringBuilder(sequence!!)
            editable.delete(start, start + count)
            this.findViewById<ShapeEditText>(R.id.nick_name_et).setText(editable)
            this.findViewById<ShapeEditText>(R.id.nick_name_et).setSelection(start)
            length0 = this.measureNameLength(editable.toString())
        }

        val hint: TextView = this.findViewById(R.id.name_length_tv)
        // Shows half the units, rounded up, out of 10: 7 units reads "4/10" and 20 units reads
        // "10/10".
        hint.text = String.format("%s/10", ceil(length0.toDouble() / 2).toInt())

        val goBtn: ShapeTextView = this.findViewById(R.id.go_tv)
        // The flag is true only when the trimmed text is non-empty.
        LoginButtonUtils.setContinueButtonStyle(goBtn, length0 > 0)
    }

    private fun measureNameLength(str: String): Int {
        var length = 0
        // Each UTF-16 char from U+0391 through U+FFE5 counts 2 and every other char counts 1.
        // Example: "ab中" = 1 + 1 + 2 = 4. Surrogate halves fall inside this range, so a character
        // outside the BMP counts 4.
        val pattern = Regex("[\\u0391-\\uFFE5]")
        for (i in str.indices) {
            val item = str.substring(i, i + 1)
            length += if (pattern.containsMatchIn(item)) 2 else 1
        }
        return length
    }
    // endregion

    // region nickname
    private fun submitNickname(nickname: String) {
        // For invalid input, both dialog buttons only dismiss the dialog, and no request is sent.
        if (!this.isValidNickname(nickname)) {
            TwoButtonDialog.Builder(this)
                    .setDesc("昵称仅支持中英文和数字，以及符号“-”；其他特殊符号均不支持")
                    .setCancelListener(object : TwoButtonDialog.DialogActionListener {
                        override fun onAction(dialog: BaseDialog) {
                            dialog.dismiss()
                        }
                    })
                    .setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                        override fun onAction(dialog: BaseDialog) {
                            dialog.dismiss()
                        }
                    })
                    .build()
                    .show()
            return
        }

        // Captured by the callbacks below. doFinally runs after onNext or onError has set them, so
        // the report sees the final values. If the stream is disposed before any response, the
        // report gets false and "".
        var success = false
        var reason = ""
        this.setLoading(true)

        LoginService.getInstance()
                .setNickName(nickname)
                .subscribeOn(ThreadSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer<BaseResponse<String>> {
                    // doOnNext runs before the subscriber, so UserManager already holds the new
                    // name when the events below are posted.
                    if (it.status == 200) {
                        UserManager.getInstance().updateNickName(nickname)
                    }
                })
                .doFinally(Action {
                    setLoading(false)
                    reportSetNameResult(success, reason)
                })
                .to(AutoDispose.autoDisposable(lifecycleProvider))
                .subscribe(Consumer<BaseResponse<String>> {
                    when (it.status) {
                        200 -> {
                            KeyboardUtils.hideSoftInput(this.findViewById<ShapeEditText>(R.id.nick_name_et))
                            // The order is: the login event and quitLogin first, then Event(12),
                            // which finishes this activity through its own subscriber.
                            EventBus.getInstance().post(LoginEvent(0, true))
                            OnePassLogin.instance.quitLogin()
                            EventBus.getInstance().post(Event(12))
                        }
                        // Each known failure status maps to a toast and to the reason string sent
                        // in the save_nickname report.
                        1008 -> {
                            Toaster.showShort(R.string.login_nick_name_has_exists)
                            reason = "taken"
                        }
                        1009 -> {
                            Toaster.showShort(R.string.login_nick_name_format_error)
                            reason = "incorrect"
                        }
                        1010 -> {
                            Toaster.showShort(R.string.login_nick_name_time_limit)
                            reason = "time_limit"
                        }
                        1000 -> {
                            Toaster.showShort(R.string.login_nick_name_unlegal)
                            reason = "sensitive"
                        }
                        else -> {
                            // Any unlisted status is shown as a network error and reported as
                            // "others".
                            Toaster.showShort(R.string.toast_net_error)
                            reason = "others"
                        }
                    }
                    success = it.status == 200
                }, Consumer<Throwable> {
                    it.printStackTrace()
                    Toaster.showShort(R.string.toast_net_error)
                    reason = "others"
                    success = false
                })
    }

    private fun isValidNickname(nickname: String): Boolean {
        // A blank string is rejected before the pattern runs.
        if (nickname.isBlank()) {
            return false
        }
        if (!matchesNicknamePattern(nickname)) {
            return false
        }
        return true
    }

    private fun matchesNicknamePattern(nameStr: String): Boolean {
        return if (!TextUtils.isEmpty(nameStr)) {
            // matches() requires the whole string to be 1 to 20 characters from the bracketed
            // class, so a space anywhere fails. This limit counts characters, whereas the input
            // limit counts width units.
            val p: Pattern = Pattern.compile("[\u4e00-\u9fa5-a-zA-Z0-9]{1,20}")
            val m: Matcher = p.matcher(nameStr)
            m.matches()
        } else false
    }

    /**
     * While loading, the button text is cleared and the progress bar is shown. INVISIBLE keeps the
     * bar's layout space when it is hidden.
     */
    private fun setLoading(enable: Boolean) {
        if (enable) {
            this.findViewById<ProgressBar>(R.id.loading_pb).visibility = View.VISIBLE
            this.findViewById<ShapeTextView>(R.id.go_tv).text = ""
        } else {
            this.findViewById<ProgressBar>(R.id.loading_pb).visibility = View.INVISIBLE
            this.findViewById<ShapeTextView>(R.id.go_tv)
                    .text = this.getString(R.string.login_continue)
        }
    }
    // endregion

    // region click event
    private fun readIntentExtras() {
        // Either extra may be absent, which leaves the field null.
        val intent = this.getIntent()
        if (intent != null) {
            this.statSource = intent.getStringExtra("key_stat_source")
            this.sourceText = intent.getStringExtra("string_source")
        }
    }

    private fun reportSetNameResult(success: Boolean, reason: String) {
        val attributes: MutableMap<String, Any> = LinkedHashMap()
        // Uses getDeviceId, while reportExpose fills device_id from getAndroidId.
        attributes["device_id"] = DeviceUtils.getDeviceId()
        attributes["is_success"] = if (success) 1 else 0
        attributes["reason"] = reason
        OneTrackReporter.track("save_nickname", attributes)
    }

    private fun reportExpose() {
        val attributes: MutableMap<String, Any> = LinkedHashMap()
        //设备ID
        val androidId = DeviceUtils.getAndroidId()
        attributes["device_id"] = androidId
        //当前页面种类 昵称\手机号
        val pageType = "昵称"
        attributes["page_type"] = pageType
        //进入页面方式入口
        val reason = this.statSource ?: ""
        attributes["reason"] = reason

        //区分是否是登录状态
        val isSignin = LoginStateHolder.isDeviceLoggedIn()
        attributes["is_signin"] = if (isSignin) 1 else 0
        OneTrackReporter.track("expose_signin_login_page", attributes)
    }

    private fun reportGoBtnClick() {
        val attributes: MutableMap<String, Any> = LinkedHashMap()
        //设备ID
        val deviceId = DeviceUtils.getDeviceId()
        attributes["device_id"] = deviceId
        //按钮种类
        val pageType = "完成"
        attributes["btn_type"] = pageType
        // Sent after submitNickname returns, so the click is tracked even when validation rejects
        // the name.
        OneTrackReporter.track("click_signin_login_page", attributes)
    }
    // endregion
}
