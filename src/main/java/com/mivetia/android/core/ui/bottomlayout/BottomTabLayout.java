/*
 * Builds a horizontal row of equal-width tab cells from a list of BottomItem and keeps four
 * parallel lists (items, icons, labels, dots) indexed by tab position. Clicks only report to the
 * listener; the visible selection changes when the host calls setCurrentTab, which updates the
 * items' selected flags and redraws icons and label colors through updateTabs. refreshingTab marks
 * the one tab whose icon is replaced by a spinning drawable, and updateTabs leaves that icon alone
 * until hideRefreshIcon clears the mark.
 */
package com.mivetia.android.core.ui.bottomlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivetia.android.core.ui.msg.MsgView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom bar: one tab (icon over label) per BottomItem, whose style and
 * position carry the selected and unselected icons. A click reports onItemSelected, or
 * onItemReselected for the current tab; the host then moves the bar with setCurrentTab. A
 * reselected tab can show a spinning refresh icon until hideRefreshIcon. Each tab can show a red
 * dot or an unread count (showDot).
 */
public class BottomTabLayout extends LinearLayout {

    /**
     * Labels are plain white when selected and white at 0x99 alpha (about 60% opacity) otherwise.
     */
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_UNSELECTED = 0x99FFFFFF;

    private final List<BottomItem> items = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private final List<MsgView> dots = new ArrayList<>();
    private BottomItemListener listener;
    /**
     * Index into the parallel lists; it is set only from an item marked selected in setTabData or
     * through setCurrentTab.
     */
    private int currentTab;
    /**
     * Drawable resource id for the refresh icon; while it is 0, refreshTab does nothing.
     */
    private int refreshIcon;
    /**
     * -1 while no tab is refreshing.
     */
    private int refreshingTab = -1;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(List<BottomItem> data) {
        // Everything is rebuilt, so the four lists always hold one entry per tab in the same
        // order.
        removeAllViews();
        items.clear();
        icons.clear();
        labels.clear();
        dots.clear();
        items.addAll(data);
        // 24dp in pixels, used as the icon size and as the dot's offset; at density 3 it is 72 px.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView label = new TextView(getContext());
            label.setText(items.get(i).getLabel());
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tab.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            FrameLayout cell = new FrameLayout(getContext());
            // Copied per cell so each click listener reports its own index.
            final int position = i;
            cell.setOnClickListener(v -> onTabClick(position));
            cell.addView(tab, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            MsgView dot = new MsgView(getContext());
            dot.setVisibility(GONE);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // With CENTER_HORIZONTAL in a FrameLayout the left margin is added to the centered
            // position, so the dot's center sits one icon width right of the cell's center.
            dotParams.leftMargin = iconSize;
            cell.addView(dot, dotParams);
            // Width 0 with weight 1 gives every cell an equal share of the bar.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            icons.add(icon);
            labels.add(label);
            dots.add(dot);
            // If several items are marked selected, the last one wins; if none is, currentTab
            // keeps its earlier value.
            if (items.get(i).isSelected()) {
                currentTab = i;
            }
        }
        updateTabs();
    }

    private void onTabClick(int position) {
        if (listener == null) {
            return;
        }
        // Which callback fires depends on currentTab, which moves only when the host calls
        // setCurrentTab.
        if (position == currentTab) {
            listener.onItemReselected(position);
        } else {
            listener.onItemSelected(position);
        }
    }

    public void setOnTabSelectListener(BottomItemListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        // Out-of-range indexes are ignored and the selection stays as it was.
        if (currentTab < 0 || currentTab >= items.size()) {
            return;
        }
        this.currentTab = currentTab;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == currentTab);
        }
        // A refresh on the newly selected tab keeps spinning; one on any other tab is stopped and
        // its icon restored.
        if (refreshingTab != currentTab) {
            hideRefreshIcon();
        }
        updateTabs();
    }

    public void setRefreshIcon(int refreshIcon) {
        this.refreshIcon = refreshIcon;
    }

    /** Shows the spinning refresh icon on the tab. */
    public void refreshTab(int position) {
        // Ignored when no refresh icon is set or the index is out of range.
        if (refreshIcon == 0 || position < 0 || position >= icons.size()) {
            return;
        }
        // Recorded so updateTabs won't overwrite this icon while it spins.
        refreshingTab = position;
        ImageView icon = icons.get(position);
        icon.setImageResource(refreshIcon);
        // Pivots on the icon's center and makes one full turn every 800 ms, repeating until the
        // animation is cleared.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        icon.startAnimation(rotate);
    }

    public void hideRefreshIcon() {
        if (refreshingTab >= 0 && refreshingTab < icons.size()) {
            icons.get(refreshingTab).clearAnimation();
        }
        refreshingTab = -1;
        // Redraws all tabs so the tab that was refreshing gets its normal icon back.
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < items.size(); i++) {
            boolean selected = i == currentTab;
            // The refreshing tab keeps its spinning icon, but its label color is still updated.
            if (i != refreshingTab) {
                BottomItem item = items.get(i);
                // getStyle gives the drawable for the selected state and getPosition the one for
                // the unselected state.
                icons.get(i).setImageResource(selected ? item.getStyle() : item.getPosition());
            }
            labels.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
    }

    /** Shows the unread count on the tab when count > 0, else a plain red dot when isDotVisible, else nothing. */
    public void showDot(int index, boolean isDotVisible, int count) {
        if (index < 0 || index >= dots.size()) {
            return;
        }
        MsgView dot = dots.get(index);
        ViewGroup.LayoutParams params = dot.getLayoutParams();
        if (count > 0) {
            // Counts above 99 are capped: 5 shows "5", and 150 shows "99+".
            dot.setText(count > 99 ? "99+" : String.valueOf(count));
            params.width = LayoutParams.WRAP_CONTENT;
            params.height = LayoutParams.WRAP_CONTENT;
            dot.setVisibility(VISIBLE);
        } else if (isDotVisible) {
            // An empty 8dp circle; the fixed size replaces the wrap-content size an earlier count
            // may have set.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            dot.setText("");
            params.width = size;
            params.height = size;
            dot.setVisibility(VISIBLE);
        } else {
            dot.setVisibility(GONE);
        }
        // Applied after every branch so a changed width and height take effect.
        dot.setLayoutParams(params);
    }

    public View getTabView(int position) {
        // Returns the tab's cell frame, which holds the icon, the label and the dot.
        return getChildAt(position);
    }
}
