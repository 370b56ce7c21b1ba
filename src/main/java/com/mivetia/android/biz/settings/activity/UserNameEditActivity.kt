/*
 * Lets the signed-in user change their nickname. The edit field is prefilled from the current
 * account, and a text watcher keeps the confirm button and a width counter in step with typing.
 * Confirm validates the text and then asks for confirmation before sending it. onCreate runs
 * initNameViews, initClickListeners and initNameInput in that order, and all of them look up the
 * same views by id. submitName posts the name on the IO scheduler, updates the cached nickname on
 * status 200, shows a toast for each status and reports the outcome to OneTrackReporter. On
 * success the activity finishes with RESULT_OK and the name under extra_name.
 */
package com.mivetia.android.biz.settings.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import autodispose2.AutoDispose
import com.xiaomi.bn.utils.coreutils.KeyboardUtils
import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.User
import com.mivetia.android.biz.settings.R
import com.mivetia.android.biz.settings.c.UserEditApi
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.text.MaxLengthFilter
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog
import com.mivetia.android.core.ui.shape.ShapeEditText
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/**
 * 修改个人姓名页面
 */
class UserNameEditActivity : YYCheckBackActivity() {

    override fun getPageId(): String = "12"

    override fun getLayoutId(): Int = R.layout.activity_user_name_edit

    companion object Launcher {

        /**
         * Opens the page for a result; the caller gets RESULT_OK with the new name under
         * extra_name only when the server answered 200, see finishWithResult.
         */
        @JvmStatic
        fun start(context: Context, requestCode: Int) {
            val intent = Intent(context, UserNameEditActivity::class.java)
            ActivityUtils2.startActivityForResult(context, intent, requestCode)
        }
    }

    /**
     * initNameViews sets the text before initNameInput attaches the watcher, so the prefilled
     * nickname never reaches afterTextChanged; that is why the counter and the disabled confirm
     * button are set by hand in initNameViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNameViews()
        initClickListeners()
        initNameInput()
        showKeyboardDelayed()
        OneTrackReporter.track("expose_editname_page", null)
    }

    /*************************************** onCreate ***************************************/

    private fun initNameViews() {
        findViewById<TextView>(R.id.userNameCountView).text =
                resources.getString(R.string.name_input_length, 0)
        findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.VISIBLE
        val currentUser = getCurrentUser()
        val nickName = currentUser?.nickName
        findViewById<ShapeEditText>(R.id.editNameView).setText(nickName)
        // Puts the cursor after the prefilled name; when there is no nickname the field is empty
        // and the selection falls back to 0.
        findViewById<ShapeEditText>(R.id.editNameView)
                .setSelection(findViewById<ShapeEditText>(R.id.editNameView).text?.length
                        ?: 0)
        // Confirm starts disabled because the field holds the unchanged nickname; afterTextChanged
        // enables it once the trimmed text differs.
        findViewById<TextView>(R.id.confirmView)
                .setTextColor(resources.getColor(R.color.white_30))
        findViewById<TextView>(R.id.confirmView).isEnabled = false

        // The counter shows half the weighted width, rounded up: 中文ab has width 2+2+1+1 = 6 and is
        // shown as 3 / 10.
        findViewById<TextView>(R.id.userNameCountView).text =
                "%s / 10".format(
                        ceil(calcNameWidth(findViewById<ShapeEditText>(R.id.editNameView).text.toString().trim()) / 2.0).toInt()
                )
        findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
        StatusBarUtils.setPaddingSmart(findViewById<ConstraintLayout>(R.id.toolbarLayout))
    }

