/*
 * A row of single-character edit boxes for entering a code. The constructor reads styled
 * attributes, then createBoxes adds boxCount InterceptPasteEditText children that share one
 * TextWatcher and one key listener. Typing a character moves focus to the next box, and
 * checkAndCommit sends the joined code to OnFinishInputListener once every box is filled.
 * Backspace in an empty box clears and focuses the previous box. A paste is either spread over the
 * boxes or, if isValidInput rejects it, handed raw to onCodeFilled. onMeasure spreads the boxes
 * evenly by recomputing horizontalPadding, which onLayout then uses to place them.
 */
package com.mivetia.android.core.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.ClipboardUtils;
import com.xiaomi.bn.utils.coreutils.ScreenUtils;
import com.mivetia.android.core.R;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.regex.Pattern;

public class VerificationCodeInput extends ViewGroup {

    public interface OnFinishInputListener {
        void onCodeFilled(CharSequence charSequence);

        void onCodeCommitted(String str);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Default box size in pixels, used as the getDimension fallback when the attribute is absent.
     */
    private int boxChildWidth = 120;
    private int boxChildHeight = 120;
    /**
     * Number of boxes created. checkAndCommit walks this many children, so it must match the child
     * count.
     */
    private int boxCount;
    private int cursorColor;
    private Drawable focusBackground;
    /**
     * Starts as the attribute value but is overwritten in onMeasure with the even spacing whenever
     * the measured width is not -2.
     */
    private int horizontalPadding;
    /**
     * "number", "password", "text" or "phone" selects box behaviour. Any other value, or null,
     * leaves the default, and isValidInput rejects every paste when this is empty.
     */
    private String inputType;
    private Drawable normalBackground;
    private OnFinishInputListener onFinishInputListener;
    private int textColor;
    private boolean textBold;
    private int textSize;
    private int verticalPadding;

    public VerificationCodeInput(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AppMethodBeat.i(21257);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.VerificationCodeInput);
        this.boxCount = obtainStyledAttributes.getInt(R.styleable.VerificationCodeInput_ver_box, 4);
        this.horizontalPadding = (int) obtainStyledAttributes.getDimension(R.styleable.VerificationCodeInput_ver_child_h_padding, 0.0f);
        this.verticalPadding = (int) obtainStyledAttributes.getDimension(R.styleable.VerificationCodeInput_ver_child_v_padding, 0.0f);
        this.focusBackground = obtainStyledAttributes.getDrawable(R.styleable.VerificationCodeInput_ver_box_bg_focus);
        this.normalBackground = obtainStyledAttributes.getDrawable(R.styleable.VerificationCodeInput_ver_box_bg_normal);
        this.inputType = obtainStyledAttributes.getString(R.styleable.VerificationCodeInput_ver_inputType);
        this.boxChildWidth = (int) obtainStyledAttributes.getDimension(R.styleable.VerificationCodeInput_ver_child_width, this.boxChildWidth);
        this.boxChildHeight = (int) obtainStyledAttributes.getDimension(R.styleable.VerificationCodeInput_ver_child_height, this.boxChildHeight);
        // The text size falls back to 32dp converted to pixels. It is later applied with unit 0,
        // which is pixels.
        this.textSize = (int) obtainStyledAttributes.getDimension(R.styleable.VerificationCodeInput_ver_text_size, ScreenUtils.dpToPx(32.0f));
        // With no attribute, both colours are 0 (all ARGB channels zero), and they are applied as
        // given.
        this.cursorColor = obtainStyledAttributes.getColor(R.styleable.VerificationCodeInput_ver_cursor_color, 0);
        this.textColor = obtainStyledAttributes.getColor(R.styleable.VerificationCodeInput_ver_text_color, 0);
        this.textBold = obtainStyledAttributes.getBoolean(R.styleable.VerificationCodeInput_ver_text_bold, false);
        // The array is recycled before createBoxes runs, since every value it needs has already
        // been copied into fields.
        obtainStyledAttributes.recycle();
        createBoxes();
        AppMethodBeat.o(21257);
    }

    private void createBoxes() {
        AppMethodBeat.i(21258);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7311, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            AppMethodBeat.o(21258);
            return;
        }

