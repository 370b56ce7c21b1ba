/*
 * Holds one bottom-bar entry. Label, style and position are fixed at construction, and only the
 * selected flag can change afterwards.
 */
package com.mivetia.android.core.ui.bottomlayout;

/**
 * FileName: BottomItem
 * Description: bottom item
 */
public class BottomItem {

    private String label;
    private int style;
    private int position;

    private boolean highlighted = false;
    // item is selected
    private boolean selected = false;

    public BottomItem(String label, int style, int position) {
        this.label = label;
        this.style = style;
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public int getStyle() {
        return style;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only stores the flag and triggers no redraw or listener call by itself, so callers must
     * refresh the view.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
