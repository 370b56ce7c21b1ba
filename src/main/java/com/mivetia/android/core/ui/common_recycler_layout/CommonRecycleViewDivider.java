/*
 * Draws divider lines for a RecyclerView in one of three modes fixed at construction: 511 vertical
 * list, 512 horizontal list, 513 grid. getItemOffsets reserves dividerSize pixels beside each
 * item. onDrawOver then paints filled rectangles into that space, dispatching on the same mode to
 * drawVertical, drawHorizontal or drawGrid. The grid path sends each child to drawRightDivider or
 * drawBottomDivider according to the GridLayoutManager orientation, and all drawing shares one
 * Paint built in the constructor.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CommonRecycleViewDivider extends RecyclerView.ItemDecoration {
  public static ChangeQuickRedirect changeQuickRedirect;

  private int orientation;
  /**
   * Pixels trimmed from each end of a list divider; the grid helpers do not read it.
   */
  private float inset;
  private int dividerSize;
  private Paint paint;

  /**
   * 创建一个分割线
   *
   * @param orientation 511 垂直列表，512 水平列表，513 网格
   * @param inset 分割线两端的缩进
   * @param dividerSize 分隔线宽度
   * @param color 颜色
   */
  public CommonRecycleViewDivider(int orientation, float inset, int dividerSize, int color) {
    // Any other mode is rejected here, so the switches below always match one of their three
    // cases.
    if (orientation == 512 || orientation == 511 || orientation == 513) {
      this.orientation = orientation;
    } else {
      throw new IllegalArgumentException("orientation unavailable!");
    }
    this.inset = inset;
    this.dividerSize = dividerSize;
    // One anti-aliased Paint is reused for every rectangle drawn.
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    // When the proxy reports the call handled, the method returns without its own logic; the same
    // guard opens the other methods.
    if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 5683, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
      return;
    }
    super.getItemOffsets(outRect, view, parent, state);
    switch (orientation) {
      case 511:
        // Space goes only below each item, so dividerSize 4 gives a 4-pixel gap under every row,
        // the last one included.
        outRect.set(0, 0, 0, dividerSize);
        break;
      case 512:
        outRect.set(0, 0, dividerSize, 0);
        break;
      case 513:
        // Half on each side, so two neighbours together leave a full gap; integer division means
        // size 5 gives 2 per side and 4 between columns.
        outRect.set(dividerSize / 2, 0, dividerSize / 2, dividerSize);
        break;
    }
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (PatchProxy.proxy(new Object[]{c, parent, state}, this, changeQuickRedirect, false, 5684, new Class[]{Canvas.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
      return;
    }
    // onDrawOver runs after the children draw, so the dividers paint on top of item content.
    super.onDrawOver(c, parent, state);
    switch (orientation) {
      case 511:
        drawVertical(c, parent);
        break;
      case 512:
        drawHorizontal(c, parent);
        break;
      case 513:
        drawGrid(c, parent);
        break;
    }
  }

  private void drawVertical(Canvas c, RecyclerView parent) {
    if (PatchProxy.proxy(new Object[]{c, parent}, this, changeQuickRedirect, false, 5685, new Class[]{Canvas.class, RecyclerView.class}, Void.TYPE).isSupported) {
      return;
    }
    final int childCount = parent.getChildCount();
    //最后一个不绘制分割线
    for (int i = 0; i < childCount - 1; i++) {
      final View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // inset is a float and the int cast truncates: left 0, right 100 and inset 16.5 give a line
      // from 16 to 83.
      final int left = (int) (child.getLeft() + inset);
      final int right = (int) (child.getRight() - inset);
      // Starts below the child's bottom margin, inside the space getItemOffsets reserved.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + dividerSize;
      if (paint != null) {
        c.drawRect(left, top, right, bottom, paint);
      }
    }
  }

  private void drawHorizontal(Canvas c, RecyclerView parent) {
    if (PatchProxy.proxy(new Object[]{c, parent}, this, changeQuickRedirect, false, 5686, new Class[]{Canvas.class, RecyclerView.class}, Void.TYPE).isSupported) {
      return;
    }
    final int childCount = parent.getChildCount();
    //最后一个不绘制分割线
    for (int i = 0; i < childCount - 1; i++) {
      final View child = parent.getChildAt(i);
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // Same as drawVertical turned sideways: inset trims the top and bottom, and the line sits
      // right of the right margin.
      final int top = (int) (child.getTop() + inset);
      final int bottom = (int) (child.getBottom() - inset);
      final int left = child.getRight() + params.rightMargin;
      final int right = left + dividerSize;
      if (paint != null) {
        c.drawRect(left, top, right, bottom, paint);
      }
    }
  }

  private void drawGrid(Canvas c, RecyclerView parent) {
    if (PatchProxy.proxy(new Object[]{c, parent}, this, changeQuickRedirect, false, 5687, new Class[]{Canvas.class, RecyclerView.class}, Void.TYPE).isSupported) {
      return;
    }
    // Grid drawing needs a span count, so any other layout manager draws nothing.
    if (parent == null || !(parent.getLayoutManager() instanceof GridLayoutManager)) { //判断是否为GridLayoutManager
      return;
    }

    GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
    int spanCount = layoutManager.getSpanCount();
    int itemCount = parent.getChildCount();

    //根据布局的朝向，为最后一行之前的item绘制分割线
    for (int i = 0; i < computeLastRowStart(itemCount, spanCount); i++) {
      View child = parent.getChildAt(i);
      if (layoutManager.getOrientation() == GridLayoutManager.HORIZONTAL) {
        drawRightDivider(child, c);
      } else {
        drawBottomDivider(child, c);
      }
    }

    //每行最后一个及最后一个item不绘制分割线
    for (int i = 0; i < itemCount - 1; i++) {
      if (spanCount > 0) {
        int spanIndex = i + 1;
        if (spanIndex % spanCount == 0) {
          continue;
        }
      }

      View child = parent.getChildAt(i);
      if (layoutManager.getOrientation() == GridLayoutManager.HORIZONTAL) { // 水平
        drawBottomDivider(child, c);
      } else { // 垂直
        drawRightDivider(child, c);
      }
    }
  }

  private int computeLastRowStart(int itemCount, int spanCount) {
    // Worked cases: 7 items with span 3 leave 1 over, giving 6; 6 items with span 3 leave 0, so
    // the last full row starts at 3.
    int lastRowItemCount = itemCount % spanCount;
    if (lastRowItemCount == 0) {
      return itemCount - spanCount;
    }
    return itemCount - lastRowItemCount;
  }

  private void drawRightDivider(View view, Canvas c) {
    if (PatchProxy.proxy(new Object[]{view, c}, this, changeQuickRedirect, false, 5688, new Class[]{View.class, Canvas.class}, Void.TYPE).isSupported) {
      return;
    }
    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
    int top = view.getTop();
    int bottom = view.getBottom();
    // A vertical line as tall as the view, placed after its right margin; drawBottomDivider reads
    // no margins.
    int left = view.getRight() + lp.rightMargin;
    int right = left + dividerSize;
    if (paint != null) {
      c.drawRect(left, top, right, bottom, paint);
    }
  }

  private void drawBottomDivider(View view, Canvas c) {
    if (PatchProxy.proxy(new Object[]{view, c}, this, changeQuickRedirect, false, 5689, new Class[]{View.class, Canvas.class}, Void.TYPE).isSupported) {
      return;
    }
    int top = view.getBottom();
    int bottom = top + dividerSize;
    int left = view.getLeft();
    int right = view.getRight();
    if (paint != null) {
      c.drawRect(left, top, right, bottom, paint);
    }
  }
}