        // One watcher instance serves all boxes. Instead of knowing which box changed, it finds
        // the focused box through moveFocusToNext.
        TextWatcher textWatcher = new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void afterTextChanged(Editable editable) {
                AppMethodBeat.i(21276);
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 7326, new Class[]{Editable.class}, Void.TYPE);
                if (proxy.isSupported) {
                    AppMethodBeat.o(21276);
                } else if (editable.length() != 0) {
                    // Focus moves before completeness is checked. On the last box focus stays put
                    // and the full code is reported.
                    VerificationCodeInput.this.moveFocusToNext();
                    VerificationCodeInput.this.checkAndCommit();
                    AppMethodBeat.o(21276);
                } else {
                    AppMethodBeat.o(21276);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };
        OnKeyListener onKeyListener = new OnKeyListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public synchronized boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                AppMethodBeat.i(21277);
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, new Integer(keyCode), keyEvent}, this, changeQuickRedirect, false, 7327, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (proxy.isSupported) {
                    boolean booleanValue = ((Boolean) proxy.result).booleanValue();
                    AppMethodBeat.o(21277);
                    return booleanValue;
                } else if (keyCode != 67 || keyEvent.getAction() != 0) {
                    AppMethodBeat.o(21277);
                    return false;
                } else {
                    // True means focus stepped back and the key is consumed. False lets the box
                    // delete its own character.
                    boolean handleBackspace = VerificationCodeInput.this.handleBackspace((EditText) view);
                    AppMethodBeat.o(21277);
                    return handleBackspace;
                }
            }
        };
        for (int i = 0; i < this.boxCount; i++) {
            final InterceptPasteEditText interceptPasteEditText = new InterceptPasteEditText(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(this.boxChildWidth, this.boxChildHeight);
            layoutParams.topMargin = this.verticalPadding;
            layoutParams.bottomMargin = this.verticalPadding;
            layoutParams.rightMargin = this.horizontalPadding;
            layoutParams.leftMargin = this.horizontalPadding;
            layoutParams.gravity = 17;
            interceptPasteEditText.setOnKeyListener(onKeyListener);
            // The box's paste callback goes to handlePaste, which fills the boxes as a group
            // rather than inserting into the focused one.
            interceptPasteEditText.setOnPasteListener(() -> VerificationCodeInput.this.handlePaste());
            // Each listener captures its own box, so the background swap targets that box.
            interceptPasteEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view, boolean hasFocus) {
                    VerificationCodeInput.this.onBoxFocusChanged(interceptPasteEditText, view, hasFocus);
                }
            });
            // Every box starts with the normal background, and focus changes switch it from then
            // on.
            interceptPasteEditText.setBackground(this.normalBackground);
            if (this.textBold) {
                interceptPasteEditText.setTypeface(null, 1);
            }
            // The cursor tint is applied to each box separately, through setCursorColor.
            setCursorColor(interceptPasteEditText, this.cursorColor);
            interceptPasteEditText.setTextColor(this.textColor);
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value read from the
            // dimension attribute.
            interceptPasteEditText.setTextSize(0, (float) this.textSize);
            interceptPasteEditText.setLayoutParams(layoutParams);
            interceptPasteEditText.setGravity(17);
            // The length filter keeps each box to one character, so checkAndCommit can join the
            // boxes in order to get the code.
            interceptPasteEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            // The values 2, 1 and 3 are TYPE_CLASS_NUMBER, TYPE_CLASS_TEXT and TYPE_CLASS_PHONE.
            // "password" only masks the display and keeps the default input type.
            if ("number".equals(this.inputType)) {
                interceptPasteEditText.setInputType(2);
            } else if ("password".equals(this.inputType)) {
                interceptPasteEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if ("text".equals(this.inputType)) {
                interceptPasteEditText.setInputType(1);
            } else if ("phone".equals(this.inputType)) {
                interceptPasteEditText.setInputType(3);
            }
            // Box ids are their positions, 0 to boxCount-1, and this insertion order is the order
            // that focus and layout follow.
            interceptPasteEditText.setId(i);
            interceptPasteEditText.setEms(1);
            interceptPasteEditText.addTextChangedListener(textWatcher);
            addView(interceptPasteEditText, i);
        }
        AppMethodBeat.o(21258);
    }

    private void onBoxFocusChanged(InterceptPasteEditText interceptPasteEditText, View view, boolean hasFocus) {
        Drawable normalDrawable;
        Drawable focusDrawable;
        AppMethodBeat.i(21272);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{interceptPasteEditText, view, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7325, new Class[]{InterceptPasteEditText.class, View.class, Boolean.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            AppMethodBeat.o(21272);
            return;
        }
        // A null drawable for either state leaves the current background in place instead of
        // clearing it.
        if (hasFocus && (focusDrawable = this.focusBackground) != null) {
            interceptPasteEditText.setBackground(focusDrawable);
        } else if (!hasFocus && (normalDrawable = this.normalBackground) != null) {
            interceptPasteEditText.setBackground(normalDrawable);
        }
        AppMethodBeat.o(21272);
    }

    private boolean handleBackspace(EditText editText) {
        AppMethodBeat.i(21259);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{editText}, this, changeQuickRedirect, false, 7312, new Class[]{EditText.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(21259);
            return booleanValue;
        }
        int indexOfChild = indexOfChild(editText);
        // Acts only on an empty box that has a box before it. In the first box, or in a box that
        // holds text, it returns false and the normal delete runs.
        if (indexOfChild <= 0 || editText.getText().length() != 0) {
            AppMethodBeat.o(21259);
            return false;
        }
        // Example: boxes "1", "2", "" with focus in the third. Backspace clears the second box and
        // focuses it, so one press removes the previous digit.
        EditText previous = (EditText) getChildAt(indexOfChild - 1);
        // Clearing fires the shared watcher with length 0, which does nothing, so focus ends where
        // requestFocus puts it.
        previous.setText((CharSequence) "");
        previous.requestFocus();
        AppMethodBeat.o(21259);
        return true;
    }

    private void moveFocusToNext() {
        AppMethodBeat.i(21260);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7313, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21260);
            return;
        }
        // Scans for the box that holds focus. If no box has focus, nothing happens.
        int childCount = getChildCount();
        int next = 0;
        while (true) {
            int index = next;
            if (index >= childCount) {
                break;
            }
            EditText editText = (EditText) getChildAt(index);
            if (editText.hasFocus()) {
                int indexOfChild = indexOfChild(editText);
                // Focus stays on the last box instead of going past it. With 4 boxes, focus in box
                // 3 stays at box 3, while focus in box 1 moves to box 2.
                int nextIndex = indexOfChild < childCount + -1 ? indexOfChild + 1 : indexOfChild;
                getChildAt(nextIndex).requestFocus();
                break;
            }
            next = index + 1;
        }
        AppMethodBeat.o(21260);
    }

    private void checkAndCommit() {
        AppMethodBeat.i(21261);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7314, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21261);
            return;
        }
        // Joins the box texts in order and stops at the first empty box. The listener gets the
        // code only when all boxCount boxes are filled.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        boolean complete = true;
        while (true) {
            if (i >= this.boxCount) {
                break;
            }
            String digit = ((EditText) getChildAt(i)).getText().toString();
            // Example: boxes "1", "2", "", "4" stop at index 2 with complete set to false, so
            // nothing is reported even though box 3 has text.
            if (digit.length() == 0) {
                complete = false;
                break;
            }
            sb.append(digit);
            i++;
        }
        // Only the length of the collected text is logged.
        Log.d("VerificationCodeInput", "checkAndCommit:" + sb.length());
        if (complete && this.onFinishInputListener != null) {
            this.onFinishInputListener.onCodeCommitted(sb.toString());
        }
        AppMethodBeat.o(21261);
    }

    public void clearAll() {
        AppMethodBeat.i(21262);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7315, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21262);
            return;
        }
        int childCount = getChildCount();
        // Boxes are cleared from last to first, and box 0 gets focus at the end. Each clear fires
        // the watcher with length 0, which neither moves focus nor commits.
        for (int i = childCount - 1; i >= 0; i--) {
            EditText editText = (EditText) getChildAt(i);
            editText.setText((CharSequence) "");
            if (i == 0) {
                editText.requestFocus();
            }
        }
        AppMethodBeat.o(21262);
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppMethodBeat.i(21263);
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7316, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21263);
            return;
        }
        // The enabled state is passed to each box. The group's own isEnabled value is not changed
        // here.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).setEnabled(enabled);
        }
        AppMethodBeat.o(21263);
    }

    public void setOnFinishInputListener(OnFinishInputListener listener) {
        this.onFinishInputListener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        AppMethodBeat.i(21264);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{attributeSet}, this, changeQuickRedirect, false, 7317, new Class[]{AttributeSet.class}, LayoutParams.class);
        if (proxy.isSupported) {
            LayoutParams layoutParams = (LayoutParams) proxy.result;
            AppMethodBeat.o(21264);
            return layoutParams;
        }
        // XML-declared children get LinearLayout params, the same type that createBoxes uses.
        LayoutParams layoutParams2 = new LinearLayout.LayoutParams(getContext(), attributeSet);
        AppMethodBeat.o(21264);
        return layoutParams2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(21265);
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 7318, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21265);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // A measured width of -1 is replaced by the display width in pixels from getScreenWidth.
        if (measuredWidth == -1) {
            measuredWidth = getScreenWidth();
        }
        Log.d(getClass().getName(), "onMeasure width " + measuredWidth);
        int childCount = getChildCount();
        int next = 0;
        while (true) {
            int index = next;
            if (index >= childCount) {
                break;
            }
            // Each box is measured against the group's own specs. With fixed LayoutParams sizes,
            // this gives boxChildWidth by boxChildHeight.
            measureChild(getChildAt(index), widthMeasureSpec, heightMeasureSpec);
            next = index + 1;
        }
        if (childCount > 0) {
            View childAt = getChildAt(0);
            int childWidth = childAt.getMeasuredWidth();
            // Spread the boxes evenly: the spacing is kept for onLayout.
            if (measuredWidth != -2) {
                // Spacing is the leftover width divided among childCount+1 gaps. Example: width
                // 1000 with 4 boxes of 120 gives (1000-480)/5 = 104, for a total of 5*104+480 =
                // 1000. Integer division drops any remainder, so width 1003 also gives 104.
                this.horizontalPadding = (measuredWidth - (childCount * childWidth)) / (childCount + 1);
            }
            // Height is the first box's height plus verticalPadding above and below, and
            // resolveSize fits both sizes to the parent's specs. With no children, the size from
            // super.onMeasure stands.
            setMeasuredDimension(resolveSize(((childCount + 1) * this.horizontalPadding) + (childWidth * childCount), widthMeasureSpec), resolveSize((this.verticalPadding * 2) + childAt.getMeasuredHeight(), heightMeasureSpec));
        }
        AppMethodBeat.o(21265);
    }

    private int getScreenWidth() {
        AppMethodBeat.i(21266);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7319, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            int intValue = ((Integer) proxy.result).intValue();
            AppMethodBeat.o(21266);
            return intValue;
        }
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        AppMethodBeat.o(21266);
        return widthPixels;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AppMethodBeat.i(21267);
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 7320, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21267);
            return;
        }
        Log.d(getClass().getName(), "onLayout width = " + getMeasuredWidth());
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            // Every child is set to VISIBLE on each layout pass, so hiding a box lasts only until
            // the next layout.
            childAt.setVisibility(0);
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // Box i starts at padding + i*(width+padding). With padding 104 and width 120, box 2
            // starts at 104 + 2*224 = 552.
            int childLeft = ((measuredWidth + this.horizontalPadding) * index) + this.horizontalPadding;
            childAt.layout(childLeft, this.verticalPadding, childLeft + measuredWidth, this.verticalPadding + measuredHeight);
        }
        AppMethodBeat.o(21267);
    }

    // Tints the cursor through TextView's private editor fields; failures are ignored.
    public static void setCursorColor(EditText editText, int color) {
        AppMethodBeat.i(21268);
        if (PatchProxy.proxy(new Object[]{editText, new Integer(color)}, null, changeQuickRedirect, true, 7321, new Class[]{EditText.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(21268);
            return;
        }
        try {
            // Fields are looked up by name. If any field is missing on the running platform, the
            // catch below swallows the error and the default cursor stays.
            Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
            declaredField.setAccessible(true);
            int cursorRes = declaredField.getInt(editText);
            Field declaredField2 = TextView.class.getDeclaredField("mEditor");
            declaredField2.setAccessible(true);
            Object editor = declaredField2.get(editText);
            Field declaredField3 = editor.getClass().getDeclaredField("mCursorDrawable");
            declaredField3.setAccessible(true);
            // A resource id of 0 or less means there is no custom cursor drawable, so there is
            // nothing to tint.
            if (cursorRes <= 0) {
                AppMethodBeat.o(21268);
                return;
            }
            Drawable drawable = editText.getContext().getResources().getDrawable(cursorRes);
            if (drawable == null) {
                AppMethodBeat.o(21268);
                return;
            }
            Drawable tintDrawable = tintDrawable(drawable, ColorStateList.valueOf(color));
            // The editor's array field gets two entries, both the same tinted drawable.
            Drawable[] drawableArr = {tintDrawable, tintDrawable};
            declaredField3.set(editor, drawableArr);
            AppMethodBeat.o(21268);
        } catch (Throwable ignored) {
            AppMethodBeat.o(21268);
        }
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colorStateList) {
        AppMethodBeat.i(21269);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable, colorStateList}, null, changeQuickRedirect, true, 7322, new Class[]{Drawable.class, ColorStateList.class}, Drawable.class);
        if (proxy.isSupported) {
            Drawable drawable2 = (Drawable) proxy.result;
            AppMethodBeat.o(21269);
            return drawable2;
        }
        // The returned drawable, which may be a wrapper around the input, is the one that carries
        // the tint.
        Drawable wrap = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrap, colorStateList);
        AppMethodBeat.o(21269);
        return wrap;
    }

    private void handlePaste() {
        AppMethodBeat.i(21270);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7323, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(21270);
            return;
        }
        CharSequence text = ClipboardUtils.getText();
        // On rejection, only the first focused box found is cleared. The raw clipboard text, which
        // may be empty, is sent to onCodeFilled for the caller to handle.
        if (!isValidInput(text, getChildCount())) {
            for (int i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (childAt.hasFocus()) {
                    if (childAt instanceof EditText) {
                        ((EditText) childAt).setText("");
                    }
                    break;
                }
            }
            if (this.onFinishInputListener != null) {
                this.onFinishInputListener.onCodeFilled(text);
            }
            AppMethodBeat.o(21270);
            return;
        }
        // Accepted text is spread one character per box. Each setText fires the watcher, so focus
        // advances and the final box commits the full code. For example, "1234" with 4 boxes fills
        // boxes 0 to 3. For types other than "number", shorter text leaves later boxes unchanged
        // and extra characters are dropped.
        for (int index = 0; index < getChildCount(); index++) {
            View childAt2 = getChildAt(index);
            if (childAt2 instanceof EditText && index < text.length()) {
                EditText editText = (EditText) childAt2;
                editText.setText(String.valueOf(text.charAt(index)));
            }
        }
        AppMethodBeat.o(21270);
    }

    public boolean isValidInput(CharSequence charSequence, int length) {
        AppMethodBeat.i(21271);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{charSequence, new Integer(length)}, this, changeQuickRedirect, false, 7324, new Class[]{CharSequence.class, Integer.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            boolean booleanValue = ((Boolean) proxy.result).booleanValue();
            AppMethodBeat.o(21271);
            return booleanValue;
        } else if (TextUtils.isEmpty(charSequence)) {
            AppMethodBeat.o(21271);
            return false;
        } else if (TextUtils.isEmpty(this.inputType)) {
            AppMethodBeat.o(21271);
            return false;
        } else if ("number".equals(this.inputType)) {
            // With length 4 the pattern is [0-9]{4}$, and matches() requires the whole text to fit
            // it. So "1234" passes, while "12345" and "12a4" fail.
            boolean matches = Pattern.compile(String.format(Locale.CHINESE, "[0-9]{%d}$", new Object[]{Integer.valueOf(length)})).matcher(charSequence).matches();
            AppMethodBeat.o(21271);
            return matches;
        } else {
            AppMethodBeat.o(21271);
            return true;
        }
    }

}
