/*
 * Holds the text colour and the text size in sp that a wheel adapter hands to its WheelView;
 * neither value changes once built.
 */
package com.mivetia.android.core.ui.date_picker.adapter;

/**
 * Look of a wheel's item text.
 */
public class DefaultConfig {
    private final int textColor;
    private final int textSizeSp;

    public DefaultConfig(int textColor) {
        // Size defaults to 17 sp.
        this(textColor, 17);
    }

    public DefaultConfig(int textColor, int textSizeSp) {
        this.textColor = textColor;
        this.textSizeSp = textSizeSp;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSizeSp() {
        return textSizeSp;
    }
}
