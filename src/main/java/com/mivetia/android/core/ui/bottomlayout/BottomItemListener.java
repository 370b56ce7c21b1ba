package com.mivetia.android.core.ui.bottomlayout;

/**
 * FileName: BottomItemListener
 * Description: bottom item listener
 */
public interface BottomItemListener {

    /**
     * called when bottom item is selected
     *
     * @param position item position
     */
    void onItemSelected(int position);

    /**
     * called when bottom item is already selected
     *
     * @param position item position
     */
    void onItemReselected(int position);
}
