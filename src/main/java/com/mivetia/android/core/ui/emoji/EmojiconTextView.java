/*
 * A text view that routes every text assignment through EmojiconHelper so bracketed codes appear
 * as inline images. Each constructor lets the base view initialise, then initAttributes reads the
 * emoji settings from XML attributes. It then sets the current text again so the text passes
 * through the conversion. The overridden two-argument setText is the single point where conversion
 * happens, and setEmojiconSize also reaches it by re-setting the text.
 */
package com.mivetia.android.core.ui.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.R;

public class EmojiconTextView extends AppCompatTextView {
    // Robust hot-patch redirect
    public static ChangeQuickRedirect changeQuickRedirect;
    private int emojiconTextStart = 0;
    private int emojiconTextLength = -1;
    private int defaultTextSize;
    private int emojiconSize;
    private int emojiconAlignment;

    private boolean useSystemDefault = false;

    public EmojiconTextView(Context context) {
        super(context);
        AppMethodBeat.i(20470);
        initAttributes(null);
        AppMethodBeat.o(20470);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(20471);
        initAttributes(attrs);
        AppMethodBeat.o(20471);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(20472);
        initAttributes(attrs);
        AppMethodBeat.o(20472);
    }

    private void initAttributes(AttributeSet attrs) {
        AppMethodBeat.i(20473);
        if (PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 6307,
                new Class[]{AttributeSet.class}, void.class).isSupported) {
            AppMethodBeat.o(20473);
            return;
        }
        // All sizes here are in pixels, since getTextSize and TypedArray.getDimension both return
        // pixels, truncated to int.
        defaultTextSize = (int) getTextSize();
        // Without attributes only the size is set, so emojiconAlignment keeps its field default of
        // 0 rather than ALIGN_BASELINE.
        if (attrs == null) {
            emojiconSize = (int) getTextSize();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            emojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
            emojiconAlignment = a.getInt(R.styleable.Emojicon_emojiconAlignment, DynamicDrawableSpan.ALIGN_BASELINE);
            emojiconTextStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
            emojiconTextLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            this.useSystemDefault = a.getBoolean(R.styleable.Emojicon_emojiconUseSystemDefault, false);
            // Recycled only after every read, since values cannot be read from a recycled
            // TypedArray.
            a.recycle();
        }
        // Passes the current text back through the override, so it is converted once more after
        // the attributes are read.
        setText(getText());
        AppMethodBeat.o(20473);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        AppMethodBeat.i(20474);
        if (PatchProxy.proxy(new Object[]{text, type}, this, changeQuickRedirect, false, 6308,
                new Class[]{CharSequence.class, TextView.BufferType.class}, void.class).isSupported) {
            AppMethodBeat.o(20474);
            return;
        }
        // Null or empty text skips the helper and goes straight to the base view.
        if (!TextUtils.isEmpty(text)) {
            text = EmojiconHelper.addEmojiconSpans(getContext(), text);
        }
        super.setText(text, type);
        AppMethodBeat.o(20474);
    }

    public void setEmojiconSize(int pixels) {
        AppMethodBeat.i(20475);
        if (PatchProxy.proxy(new Object[]{new Integer(pixels)}, this, changeQuickRedirect, false, 6309,
                new Class[]{int.class}, void.class).isSupported) {
            AppMethodBeat.o(20475);
            return;
        }
        emojiconSize = pixels;
        // The one-argument base setText still dispatches to the override above, so the text is
        // converted again.
        super.setText(getText());
        AppMethodBeat.o(20475);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