    private fun initNameInput() {
        // The filter is installed after the prefilled name was set, so it limits only later edits.
        findViewById<ShapeEditText>(R.id.editNameView).filters =
                arrayOf<InputFilter>(MaxLengthFilter(20))
        findViewById<ShapeEditText>(R.id.editNameView).addTextChangedListener(object :
                TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                input: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // The trimmed text drives both the button state and the counter, so adding spaces
                // around the old nickname never enables confirm.
                val str = s.toString().trim()
                val currentUser = AccountProvider.getAccount()?.user
                if (TextUtils.equals(str, currentUser?.nickName)) {
                    findViewById<TextView>(R.id.confirmView)
                        .setTextColor(resources.getColor(R.color.white_30))
                    findViewById<TextView>(R.id.confirmView).isEnabled = false
                } else {
                    findViewById<TextView>(R.id.confirmView).setTextColor(Color.parseColor("#A4ED09"))
                    findViewById<TextView>(R.id.confirmView).isEnabled = true
                }
                val length =
                    calcNameWidth(s.toString().trim()).toDouble()
                // Halving and rounding up makes two width-1 characters count as one unit: abc has
                // width 3 and ceil(1.5) gives 2.
                val troubleMakerNum = ceil(length / 2.0).toInt()
                findViewById<TextView>(R.id.userNameCountView).text =
                    "%s / 10".format(
                        troubleMakerNum
                    )

                // The counter turns color_ff6100 at 10 units or more, otherwise it is white.
                findViewById<TextView>(R.id.userNameCountView)
                        .setTextColor(resources.getColor(if (troubleMakerNum >= 10) R.color.color_ff6100 else R.color.white))
                if (troubleMakerNum > 20) {
                    ToastUtils.showText(getString(R.string.edit_user_name_too_long_tip))
                }
            }
        })
    }

    /**
     * 计算昵称的长度，用于显示字符个数
     */
    private fun calcNameWidth(name: String): Int {
        // Works on UTF-16 units: each unit in U+0391..U+FFE5 adds 2 and any other unit adds 1. An
        // emoji stored as a surrogate pair adds 4 because both halves fall inside that range.
        // Empty input returns 0.
        var valueLength = 0
        val chinese = "[\u0391-\uFFE5]"
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (i in name.indices) {
            /* 获取一个字符 */
            val temp = name.substring(i, i + 1)
            /* 判断是否为中文字符 */
            if (temp.matches(chinese.toRegex())) {
                /* 中文字符长度为2 */
                valueLength += 2
            } else {
                /* 其他字符长度为1 */
                valueLength += 1
            }
        }
        return valueLength
    }

    private fun initClickListeners() {
        // Validation uses the untrimmed text, so a name with leading or trailing spaces fails
        // isNameFormatValid even though the counter ignored them. An invalid name gets a dialog
        // whose two buttons only close it. A valid name gets a confirmation dialog, and only that
        // dialog's confirm button calls submitName.
        findViewById<TextView>(R.id.confirmView).setOnClickListener {
            KeyboardUtils.hideSoftInput(findViewById<ShapeEditText>(R.id.editNameView))
            val name = findViewById<ShapeEditText>(R.id.editNameView).text.toString()
            if (!isValidName(name)) {
                TwoButtonDialog.Builder(this)
                    .setDesc("昵称格式输⼊错误，请重新输⼊")
                    .setCancelListener(object : TwoButtonDialog.DialogActionListener {
                        override fun onAction(dialog: BaseDialog) {
                            dialog.dismiss()
                        }
                    })
                    .setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                        override fun onAction(dialog: BaseDialog) {
                            KeyboardUtils.hideSoftInput(findViewById<ShapeEditText>(R.id.editNameView))
                            dialog.dismiss()
                        }
                    })
                    .build().show()
                return@setOnClickListener
            }

            TwoButtonDialog.Builder(this)
                .setDesc("昵称每年只能修改⼀次哦，是否确认本次修改？")
                .setCancelListener(object : TwoButtonDialog.DialogActionListener {
                    override fun onAction(dialog: BaseDialog) {
                        dialog.dismiss()
                    }
                })
                .setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                    override fun onAction(dialog: BaseDialog) {
                        KeyboardUtils.hideSoftInput(findViewById<ShapeEditText>(R.id.editNameView))
                        submitName(name)
                        dialog.dismiss()
                    }
                })
                .build().show()
        }
        findViewById<AppCompatImageView>(R.id.clearEditView).setOnClickListener {
            // Clearing the field fires the watcher, which resets the counter to 0 / 10 and
            // compares the empty text with the stored nickname to set the confirm state.
            findViewById<ShapeEditText>(R.id.editNameView).setText(null as String?)
        }
        findViewById<TextView>(R.id.cancelView).setOnClickListener {
            KeyboardUtils.hideSoftInput(findViewById<ShapeEditText>(R.id.editNameView))
            finish()
        }
    }

    /*************************************** logic ***************************************/

    private fun isValidName(name: String): Boolean {
        // Blank text is rejected first; isNameFormatValid then requires the whole string to match
        // its pattern.
        return when {
            name.isBlank() -> {
                false
            }
            !isNameFormatValid(name) -> {
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * 保存昵称
     */
    private fun submitName(name: String) {
        showLoading(true)
        // result stays -1 unless the success callback runs, so an error or disposal reaches
        // doFinally as fail with reason others.
        var result = -1
        // doOnNext runs before the subscriber, so on status 200 the cached nickname is updated
        // before finishWithResult closes the page.
        UserEditApi.getApi()
            .postUserName(name)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // 修改成功需要更新昵称到缓存
                if (it.status == 200) {
                    // 修改成功，将nickName 保存到缓存中
                    UserManager.getInstance().updateNickName(name)
                }
            }
            .doFinally {
                // doFinally runs after the subscriber has handled the emitted item, so result
                // already holds its status here. It also runs when AutoDispose disposes the
                // request, which still hides the loading bar.
                showLoading(false)
                val params = mutableMapOf<String, String>()
                params["is_success"] =
                    if (result == 200) "success" else "fail"
                if (result != 200) {
                    // Only 1000, 1008 and 1009 get their own failure reason; 1010, -1 and any
                    // other status are reported as others.
                    when (result) {
                        1000 -> {
                            params["failreason_savename"] =
                                "sensitive_word"
                        }

                        1008 -> {
                            params["failreason_savename"] =
                                "repetition"
                        }

                        1009 -> {
                            params["failreason_savename"] =
                                "formal_error"
                        }

                        else -> {
                            params["failreason_savename"] =
                                "others"
                        }
                    }
                }
                OneTrackReporter.track("save_editname", params)
            }
            .to(AutoDispose.autoDisposable(lifecycleProvider))
            .subscribe({
                result = it.status
                // Every non-200 status shows its own toast and leaves the page open for another
                // try; only 200 finishes the activity.
                when (it.status) {
                    200 -> {
                        finishWithResult(name)
                    }
                    1000 -> {
                        com.xiaomi.bn.utils.coreutils.ToastUtils.showToast(R.string.login_nick_name_unlegal)
                    }
                    1008 -> {
                        com.xiaomi.bn.utils.coreutils.ToastUtils.showToast(R.string.login_nick_name_has_exists)
                    }
                    1009 -> {
                        com.xiaomi.bn.utils.coreutils.ToastUtils.showToast(R.string.login_nick_name_format_error)
                    }
                    1010 -> {
                        com.xiaomi.bn.utils.coreutils.ToastUtils.showToast(R.string.login_nick_name_time_limit)
                    }
                    else -> {
                        com.xiaomi.bn.utils.coreutils.ToastUtils.showToast(R.string.toast_net_error)
                    }
                }
            }, {
                // Request or parsing errors leave result at -1 and show the generic network toast.
                it.printStackTrace()
                com.xiaomi.bn.utils.coreutils.ToastUtils.showToast(R.string.toast_net_error)
            })
    }

    private fun showKeyboardDelayed() {
        // Shows the keyboard 200 ms later on the main thread instead of synchronously inside
        // onCreate.
        AndroidSchedulers.mainThread().scheduleDirect({
            KeyboardUtils.showSoftInput(findViewById<ShapeEditText>(R.id.editNameView))
        }, 200, TimeUnit.MILLISECONDS)
    }

    /*************************************** util ***************************************/

    private fun getCurrentUser(): User? {
        return (AccountProvider.getAccount()?.user)
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
        }
    }

    /**
     * extra_name carries the untrimmed text exactly as it was submitted.
     */
    private fun finishWithResult(name: String) {
        val intent = Intent()
        intent.putExtra("extra_name", name)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * 昵称校验（支持中文、大小写字母、数字）
     */
    private fun isNameFormatValid(name: String): Boolean {
        // Empty input returns false at once. Otherwise Regex.matches needs the whole name to be 1
        // to 20 characters from the class, so any space makes it fail.
        return if (TextUtils.isEmpty(name)) false else "[\\u4e00-\\u9fa5-a-zA-Z0-9]{1,20}".toRegex()
            .matches(
                name
            )
    }
}
