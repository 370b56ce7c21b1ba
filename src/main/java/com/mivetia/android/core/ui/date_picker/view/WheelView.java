/*
 * Draws a column of text rows from a MaxTextLengthWheelAdapter around a current index.
 * ScrollController calls onScroll with pixel deltas, and these add up in scrollingOffset. Each
 * full row of travel becomes a setCurrentItem call, which wraps or clamps the index and notifies
 * the listeners; the leftover offset shifts the drawn rows. On release the remaining offset goes
 * back to the scroller so the wheel settles on a row boundary.
 */
package com.mivetia.android.core.ui.date_picker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mivetia.android.core.ui.date_picker.adapter.MaxTextLengthWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: dragging moves it item by item (ScrollController does the
 * touch and fling), the centre item is the current one and is drawn in the selected colour.
 */
public class WheelView extends View implements ScrollController.ScrollListener {

    private static final int VISIBLE_ITEMS = 5;

    private final ScrollController scroller;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Row height: 40 dp in pixels, fixed at construction.
     */
    private final int itemHeight;
    private MaxTextLengthWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Drag not yet turned into an item change; after onScroll it is always smaller than one row.
     */
    private int scrollingOffset;
    /**
     * Unselected rows default to translucent black and the centre row to opaque black.
     */
    private int normalColor = 0x4D000000;
    private int selectedColor = 0xFF000000;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        scroller = new ScrollController(context, this);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWheelForeground(int normalColor, int selectedColor) {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setViewAdapter(MaxTextLengthWheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter restarts at the first item without notifying listeners.
        currentItem = 0;
        scrollingOffset = 0;
        // Text size comes from the adapter's config, converted from sp for this display.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter.getConfig().getTextSizeSp(), getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            // The double modulo also wraps negatives: with 10 items, -1 becomes 9 and 12 becomes
            // 2.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterates over a copy so that a listener may add listeners while it is being called.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prefers five rows of height; resolveSize keeps that within the parent's limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed when the view is disabled or has no adapter, so they can reach
        // other views.
        if (!isEnabled() || adapter == null) {
            return false;
        }
        return scroller.handleTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        // The leftover drag shifts every row, so the wheel moves smoothly between item changes.
        int centerY = getHeight() / 2 + scrollingOffset;
        // half is 3, so seven rows are drawn (current ±3) and rows sliding in at the edges are
        // already painted.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic && adapter.getItemsCount() > 0) {
                index = ((index % adapter.getItemsCount()) + adapter.getItemsCount()) % adapter.getItemsCount();
            }
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? selectedColor : normalColor);
            // Subtracting half of descent plus ascent centres the glyphs on the row's middle
            // instead of resting them on it.
            float y = centerY + i * itemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public void onScrollStart() {
    }

    /** offset: the finger's travel in px, positive downwards (towards earlier items). */
    @Override
    public void onScroll(int offset) {
        scrollingOffset += offset;
        // Integer division truncates toward zero. With 120 px rows, an offset of 250 gives 2 steps
        // and leaves 10; an offset of -130 gives -1 step and leaves -10.
        int steps = scrollingOffset / itemHeight;
        if (steps != 0) {
            int before = currentItem;
            setCurrentItem(currentItem - steps);
            int moved = before - currentItem;
            // At the ends of a non-cyclic wheel the offset stops at the first or last item.
            scrollingOffset = moved == steps ? scrollingOffset - steps * itemHeight : 0;
        }
        invalidate();
    }

    @Override
    public void onScrollEnd() {
        // Any partial drag left over is dropped, so the rows sit exactly on the current item.
        scrollingOffset = 0;
        invalidate();
    }

    /** Snaps to the nearest item. */
    @Override
    public void onRelease() {
        if (scrollingOffset != 0) {
            // Past half a row the wheel completes the step; otherwise it springs back. With 120 px
            // rows, an offset of 70 gives a target of 50 (reaching 120), -70 gives -50 (reaching
            // -120), and 30 gives -30 (reaching 0).
            int target = Math.abs(scrollingOffset) > itemHeight / 2
                    ? (scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset)
                    : -scrollingOffset;
            scroller.startScroll(target, 200);
        }
    }
}
