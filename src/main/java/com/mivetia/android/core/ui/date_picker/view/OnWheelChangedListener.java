/*
 * Callback that WheelView fires from setCurrentItem.
 */
package com.mivetia.android.core.ui.date_picker.view;

/**
 * Told when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
    /**
     * Both values are item indexes and always differ.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
