/*
 * Touch listener that reports single taps on RecyclerView children without consuming any touch
 * events. Intercepted events go to a GestureDetector whose onSingleTapUp returns true. A tapped
 * child is reported together with its adapter position.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    
    public static ChangeQuickRedirect patchRedirect;
    private OnItemClickListener itemClickListener;
    private GestureDetector gestureDetector;

    /**
     * Leaves the listener and the detector null. onInterceptTouchEvent then never reports taps and
     * never uses the detector.
     */
    public RecyclerItemClickListener() {
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.itemClickListener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        AppMethodBeat.i(20203);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{rv, e}, this, patchRedirect, false, 5951, new Class[]{RecyclerView.class, MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            boolean booleanValue = (Boolean) result.result;
            AppMethodBeat.o(20203);
            return booleanValue;
        }
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        // Short-circuit order matters: the detector is consulted only when a child is under the
        // touch and a listener is set. This keeps the null detector of the no-argument constructor
        // from being used. The position passed on can be RecyclerView.NO_POSITION.
        if (!(childView == null || this.itemClickListener == null || !this.gestureDetector.onTouchEvent(e))) {
            this.itemClickListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        AppMethodBeat.o(20203);
        // Returning false lets the RecyclerView keep handling the gesture, so scrolling and the
        // children's own clicks still work.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
