package com.mivetia.android.core.ui.multipletheme.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.mivetia.android.core.R;

/**
 * A TextView that can collapse long text. You can set max line/length to
 * define when the text is collapsed. If the text was collapsed, there will be an
 * interactive option in the end. If the user click this option, the whole text shows up.
 */
public class ThemeExpandTextView extends ThemedTextView {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * The max lines to show.
     */
    private int maxLines;

    /**
     * The max length to show.
     */
    private int maxLength;

    /**
     * The specified source text.
     */
    private CharSequence sourceText;

    /**
     * If the sourceText is SpannableString, we will save the original.
     */
    private SpannableString spannableSource;

    /**
     * The width of the TextView. Nothing is laid out while it is 0.
     */
    private int textWidth;

    /**
     * The clickable expand text appended after the collapsed text.
     */
    private SpannableString expandSpannable;

    /**
     * Click handler for the expand button to customize.
     */
    private OnClickListener expandClickListener;

    /**
     * Status mark
     */
    private int expandStatus;

    /**
     * Text for expand button
     */
    private String expandText;

    /**
     * The callback when the expanded status is changed
     */
    private ExpandListener expandListener;

    public ThemeExpandTextView(Context context) {
        super(context);

        // Set defaults
        maxLines = 3;
        expandSpannable = null;
        expandText = "更多";
    }

