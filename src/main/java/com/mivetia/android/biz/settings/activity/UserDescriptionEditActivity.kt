/*
 * Lets the signed-in user edit a profile description, shows a weighted length counter and posts
 * the result to the server. onCreate fills the editor from the stored account, then installs a
 * length filter and a text watcher that keeps the confirm button enabled only while the trimmed
 * text differs from the stored description. The userDesc field holds the latest trimmed text, and
 * back navigation compares it with the account to decide whether to offer a save dialog.
 * saveUserDesc sends the text and, on status 200, writes it into the account, hands it back to the
 * caller and finishes.
 */
package com.mivetia.android.biz.settings.activity

import android.app.Activity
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

import androidx.constraintlayout.widget.ConstraintLayout

import autodispose2.AutoDispose

import com.xiaomi.bn.utils.coreutils.KeyboardUtils
import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.User
import com.mivetia.android.biz.settings.R
import com.mivetia.android.biz.settings.c.UserEditApi
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.text.MaxLengthFilter
import com.mivetia.android.core.ui.dialog.BaseDialog
import com.mivetia.android.core.ui.dialog.TwoButtonDialog
import com.mivetia.android.core.ui.shape.ShapeEditText
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.activity.YYCheckBackActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import kotlin.math.ceil

/**
 * desc 用户描述修改页面
 */
