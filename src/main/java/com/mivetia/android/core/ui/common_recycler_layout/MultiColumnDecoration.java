/*
 * Item decoration that spaces items in a multi-column grid, taking the spacing size, the span and
 * the fill mode from each item's ViewObject in the adapter. getItemOffsets skips items that have
 * no object, a zero offset or a full-row span. For the rest, setItemOffset finds the item's column
 * by counting back to the nearest full-row item or null object, then splits the offset between
 * left and right.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

public class MultiColumnDecoration extends RecyclerView.ItemDecoration {

    public static ChangeQuickRedirect patchRedirect;
    private CommonRecyclerViewAdapter adapter;
    /**
     * Must be at least 1, because setItemOffset uses it as a divisor and a modulus.
     */
    private int columnCount = 1;

    public MultiColumnDecoration(CommonRecyclerViewAdapter adapter, int columnCount) {
        this.adapter = adapter;
        this.columnCount = columnCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        AppMethodBeat.i(20197);
        if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, patchRedirect, false, 5946, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20197);
            return;
        }
        super.getItemOffsets(outRect, view, parent, state);

        if (this.adapter == null) {
            AppMethodBeat.o(20197);
            return;
        }

        int adapterPosition = parent.getChildAdapterPosition(view);
        // Items being removed, or not yet bound, have no adapter position, so they get no offset.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            AppMethodBeat.o(20197);
            return;
        }

        ViewObject viewObject = adapter.getObjectAt(adapterPosition);
        if (viewObject == null || viewObject.getItemOffset() == 0) {
            AppMethodBeat.o(20197);
            return;
        }

        // 占据一行的元素没有offset
        if (viewObject.getSpanSize() == columnCount) {
            AppMethodBeat.o(20197);
            return;
        }

        setItemOffset(adapterPosition, viewObject.getItemOffset(), viewObject.isFillColumn(), outRect);

        AppMethodBeat.o(20197);
    }

    private void setItemOffset(int adapterPosition, int itemOffset, boolean fillColumn, Rect outRect) {
        AppMethodBeat.i(20198);
        if (PatchProxy.proxy(new Object[]{new Integer(adapterPosition), new Integer(itemOffset), new Byte(fillColumn ? (byte) 1 : (byte) 0), outRect}, this, patchRedirect, false, 5947, new Class[]{Integer.TYPE, Integer.TYPE, Boolean.TYPE, Rect.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20198);
            return;
        }
        // -1 means there is no earlier full-row item, so counting starts at adapter position 0.
        int headPosition = -1;
        for (int i = adapterPosition - 1; i >= 0; i--) {
            ViewObject tmpViewObject = adapter.getObjectAt(i);
            if (tmpViewObject == null) {
                headPosition = i;
                break;
            }

            if (tmpViewObject.getSpanSize() == columnCount) {
                headPosition = i;
                break;
            }
        }

        // Zero-based index within the current run of partial-span items, where every item counts
        // as one column. Example: a full-row item at 4 and this item at 9 give position 4, which
        // with 3 columns is column 2.
        int position = adapterPosition - headPosition - 1;

        int children = position % columnCount;
        int left = 0;
        int right = 0;

        int column = children + 1;
        if (fillColumn) {
            // 填满当前行的，均匀分布
            outRect.top = 0;
            outRect.bottom = itemOffset;
            // Example with 3 columns and offset 30: columns 1, 2 and 3 get left/right of 0/20,
            // 10/10 and 20/0. Every gap between neighbours is then 30, and each item loses the
            // same 20 px of width.
            outRect.left = (column - 1) * itemOffset / columnCount;
            outRect.right = (columnCount - column) * itemOffset / columnCount;
        } else {
            if (position % columnCount == 0) {
                // 第一列
                outRect.set(itemOffset, 0, 0, 0);
            } else if (position % columnCount == columnCount - 1) {
                // 最后一列
                outRect.set(0, 0, itemOffset, 0);
            } else {
                // 中间列，相邻两个元素平均分配offset
                left = itemOffset / 2;
                // Integer halving drops a pixel for an odd offset, so 31 gives 15 and 15.
                right = itemOffset / 2;
                outRect.set(left, 0, right, 0);
            }
        }

        AppMethodBeat.o(20198);
    }

}
