/*
 * A full-width dialog pinned to the bottom of the screen for typing a comment or a reply. Input is
 * capped in two ways: a MaxLengthFilter, and a text watcher that removes any insertion pushing the
 * weighted length past 200. bindReplyTarget loads the current user's avatar, and resets the hint
 * and text only when the target changes, so a draft survives reopening for the same target.
 * Posting passes non-blank text and the stored target to the listener, then dismisses the dialog,
 * which hides the keyboard first.
 */
package com.mivetia.android.biz.feed.comment

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.xiaomi.bn.utils.coreutils.KeyboardUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.core.text.MaxLengthFilter
import com.mivetia.android.core.ui.dialog.SafeDialog
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.utils.GlideHelper

class CommentDialog(context: Context, val listener: CommentSubmitListener?) :
    SafeDialog(context, R.style.CommentDialogStyle) {

    interface CommentSubmitListener {
        fun onSubmit(content: String, replyTarget: Any?)
    }

    private lateinit var mIvAvatar: CircleImageView
    private lateinit var mEtInput: EditText
    private lateinit var mBtnPost: TextView
    private var replyTarget: Any? = null
    /**
     * Needed because replyTarget starts as null: without it, a first bind to a null target would
     * match and skip resetting the hint.
     */
    private var targetSet: Boolean = false
    private var replyName: String? = null

    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.run {
            setPadding(0, 0, 0, 0)
            setBackgroundColor(Color.TRANSPARENT)
        }
        val attributes = window?.attributes
        attributes?.run {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // The edited attributes are assigned back so the window applies the new width and height.
        window?.attributes = attributes
        window?.setGravity(Gravity.BOTTOM)
        window?.setDimAmount(0f)
        // The content view is set last because requestFeature must run before any content is
        // added.
        setContentView(createContentView(context))
    }

    private fun createContentView(context: Context): View {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.post_comment_layout, null)
        mIvAvatar = contentView.findViewById(R.id.iv_avatar)
        mEtInput = contentView.findViewById(R.id.et_input_comment)
        mBtnPost = contentView.findViewById(R.id.tv_post_comment)
        mEtInput.filters = arrayOf<InputFilter>(
            MaxLengthFilter(
                200,
                ExceedLimitListener()
            )
        )
        mEtInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                truncateToLimit(s, start, count)
            }

            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text still enables the button, so the click handler checks for
                // blank text again.
                mBtnPost.isEnabled = !s.isNullOrEmpty()
            }
        })
        mEtInput.requestFocus()
        // replyName still holds its initial null here, so this picks the default hint until
        // bindReplyTarget replaces it.
        mEtInput.hint = if (replyName.isNullOrEmpty()) {
            context.getString(R.string.comment_input_hint)
        } else {
            context.getString(R.string.comment_reply, replyName)
        }
        mBtnPost.setOnClickListener {
            val text = mEtInput.text.toString()
            if (text.isBlank()) {
                ToastUtils.showToast(R.string.empty_reply_toast)
            } else {
                listener?.onSubmit(text, replyTarget)
                dismiss()
            }
        }
        return contentView
    }

    fun bindReplyTarget(replyName: String?, target: Any?) {
        GlideHelper.getFromContext(context)
            .load(UserManager.getInstance().user.getSmallAvatar())
            .placeholder(R.drawable.default_avatar)
            .into(mIvAvatar)
        // A repeat bind to the same target returns here, after the avatar load, leaving the draft
        // untouched.
        if (this.replyTarget == target && targetSet) {
            return
        }
        replyTarget = target
        targetSet = true
        val hint = if (replyName.isNullOrEmpty()) {
            context.getString(R.string.comment_input_hint)
        } else {
            context.getString(R.string.comment_reply, replyName)
        }
        mEtInput.hint = hint
        // Clearing the text keeps a draft written for the previous target from carrying over to
        // the new one.
        mEtInput.setText(null)
    }

    fun clearInput() {
        mEtInput.setText(null)
    }

    /**
     * Weighs the trimmed text and, past 200, deletes the just-inserted span [start, start+count)
     * and puts the cursor at start. For example, 199 plus one CJK character gives 201, so that
     * character is removed. setText calls this watcher again, but the shorter text is within the
     * limit, so the second call changes nothing.
     */
    private fun truncateToLimit(s: CharSequence?, start: Int, count: Int) {
        var sequenceLength = 0
        if (!s.isNullOrEmpty()) {
            val text = s.toString().trim()
            if (text.isNotEmpty()) {
                sequenceLength = countWeightedLength(text)
            }
        }
        if (sequenceLength > 200) {
            val stringBuilder = StringBuilder(s!!)
            stringBuilder.delete(start, start + count)
            mEtInput.setText(stringBuilder)
            mEtInput.setSelection(start)
            Toaster.showShort(R.string.comment_exceed_limit_tips)
        }
    }

    // Characters from U+0391 to U+FFE5 (Greek, CJK, full-width) count as two, all others as one.
    private fun countWeightedLength(str: String): Int {
        val regex = Regex("[\u0391-\uffe5]")
        var weightedLength = 0
        // This iterates UTF-16 units, so "a中" weighs 3, and a character written as a surrogate
        // pair weighs 4, because surrogates fall inside the range.
        str.forEach {
            if (regex.containsMatchIn(it.toString())) {
                weightedLength += 2
            } else {
                weightedLength += 1
            }
        }
        return weightedLength
    }

    override fun dismiss() {
        // The keyboard is hidden while the input is still attached, before the base dismiss runs.
        KeyboardUtils.hideSoftInput(mEtInput)
        super.dismiss()
    }

    private class ExceedLimitListener : MaxLengthFilter.OverflowListener {
        override fun onOverflow() {
            // Shows the same tip that truncateToLimit shows when the weighted check trims an
            // insertion.
            Toaster.showShort(R.string.comment_exceed_limit_tips)
        }

    }

}