class UserDescriptionEditActivity : YYCheckBackActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, requestCode: Int) {
            // The caller gets the new description under "extra_desc" in onActivityResult, which
            // returnResult sets only after a successful save.
            ActivityUtils2.startActivityForResult(
                context,
                Intent(context, UserDescriptionEditActivity::class.java),
                requestCode
            )
        }
    }


    /**
     * Read from the account when the activity is constructed, then overwritten with the trimmed
     * editor text on every edit. onBackPressed compares it with the account value, so before any
     * edit the two match and back simply closes the page.
     */
    private var userDesc: String? = AccountProvider.getAccount()?.user?.userDesc

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews sets the editor text before setupTextWatchers runs, so the preloaded text
        // neither fires the watcher nor passes through the length filter.
        initViews()
        bindClickListeners()
        setupTextWatchers()
        showKeyboardDelayed()
        OneTrackReporter.track("expose_edit_introduction_page",null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_description_edit
    }

    private fun initViews() {
        findViewById<TextView>(R.id.userDescCountView).text =
            resources.getString(R.string.desc_input_length, 0)
        findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.VISIBLE
        val user = getCurrentUser()
        val description = user?.userDesc
        findViewById<ShapeEditText>(R.id.editDescView).setText(description)
        findViewById<ShapeEditText>(R.id.editDescView).setSelection(
            findViewById<ShapeEditText>(R.id.editDescView).text?.length ?: 0
        )
        // The editor starts out equal to the stored description, so confirm starts dimmed and
        // disabled, matching the watcher's "unchanged" branch.
        findViewById<TextView>(R.id.confirmView).setTextColor(
            resources.getColor(
                R.color.white_30
            )
        )

        findViewById<TextView>(R.id.confirmView).isEnabled = false
        // The counter shows weighted units halved and rounded up. For example, "ab中" weighs 1+1+2
        // = 4 and shows 2, and "abc" weighs 3 and shows ceil(1.5) = 2.
        val total = ceil(
            countCharUnits(
                findViewById<ShapeEditText>(R.id.editDescView).text.toString()
            ) / 2.0
        ).toInt()
        findViewById<TextView>(R.id.userDescCountView).text =
            "%s / 50".format(total)
        findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
        StatusBarUtils.setPaddingSmart(findViewById<ConstraintLayout>(R.id.toolbarLayout))
    }

    private fun setupTextWatchers() {
        // The filter gets a limit of 100, and its overflow callback shows the too-long toast.
        findViewById<ShapeEditText>(R.id.editDescView).filters = arrayOf<InputFilter>(
            MaxLengthFilter(
                100,
                object : MaxLengthFilter.OverflowListener {
                    override fun onOverflow() {
                        ToastUtils.showText(getString(R.string.edit_user_desc_too_long_tip))
                    }
                }
            )
        )
        findViewById<TextView>(R.id.editDescView).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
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
                val currentText = s.toString().trim()

                val savedDesc = AccountProvider.getAccount()?.user?.userDesc
                // Trimming makes leading or trailing whitespace changes count as no change.
                // TextUtils.equals treats "" and null as different, so an emptied editor enables
                // confirm whenever a description is stored, and also when the account has none.
                if (TextUtils.equals(currentText, savedDesc)) {
                    findViewById<TextView>(R.id.confirmView).setTextColor(
                        resources.getColor(
                            R.color.white_30
                        )
                    )

                    findViewById<TextView>(R.id.confirmView).isEnabled = false
                } else {
                    findViewById<TextView>(R.id.confirmView).setTextColor(
                        Color.parseColor(
                            "#A4ED09"
                        )
                    )

                    findViewById<TextView>(R.id.confirmView).isEnabled = true
                }
                // The untrimmed text is passed here, but countCharUnits drops all whitespace
                // anyway, so spaces never add to the count.
                val total = ceil(countCharUnits(s.toString()) / 2.0).toInt()
                findViewById<TextView>(R.id.userDescCountView).text =
                    "%s / 50".format(total)
                // The counter turns color_ff6100 once the halved count reaches 50.
                findViewById<TextView>(R.id.userDescCountView).setTextColor(
                    if (total >= 50)
                        resources.getColor(R.color.color_ff6100)
                    else
                        resources.getColor(R.color.white)
                )

                // Keeps userDesc in step with the editor for onBackPressed and for the dialog's
                // save action.
                userDesc = findViewById<ShapeEditText>(R.id.editDescView).text.toString().trim()
            }
        })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * If the latest edited text equals the stored description, back proceeds normally. Otherwise a
     * dialog either discards the edit and finishes without a result, or saves the trimmed text.
     */
    override fun onBackPressed() {
        val savedDescription = this.userDesc
        val currentDescription = AccountProvider.getAccount()?.user?.userDesc
        if (TextUtils.equals(savedDescription, currentDescription)) {
            super.onBackPressed()
        } else {
            TwoButtonDialog.Builder(this).setDesc("是否保存修改？")
                .setCancelText(getString(R.string.give_up_text))
                .setCancelListener(object : TwoButtonDialog.DialogActionListener {
                    override fun onAction(dialog: BaseDialog) {
                        dialog.dismiss()
                        finish()
                    }
                })
                .setConfirmListener(object : TwoButtonDialog.DialogActionListener {
                    override fun onAction(dialog: BaseDialog) {
                        KeyboardUtils.hideSoftInput(findViewById<ShapeEditText>(R.id.editDescView))
                        // The dialog saves the trimmed userDesc. saveUserDesc finishes the
                        // activity itself only on success, so after a failure the page stays open.
                        saveUserDesc(this@UserDescriptionEditActivity.userDesc)
                        dialog.dismiss()
                    }
                })
                .build()
                .show()
        }
    }

    /**
     * Every whitespace character, including newlines, is removed before weighting, so it never
     * counts toward the limit.
     */
    private fun countCharUnits(text: String): Int {
        // 先剔除所有空格字符
        val filtered = buildString {
            text.forEach { ch -> if (!ch.isWhitespace()) append(ch) }
        }
        return countCjkWeighted(filtered)
    }

    private fun countCjkWeighted(text: String): Int {
        var total = 0
        // Each UTF-16 char in the range U+0391 to U+FFE5 counts 2 and every other char counts 1.
        // For example, "a中b" weighs 4.
        val cjkChineseRegex = Regex("[\\u0391-\\uFFE5]") // 宽字符范围，每个计 2
        for (i in text.indices) {
            val ch = text.substring(i, i + 1)
            total += if (cjkChineseRegex.containsMatchIn(ch)) 2 else 1
        }
        return total
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.confirmView).setOnClickListener {
            KeyboardUtils.hideSoftInput(findViewById<ShapeEditText>(R.id.editDescView))
            // Unlike the dialog path, this sends the editor text untrimmed, and that exact string
            // is what gets stored in the account on success.
            val desc = findViewById<ShapeEditText>(R.id.editDescView).text.toString()
            saveUserDesc(desc)
        }

        findViewById<TextView>(R.id.cancelView).setOnClickListener {
            KeyboardUtils.hideSoftInput(findViewById<ShapeEditText>(R.id.editDescView))
            // Routing through onBackPressed makes the cancel button show the same unsaved-changes
            // dialog as the system back key.
            onBackPressed()
        }
    }

    private fun saveUserDesc(userDesc: String?) {
        setProgressVisible(true)
        // Set inside the success callback and read in doFinally, which runs after that callback. A
        // non-200 status, an error or a disposal therefore reports "fail".
        var isSuccess = false
        // A null description is sent as an empty string.
        UserEditApi.getApi().postUserDesc(userDesc ?: "")
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(
                Action {
                    setProgressVisible(false)
                    val params = LinkedHashMap<String, String>()
                    params["is_success"] = if (isSuccess) "success" else "fail"
                    OneTrackReporter.track("save_introduction", params)
                }
            )
            .to(AutoDispose.autoDisposable(lifecycleProvider))
            .subscribe(Consumer<BaseResponse<String>> { response ->
                if (response.status != 200) {
                    ToastUtils.showToast(R.string.toast_net_error)
                } else {
                    // The cached user is changed in place and then persisted. If the account has
                    // no user, the server is updated but local state is not, and the result is
                    // still returned.
                    val updatedUser = AccountProvider.getAccount()?.user
                    if (updatedUser != null) {
                        updatedUser.userDesc = userDesc
                        AccountProvider.getAccount()?.persistUser(updatedUser)
                    }
                    // Finishing here happens before isSuccess is set. That is harmless because
                    // doFinally runs only after this callback returns.
                    returnResult(userDesc)
                    isSuccess = true
                }
            }, ErrorConsumer())
    }

    /**
     * Returns RESULT_OK with the saved text under "extra_desc" and closes the page. This is the
     * only place a result is set.
     */
    private fun returnResult(userDesc: String?) {
        val resultIntent = Intent()
        resultIntent.putExtra("extra_desc", userDesc)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun showKeyboardDelayed() {
        // The call runs on the main thread 200 ms later, after onCreate has returned and the
        // layout is in place.
        AndroidSchedulers.mainThread().scheduleDirect(
            Runnable { KeyboardUtils.showSoftInput(findViewById<ShapeEditText>(R.id.editDescView)) },
            200,
            TimeUnit.MILLISECONDS
        )
    }

    private fun getCurrentUser(): User? {
        return AccountProvider.getAccount()?.user
    }

    private fun setProgressVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.loadingProgressBar).visibility = View.GONE
        }
    }

    /**
     * Handles network or parsing errors from the save request. It prints the stack trace and shows
     * the same network-error toast used for a non-200 status.
     */
    private class ErrorConsumer : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            logError(error)
        }

        private fun logError(error: Throwable) {
            error.printStackTrace()
            ToastUtils.showToast(R.string.toast_net_error)
        }
    }
}
