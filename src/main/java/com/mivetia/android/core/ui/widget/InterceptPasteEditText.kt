/*
 * Edit text that, once a paste listener is set, replaces the context-menu paste action with a call
 * to that listener.
 */
package com.mivetia.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 拦截粘贴事件的 EditText
 */
class InterceptPasteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(
    context, attrs, defStyleAttr
) {

    private var onPasteListener: OnPasteListener? = null

    init {
        isFocusableInTouchMode = true
        isFocusable = true
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Returning true marks the paste as handled, so no clipboard text is inserted; without a
        // listener the normal paste runs.
        if (id == android.R.id.paste && onPasteListener != null) {
            onPasteListener?.onPasteClick()
            return true
        }
        return super.onTextContextMenuItem(id)
    }

    fun setOnPasteListener(onPasteListener: OnPasteListener) {
        this.onPasteListener = onPasteListener
    }

    interface OnPasteListener {

        fun onPasteClick()
    }
}
