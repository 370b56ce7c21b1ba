/*
 * Extends the platform AlertDialog.Builder with a dialog type and button text colours. For
 * LOADING, the message is kept from the base builder. In that case create builds a row with a
 * spinner and a text view that shows the message, and sets it as the dialog's view. The chained
 * setters are overridden only so they return this subtype, which lets the colour setters follow
 * them. create adds a show listener that colours the buttons, because the buttons exist only once
 * the dialog is shown.
 */
package com.mivetia.android.core.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's system-style dialogs: ALERT (message and buttons), LOADING (a spinner beside the
 * message) and SAVE (a list of choices). Button text colours given here are applied when the
 * dialog shows.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public enum Type {
        ALERT, LOADING, SAVE
    }

    private final Type type;
    /**
     * Kept for LOADING, where create shows it instead of the base builder; set it before create.
     */
    private CharSequence message;
    /**
     * Null means the platform colour is left as it is.
     */
    private Integer positiveButtonTextColor;
    private Integer negativeButtonTextColor;

    public AlertDialogBuilder(Context context, Type type) {
        super(context);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    @Override
    public AlertDialogBuilder setMessage(int messageId) {
        // Resolved here so the text goes through the type check in the CharSequence overload.
        return setMessage(getContext().getText(messageId));
    }

    @Override
    public AlertDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        // For LOADING the base builder gets no message, so the text appears only beside the
        // spinner.
        if (type != Type.LOADING) {
            super.setMessage(message);
        }
        return this;
    }

    @Override
    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public AlertDialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public AlertDialogBuilder setPositiveButtonTextColor(int color) {
        this.positiveButtonTextColor = color;
        return this;
    }

    public AlertDialogBuilder setNegativeButtonTextColor(int color) {
        this.negativeButtonTextColor = color;
        return this;
    }

    /** The choices; checkedItem >= 0 shows them as a single-choice list with that one checked. */
    public AlertDialogBuilder setItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        // A negative checkedItem gives a plain list; 0 or more gives radio rows with that index
        // checked.
        if (checkedItem >= 0) {
            super.setSingleChoiceItems(items, checkedItem, listener);
        } else {
            super.setItems(items, listener);
        }
        return this;
    }

    @Override
    public AlertDialog create() {
        if (type == Type.LOADING) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // 24 dp of padding, converted with the display density; the message sits half that
            // distance from the spinner.
            int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(getContext()));
            TextView text = new TextView(getContext());
            text.setText(message);
            text.setPadding(padding / 2, 0, 0, 0);
            layout.addView(text);
            setView(layout);
        }
        // The loading view must be set before the base create, which builds the dialog from the
        // builder's state.
        AlertDialog dialog = super.create();
        dialog.setOnShowListener(d -> applyButtonColors(dialog));
        return dialog;
    }

    private void applyButtonColors(AlertDialog dialog) {
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Each colour is applied only if it was set and the dialog has that button.
        if (positive != null && positiveButtonTextColor != null) {
            positive.setTextColor(positiveButtonTextColor);
        }
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null && negativeButtonTextColor != null) {
            negative.setTextColor(negativeButtonTextColor);
        }
    }
}