    public ThemeExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Set defaults
        maxLines = 3;
        expandSpannable = null;
        expandText = "更多";
    }

    /**
     * Handle the touch event to make ClickableSpan works.
     *
     * @param event The touch event
     * @return true if we consumed the event
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each PatchProxy check below hands the call to a hot patch when one is installed; the
        // AppMethodBeat i/o pair must wrap every return path, so keep them matched when adding
        // early returns.
        AppMethodBeat.i(20672);
        boolean tagIsString = false;
        boolean consumed;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, quickRedirect, false, 6636, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            consumed = (Boolean) proxyResult.result;
            AppMethodBeat.o(20672);
            return consumed;
        }
        CharSequence text = getText();
        if (text instanceof Spanned) {
            Spannable spannable = new SpannableString(text);
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions fall through to the
            // default TextView handling.
            switch (event.getAction()) {
                case 0:
                case 1:
                    // Touch coordinates are shifted into layout space (padding removed, scroll
                    // added) so the offset lookup hits the character under the finger.
                    int x = ((int) event.getX()) - getTotalPaddingLeft();
                    int y = ((int) event.getY()) - getTotalPaddingTop();
                    int scrollX = x + getScrollX();
                    int scrollY = y + getScrollY();
                    Layout layout = getLayout();
                    int preOffset = layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), (float) scrollX);
                    ClickableSpan[] links = spannable.getSpans(preOffset, preOffset, ClickableSpan.class);
                    // Only a touch that lands on a ClickableSpan is consumed here; anywhere else
                    // the normal view click path runs.
                    if (links.length != 0) {
                        if (event.getAction() == 1) {
                            Object tag = getTag();
                            if (tag instanceof String) {
                                tagIsString = true;
                            }
                            // A tag of NOT_CLICK_SPAN_CLICK, set by performClick or
                            // performLongClick, suppresses the span click once and then clears the
                            // tag, so the same touch does not fire both the view click and the
                            // span click.
                            if (!tagIsString || !TextUtils.equals((String) tag, "NOT_CLICK_SPAN_CLICK")) {
                                links[0].onClick(this);
                                // Marks the touch as a span click so the following performClick
                                // clears the tag instead of treating it as a plain click.
                                setTag("CLICK_SPAN_CLICK");
                            } else {
                                setTag(null);
                            }
                        } else if (event.getAction() == 0) {
                            Selection.setSelection(spannable, spannable.getSpanStart(links[0]), spannable.getSpanEnd(links[0]));
                            setTag(null);
                        }
                        AppMethodBeat.o(20672);
                        return true;
                    }
                    consumed = super.onTouchEvent(event);
                    AppMethodBeat.o(20672);
                    return consumed;
            }
        }
        consumed = super.onTouchEvent(event);
        AppMethodBeat.o(20672);
        return consumed;
    }

    /**
     * Clears the mark of a span click, or marks this click as not coming from a span.
     *
     * @return true if you handle the event, otherwise false
     */
    @Override
    public boolean performClick() {
        AppMethodBeat.i(20673);
        boolean tagIsString = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 6637, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean proxyHandled = (Boolean) proxyResult.result;
            AppMethodBeat.o(20673);
            return proxyHandled;
        }
        Object tag = getTag();
        if (tag instanceof String) {
            tagIsString = true;
        }
        // The tag acts as a one-shot handshake with onTouchEvent: a span click is acknowledged by
        // clearing it, and any other click leaves NOT_CLICK_SPAN_CLICK behind.
        if (tagIsString && TextUtils.equals((String) tag, "CLICK_SPAN_CLICK")) {
            setTag(null);
        } else {
            setTag("NOT_CLICK_SPAN_CLICK");
        }
        boolean handled = super.performClick();
        AppMethodBeat.o(20673);
        return handled;
    }

    /**
     * Clears the mark of a span click, or marks this long click as not coming from a span.
     *
     * @return true if you handle the event, otherwise false
     */
    @Override
    public boolean performLongClick() {
        AppMethodBeat.i(20674);
        boolean tagIsString = false;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 6638, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            boolean proxyHandled = (Boolean) proxyResult.result;
            AppMethodBeat.o(20674);
            return proxyHandled;
        }
        Object tag = getTag();
        if (tag instanceof String) {
            tagIsString = true;
        }
        // Same handshake as performClick, so a long press is not also taken as a span click.
        if (tagIsString && TextUtils.equals((String) tag, "CLICK_SPAN_CLICK")) {
            setTag(null);
        } else {
            setTag("NOT_CLICK_SPAN_CLICK");
        }
        boolean handled = super.performLongClick();
        AppMethodBeat.o(20674);
        return handled;
    }

    /**
     * Set the max lines to show expand button. If you set this value, then the max length is reset to 0.
     *
     * @param value The max lines to show.
     */
    public void setMaxLine(int value) {
        maxLines = value;
        // Max lines and max length are exclusive; a zero length makes collapseText cut by lines.
        maxLength = 0;
    }

    /**
     * Set the max length to show expand button. If you set this value, then the max lines will be {@link Integer#MAX_VALUE}
     *
     * @param value The max length to show.
     */
    public void setMaxLength(int value) {
        maxLength = value;
        // With lines set to Integer.MAX_VALUE, only the length limit can trigger collapsing.
        maxLines = Integer.MAX_VALUE;
    }

    /**
     * Set the width used to lay out the text.
     *
     * @param width The width of the TextView.
     */
    public void setTextWidth(int width) {
        textWidth = width;
    }

    /**
     * Set the callback for expand status changes.
     *
     * @param listener The callback when the expanded status is changed
     */
    public void setOnExpandListener(ExpandListener listener) {
        expandListener = listener;
    }

    /**
     * Sets the text and decides whether to collapse it behind the expand text.
     * Nothing happens while the text width is 0. Status 2 shows the whole text.
     *
     * @param text   The text of the TextView. Spannable or String is both allowed.
     * @param status The status of this time setText
     */
    public void setExpandableText(CharSequence text, int status) {
        AppMethodBeat.i(20675);
        if (PatchProxy.proxy(new Object[]{text, new Integer(status)}, this, quickRedirect, false, 6639, new Class[]{CharSequence.class, Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20675);
            return;
        }
        // Compared by content, so setting equal text again does not rebuild the collapsed text
        // once the expand span exists.
        boolean updated = !TextUtils.equals(text, sourceText);
        sourceText = text;

        // spannableSource is cleared for any other text, so a later plain String is cut from the
        // source text in collapseText.
        if (text instanceof SpannableString) {
            spannableSource = (SpannableString) text;
        } else {
            spannableSource = null;
        }
        // With no width yet, nothing is measured or shown; the text is stored and laid out only on
        // a later call.
        if (textWidth != 0) {
            if (status == 2) {
                showFullText(text);
            } else if (expandSpannable == null || updated) {
                updateText(text);
            }
        }
        AppMethodBeat.o(20675);
    }

    private void showFullText(CharSequence text) {
        AppMethodBeat.i(20676);
        if (PatchProxy.proxy(new Object[]{text}, this, quickRedirect, false, 6640, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20676);
            return;
        }
        setText(text);
        if (expandListener != null) {
            expandListener.onStateChange(2);
        }
        AppMethodBeat.o(20676);
    }

    private void updateText(CharSequence text) {
        AppMethodBeat.i(20677);
        if (PatchProxy.proxy(new Object[]{text}, this, quickRedirect, false, 6641, new Class[]{CharSequence.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20677);
            return;
        }
        Layout layout = buildLayout(sourceText, textWidth);
        // Collapses when the laid-out text needs more than maxLines lines, or when a positive
        // maxLength is exceeded.
        if (layout.getLineCount() > maxLines || (maxLength > 0 && text.length() > maxLength)) {
            buildExpandSpan();
            collapseText(textWidth);
            if (expandListener != null) {
                expandListener.onStateChange(1);
            }
        } else {
            setText(text);
            if (expandListener != null) {
                expandListener.onStateChange(2);
            }
        }
        AppMethodBeat.o(20677);
    }

    private void buildExpandSpan() {
        AppMethodBeat.i(20678);
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 6643, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20678);
            return;
        }
        String text = expandText;
        expandSpannable = new SpannableString(text);
        expandSpannable.setSpan(new ColorClickableSpan(
                getContext(), new OnClickListener() {
            @Override
            public void onClick(View view) {
                onExpandClicked(view);
            }
        }, R.color.expand_text_color_blue), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AppMethodBeat.o(20678);
    }

    /**
     * Notice that if the expand click listener is set, we will override the default expand action.
     */
    private void onExpandClicked(View view) {
        AppMethodBeat.i(20681);
        if (PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 6646, new Class[]{View.class}, Void.TYPE).isSupported) {
            AopAutoTrackHelper.trackViewOnClick(view);
            AppMethodBeat.o(20681);
            return;
        }
        // A custom expand listener replaces the default expand entirely; the status and
        // ExpandListener are not updated then.
        if (expandClickListener != null) {
            expandClickListener.onClick(view);
            AopAutoTrackHelper.trackViewOnClick(view);
            AppMethodBeat.o(20681);
            return;
        }
        // super is used so that maxLines and the collapse logic of this class are left alone while
        // the whole text is shown.
        super.setMaxLines(Integer.MAX_VALUE);
        super.setText(sourceText);
        expandStatus = 2;
        if (expandListener != null) {
            expandListener.onStateChange(2);
        }
        AopAutoTrackHelper.trackViewOnClick(view);
        AppMethodBeat.o(20681);
    }

    /**
     * We have to limit the length of shown text in order to get an expand button.
     *
     * @param width The width of the TextView
     */
    private void collapseText(int width) {
        AppMethodBeat.i(20679);
        if (PatchProxy.proxy(new Object[]{new Integer(width)}, this, quickRedirect, false, 6644, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20679);
            return;
        }
        if (maxLength <= 0) {
            setMaxLines(maxLines);
            Layout layout = buildLayout(sourceText, width);
            // Keeps text through the end of line maxLines, plus one char; assumes the source has
            // at least maxLines lines, which updateText ensures.
            CharSequence shortText = sourceText.toString().substring(0,
                    layout.getLineEnd(maxLines - 1) + 1);

            // Determine the text length after collapsed.
            Layout validateLayout = buildLayout(shortText + "..." + expandText, width);
            // Drops one trailing char at a time until the text plus "..." and the expand text
            // fits, e.g. 3 lines with maxLines 3 stops; an empty text stops the loop too.
            do {
                if (validateLayout.getLineCount() < maxLines) {
                    break;
                }
                int end = shortText.length() - 1;
                if (end == -1) {
                    break;
                }
                if (spannableSource != null) {
                    shortText = spannableSource.subSequence(0, end);
                } else {
                    shortText = sourceText.subSequence(0, end);
                }
                setText(shortText);
                validateLayout = buildLayout(shortText + "..." + expandText, width);
            } while (validateLayout.getLineCount() != maxLines);
        } else {
            // Limit text via max length
            CharSequence subText;
            if (spannableSource != null) {
                // Assumes the source is longer than maxLength, which updateText checks before
                // calling.
                subText = spannableSource.subSequence(0, maxLength);
            } else {
                subText = sourceText.subSequence(0, maxLength);
            }
            setText(subText);
        }

        append("...");
        append(expandSpannable);
        setMovementMethod(LinkMovementMethod.getInstance());
        setLongClickable(false);
        // The relayout is posted so it runs after the appended spans take effect.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
        AppMethodBeat.o(20679);
    }

    private StaticLayout buildLayout(CharSequence source, int width) {
        AppMethodBeat.i(20680);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{source, new Integer(width)}, this, quickRedirect, false, 6645, new Class[]{CharSequence.class, Integer.TYPE}, StaticLayout.class);
        if (proxyResult.isSupported) {
            StaticLayout proxyLayout = (StaticLayout) proxyResult.result;
            AppMethodBeat.o(20680);
            return proxyLayout;
        }
        // The layout width excludes horizontal padding, matching the space the text actually gets.
        StaticLayout staticLayout = new StaticLayout(
                source,
                getPaint(),
                width - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(),
                getLineSpacingExtra(),
                false
        );
        AppMethodBeat.o(20680);
        return staticLayout;
    }

    public void setExpandClickListener(OnClickListener expandClickListener) {
        this.expandClickListener = expandClickListener;
    }

    public int getExpandStatus() {
        return expandStatus;
    }

    /**
     * The status change callback of this view.
     */
    public interface ExpandListener {
        /**
         * Triggered when the expand status has changed.
         *
         * @param status 1 when the text is collapsed and 2 when the whole text is shown.
         */
        void onStateChange(int status);
    }

}
