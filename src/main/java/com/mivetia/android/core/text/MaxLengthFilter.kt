/*
 * Limits an edit field's text by width rather than by character count. filter works out the width
 * still free once the replaced range is dropped. It then passes the typed text through whole, cuts
 * it with truncateToWidth, or rejects it and notifies the listener.
 */
package com.mivetia.android.core.text

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

/**
 * 按视觉宽度限制（\u0391-\uFFE5 范围内的字符宽度为 2，其他为 1）限制输入字符串长度的过滤器
 * */
class MaxLengthFilter(
        private val maxLength: Int,
        private val listener: OverflowListener? = null
) : InputFilter {

    interface OverflowListener {
        fun onOverflow()
    }

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?,
                        dstart: Int, dend: Int): CharSequence? {
        // Empty input, such as a deletion, gets an empty replacement before any width is measured.
        if (TextUtils.isEmpty(source)) return ""

        // Whitespace in existing text costs no width, and the range being replaced is freed.
        val kept = dest.toString().removeRange(dstart, dend)
        val remaining = maxLength - widthWithoutSpaces(kept)

        // Only a field with no width left fires onOverflow; an insert that fits in part is cut
        // without a callback below.
        return if (remaining <= 0) {
            listener?.onOverflow()
            ""
        } else if (widthWithoutSpaces(source.toString()) <= remaining) {
            source
        } else {
            truncateToWidth(source.toString(), remaining)
        }
    }

    /**
     * Keeps the longest prefix that fits and stops at the first character that would overflow;
     * whitespace counts 1 here. For example, width 6 and 文字测试 give 文字测.
     */
    private fun truncateToWidth(s: String, width: Int): String {
        val builder = StringBuilder()
        var occupied = 0

        for (char in s.toCharArray()) {
            if (occupied + charWidth(char) <= width) {
                occupied += charWidth(char)
                builder.append(char)
            } else {
                break
            }
        }

        return builder.toString()
    }

    private fun charWidth(c: Char): Byte {
        return if (c.toString().contains(Regex("[\u0391-\uFFE5]"))) {
            2.toByte()
        } else {
            1.toByte()
        }
    }

    private fun widthWithoutSpaces(s: String): Int {
        val nonSpaces = s
                .filter { !it.isWhitespace() }

        return widthOf(nonSpaces)
    }

    private fun widthOf(s: String): Int {
        val reg = Regex("[\u0391-\uFFE5]")

        return s.map { if (it.toString().contains(reg)) 2 else 1 }.sum()
    }

}
