/*
 * Invitation-code entry screen. A text watcher strips any typed characters outside '0'..'z' and
 * anything beyond six characters. After each edit the continue button is styled enabled only when
 * the text is exactly six long. Tapping continue shows the loading state only if isCompleteCode
 * accepts the text. A hint label opens an alert that DismissDialogListener closes. Loading is
 * shown by showing the progress bar and clearing the button label; hideLoading reverses both.
 */
package com.mivetia.android.biz.login.image

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.mivetia.android.biz.login.LoginButtonUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.core.ui.dialog.AlertDialogBuilder
import com.mivetia.android.core.ui.shape.ShapeTextView
import com.mivetia.android.mediator.activity.YYCheckBackActivity

class InvitationCodeActivity : YYCheckBackActivity() {
    override fun getLayoutId() = R.layout.activity_invitation_code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindListeners()
    }

    private fun bindListeners() {
        findViewById<EditText>(R.id.invitation_code_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Runs before afterTextChanged, so the inserted range (start, count) is still
                // known here.
                filterCodeInput(s, start, count)
            }

            override fun afterTextChanged(s: Editable?) {
                updateGoButton(s?.toString())
            }
        })

        findViewById<ShapeTextView>(R.id.go_tv).setOnClickListener { submitIfValid() }

        // Sets the idle state at startup: progress bar gone and the continue label shown.
        hideLoading()

        findViewById<TextView>(R.id.hint_tv).setOnClickListener {
            AlertDialogBuilder(this, AlertDialogBuilder.Type.ALERT)
                    .setMessage(R.string.login_invitation_code_absent_hint)
                    .setPositiveButton(R.string.login_hao_ba, DismissDialogListener)
                    .show()
        }

    }

    /**
     * Removes only the just-inserted range. For example, with "abc123" and "x" typed at 6, builder
     * holds "abc123x" (length 7), so 6..7 is deleted and the cursor returns to 6. The setText call
     * re-enters the watcher with text that passes both checks, so nothing more is deleted.
     */
    private fun filterCodeInput(s: CharSequence, start: Int, count: Int) {
        val builder = StringBuilder(s)
        if (isValidChars(s.subSequence(start, start + count).toString()) || builder.length > 6) {
            // 输入了非法字符或者超过了长度，则删除输入的字符
            builder.delete(start, start + count)
            findViewById<EditText>(R.id.invitation_code_et).setText(builder)
            findViewById<EditText>(R.id.invitation_code_et).setSelection(start)
        }
    }

    /**
     * Returns true as soon as any character lies outside '0'..'z', a range that also admits
     * uppercase letters and some punctuation such as ':' and '_'. An empty sequence returns false.
     */
    private fun isValidChars(s: CharSequence): Boolean {
        for (i in 0 until s.length) {
            val ch = s[i]
            if (ch < '0' || ch > 'z') {
                return true
            }
        }
        return false
    }

    private fun isCompleteCode(s: String?): Boolean {
        // 输入的邀请码(不含非法字符且长度为6)才可以继续下一步
        return !s.isNullOrEmpty() && s.length == 6 && !isValidChars(s)
    }

    private fun updateGoButton(s: String?) {
        // Checks length only; the characters were already filtered by filterCodeInput.
        val enabled = s != null && s.length == 6
        val goTextView = findViewById<ShapeTextView>(R.id.go_tv)
        LoginButtonUtils.setContinueButtonStyle(goTextView, enabled)
    }

    private fun submitIfValid() {
        val code = findViewById<EditText>(R.id.invitation_code_et).text?.toString()
        // A null, short or out-of-range code makes the tap do nothing, with no message.
        if (!isCompleteCode(code)) {
            return
        }
        showLoading()
    }

    private fun showLoading() {
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        progressBar.visibility = View.VISIBLE
        val goTv = findViewById<ShapeTextView>(R.id.go_tv)
        // The label stays empty until hideLoading restores it.
        goTv.text = ""
    }


    private fun hideLoading() {
        val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
        progressBar.visibility = View.GONE
        findViewById<ShapeTextView>(R.id.go_tv).setText(R.string.login_continue)
    }

    companion object
}
