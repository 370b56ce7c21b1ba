/*
 * Turns touch gestures and programmatic scrolls into vertical pixel deltas for one ScrollListener.
 * Drags are reported directly from handleTouchEvent. Flings and startScroll instead drive a
 * Scroller that the handler steps one message at a time, passing each change of Y to onScroll.
 * When a run under message 0 stops, onTouchRelease calls onRelease and switches to message 1, and
 * when that run stops, endScroll sends onScrollEnd. The scrolling flag makes onScrollStart and
 * onScrollEnd alternate, and scrollOffset must be reset to 0 whenever a Scroller run starts at Y
 * 0. Each method first lets PatchProxy take over the call and returns early if it reports
 * isSupported.
 */
package com.mivetia.android.core.ui.date_picker.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class ScrollController {

  public static ChangeQuickRedirect patchRedirect;
  /**
   * True between the onScrollStart sent by beginScroll and the onScrollEnd sent by endScroll.
   */
  private boolean scrolling;
  /**
   * setInterpolator replaces this whole instance, and every method reads the field afresh, so the
   * new instance takes over at once.
   */
  private Scroller scroller;
  // Advances the scroller; once finished, message 0 leads to the release handling and message 1 ends the scroll
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      AppMethodBeat.i(20341);
      if (PatchProxy.proxy(new Object[]{msg}, this, patchRedirect, false, 6172, new Class[]{Message.class}, Void.TYPE).isSupported) {
        AppMethodBeat.o(20341);
        return;
      }
      scroller.computeScrollOffset();
      int currY = scroller.getCurrY();
      // Delta is previous minus current, so the sign is inverted. startScroll(100, d) moves Y from
      // 0 to 100, and the listener receives deltas that sum to -100. A downward fling (positive
      // velocityY) runs Y negative, which gives positive deltas like a downward drag.
      int delta = scrollOffset - currY;
      scrollOffset = currY;
      if (delta != 0) {
        listener.onScroll(delta);
      }
      // Y values are ints, so this ends the run as soon as Y reaches its final value instead of
      // waiting out the rest of the duration.
      if (Math.abs(currY - scroller.getFinalY()) < 1) {
        scroller.forceFinished(true);
      }
      if (!scroller.isFinished()) {
        // Re-sends the same what, so a run keeps its message type until it finishes; with no
        // delay, one step runs per pass of the message loop.
        handler.sendEmptyMessage(msg.what);
      } else if (msg.what == 0) {
        onTouchRelease();
      } else {
        endScroll();
      }
      AppMethodBeat.o(20341);
    }
  };
  private ScrollListener listener;
  private GestureDetector gestureDetector;
  private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      AppMethodBeat.i(20340);
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{e1, e2, new Float(velocityX), new Float(velocityY)}, this, patchRedirect, false, 6171, new Class[]{MotionEvent.class, MotionEvent.class, float.class, float.class}, boolean.class);
      if (proxyResult.isSupported) {
        boolean proxyValue = (Boolean) proxyResult.result;
        AppMethodBeat.o(20340);
        return proxyValue;
      }
      // The fling starts at Y 0, so the last reported offset must be 0 too, or the first delta
      // would carry the previous run's position.
      scrollOffset = 0;
      // Only the Y axis moves, and bounds of plus and minus Integer.MAX_VALUE leave the fling free
      // to run until its velocity decays.
      scroller.fling(0, scrollOffset, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE,
          Integer.MAX_VALUE);
      postScrollMessage(0);
      AppMethodBeat.o(20340);
      return true;
    }

    // Drag deltas come from handleTouchEvent, so this only marks the event as handled.
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      return true;
    }
  };
  /**
   * Y of the Scroller at the last step, used to turn absolute positions into deltas.
   */
  private int scrollOffset;
  /**
   * Y of the last touch event that produced a nonzero whole-pixel move.
   */
  private float lastTouchY;
  private Context context;

  /* Scrolling listener which is notified about scrolling state */
  public interface ScrollListener {

    /* Scrolling started */
    void onScrollStart();

    /* Scrolling offset is changed */
    void onScroll(int offset);

    /* Scrolling finished */
    void onScrollEnd();

    /* Touch released or fling finished */
    void onRelease();
  }

  public ScrollController(Context context, ScrollListener listener) {
    AppMethodBeat.i(20328);
    gestureDetector = new GestureDetector(context, gestureListener);
    this.gestureDetector.setIsLongpressEnabled(false);
    this.scroller = new Scroller(context);
    this.listener = listener;
    this.context = context;
    AppMethodBeat.o(20328);
  }

  /* Sets custom interpolator for scrolling */
  public void setInterpolator(Interpolator interpolator) {
    AppMethodBeat.i(20329);
    if (PatchProxy.proxy(new Object[]{interpolator}, this, patchRedirect, false, 6162, new Class[]{Interpolator.class}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20329);
      return;
    }
    scroller.forceFinished(true);
    scroller = new Scroller(context, interpolator);
    AppMethodBeat.o(20329);
  }

  /* Scrolls for specified offset */
  public void startScroll(int offset, int duration) {
    AppMethodBeat.i(20330);
    if (PatchProxy.proxy(new Object[]{new Integer(offset), new Integer(duration)}, this, patchRedirect, false, 6163, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20330);
      return;
    }
    scroller.forceFinished(true);
    scrollOffset = 0;
    // A duration of 0 falls back to 400 ms.
    scroller.startScroll(0, 0, 0, offset, duration != 0 ? duration : 400);
    // The run goes under message 0, so when it stops, onRelease follows before the scroll ends.
    postScrollMessage(0);
    beginScroll();
    AppMethodBeat.o(20330);
  }

  /* Stops scrolling */
  public void stop() {
    AppMethodBeat.i(20331);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6164, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20331);
      return;
    }
    scroller.forceFinished(true);
    AppMethodBeat.o(20331);
  }

  /* Handles touch event */
  public boolean handleTouchEvent(MotionEvent event) {
    AppMethodBeat.i(20332);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 6165, new Class[]{MotionEvent.class}, boolean.class);
    if (proxyResult.isSupported) {
      boolean proxyValue = (Boolean) proxyResult.result;
      AppMethodBeat.o(20332);
      return proxyValue;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Pressing down halts any fling or programmatic scroll and drops its queued step, so no
        // more deltas arrive from it.
        lastTouchY = event.getY();
        scroller.forceFinished(true);
        removeScrollMessages();
        break;
      case MotionEvent.ACTION_MOVE:
        // The fraction is dropped, and lastTouchY only advances when a whole pixel was reported,
        // so slow moves of under a pixel per event still add up: 0.6 then 0.6 gives 0, then 1.
        int offset = (int) (event.getY() - lastTouchY);
        if (offset != 0) {
          beginScroll();
          listener.onScroll(offset);
          lastTouchY = event.getY();
        }
        break;
    }
    // On ACTION_UP, a fling the detector handles starts its own run and reaches onTouchRelease
    // when it stops; otherwise release handling runs at once.
    if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
      onTouchRelease();
    }
    AppMethodBeat.o(20332);
    // Always claims the event, so the caller keeps receiving the rest of the gesture.
    return true;
  }

  /* Posts scroller's message */
  private void postScrollMessage(int what) {
    AppMethodBeat.i(20333);
    if (PatchProxy.proxy(new Object[]{new Integer(what)}, this, patchRedirect, false, 6166, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
      AppMethodBeat.o(20333);
      return;
    }
    // Only one run is queued at a time, so a new run replaces any pending step of the old one.
    removeScrollMessages();
    handler.sendEmptyMessage(what);
    AppMethodBeat.o(20333);
  }

  /* Removes all scrolling messages */
  private void removeScrollMessages() {
    AppMethodBeat.i(20334);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6167, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20334);
      return;
    }
    handler.removeMessages(0);
    handler.removeMessages(1);
    AppMethodBeat.o(20334);
  }

  /* Handles touch release */
  private void onTouchRelease() {
    AppMethodBeat.i(20335);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6168, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20335);
      return;
    }
    // The listener is told before message 1 is posted, so a startScroll it makes here is taken
    // over by message 1 and ends with endScroll rather than looping back into release.
    listener.onRelease();
    postScrollMessage(1);
    AppMethodBeat.o(20335);
  }

  /* Begins scrolling */
  private void beginScroll() {
    AppMethodBeat.i(20336);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6169, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20336);
      return;
    }
    // Sends onScrollStart only on the first call of a scroll, however many moves follow.
    if (!scrolling) {
      scrolling = true;
      listener.onScrollStart();
    }
    AppMethodBeat.o(20336);
  }

  /* Ends scrolling */
  void endScroll() {
    AppMethodBeat.i(20337);
    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6170, new Class[0], Void.TYPE).isSupported) {
      AppMethodBeat.o(20337);
      return;
    }
    // Does nothing if no scroll was begun, so extra calls send nothing.
    if (scrolling) {
      listener.onScrollEnd();
      scrolling = false;
    }
    AppMethodBeat.o(20337);
  }

}
