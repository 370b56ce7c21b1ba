/*
 * Wraps video content in a FrameLayout that feeds its touches to a gesture detector and reports
 * taps to one registered listener. A double tap puts the view into a double-tap state. In that
 * state confirmed single taps are dropped and each down is reported through onTouchDown instead.
 * Every such down restarts a 500 ms timer, posted as message 10 on the view's Handler, and the
 * state ends when the timer fires. A long press also ends the state and triggers the view's long
 * click, and touches the detector does not consume fall through to FrameLayout.
 */
package com.mivetia.android.biz.feed.video.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GestureVideoContainerView extends FrameLayout{
    public static ChangeQuickRedirect changeQuickRedirect;

    private GestureDetectorCompat gestureDetector;
    private OnGestureListener listener;
    private Handler handler;
    /**
     * True from a double tap until 500 ms pass with no further down, or until a long press; read
     * by the single-tap and down callbacks.
     */
    private boolean doubleTapped = false;
    public interface OnGestureListener {

        void onSingleTap();

        void onTouchDown(MotionEvent event);
    }


    public GestureVideoContainerView(@NonNull Context context) {
        super(context);
        init();
    }

    public GestureVideoContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureVideoContainerView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2873, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // FrameLayout skips its own draw pass by default; clearing the flag lets the draw override
        // below be called.
        setWillNotDraw(false);
        // The Handler is bound to the looper of the thread that builds the view and sends its
        // messages to handleMessage, which acts only on message 10.
        handler = new Handler(this::handleMessage);
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureListener());
    }

    // Message 10 is posted from onDown and ends the double-tap state once its delay passes.
    private boolean handleMessage(Message msg) {
        if (msg.what == 10) {
            doubleTapped = false;
            return true;
        }
        return false;
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 2874, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 2875, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        // onDown returns true, so the detector claims each ACTION_DOWN and this view goes on to
        // receive the rest of that gesture.
        if (gestureDetector.onTouchEvent((event))) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private GestureListener() {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2877, new Class[]{MotionEvent.class}, Boolean.TYPE);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
            // In the double-tap state a tap is dropped without calling the listener; outside it
            // the listener is called with no null check, so it must be set before the first tap.
            if (doubleTapped) {
                return false;
            }
            listener.onSingleTap();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2878, new Class[]{MotionEvent.class}, Boolean.TYPE);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
            doubleTapped = true;
            return true;
        }


        @Override
        public boolean onDown(MotionEvent e) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2879, new Class[]{MotionEvent.class}, Boolean.TYPE);
            if (result.isSupported) {
                return ((Boolean) result.result).booleanValue();
            }
            // Both branches report the down. Removing the pending message first stops an earlier
            // timer from ending the state before the new 500 ms window does; for example, downs at
            // 0 and 300 ms keep the state until 800 ms.
            if (doubleTapped) {
                if (handler.hasMessages(10)) {
                    handler.removeMessages(10);
                    if (listener != null) {
                        listener.onTouchDown(e);
                    }
                } else {
                    if (listener != null) {
                        listener.onTouchDown(e);
                    }
                }
                handler.sendEmptyMessageDelayed(10, 500);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2876, new Class[]{MotionEvent.class}, Void.TYPE).isSupported) {
                return;
            }
            // Clears the state at once, so the next tap counts as a single tap; a timer still
            // pending later just sets false again. performLongClick here is the enclosing view's.
            doubleTapped = false;
            performLongClick();
        }
    }
}
