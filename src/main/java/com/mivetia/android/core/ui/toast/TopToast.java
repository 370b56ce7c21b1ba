/*
 * A text view that slides in as a banner at the top of a container and pushes the container's
 * first child down by setting that child's top padding. show adds the view to the container and
 * starts a 250 ms enter animation that scales it horizontally from 0.7 to 1, waiting for the first
 * layout if needed. hide starts a 250 ms exit that slides the view up by its own height, shrinking
 * the child's padding each frame; dismiss then removes it. The state field links these steps, so a
 * hide that arrives before the entry finishes runs only once that entry ends. TopToastManager
 * drives show, update and hide.
 */
package com.mivetia.android.core.ui.toast;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.ScreenUtils;
import com.xiaomi.bn.utils.logger.LogManager;
import com.mivetia.android.core.ui.materialrefresh.MaterialRefreshLayout;

public class TopToast extends AppCompatTextView {
    /**
     * Checked at the top of each method; when the PatchProxy.proxy result reports isSupported, the
     * method returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 35 dp converted to pixels once, when the class is loaded.
     */
    public static final int translationOffset;
    /**
     * View this toast is added into by show; its child at index 0 is the content whose top padding
     * follows the toast's visible height, so it must have at least one child.
     */
    private ViewGroup container;
    private ViewPropertyAnimatorCompat enterAnimator;
    private ViewPropertyAnimatorCompat exitAnimator;
    /**
     * Step reached: 1 show or update requested, 2 entry finished, 3 hide accepted, 4 hide
     * requested before the entry finished, 5 exit animating, 6 dismissed.
     */
    private int state;
    private int duration;
    private LinearInterpolator linearInterpolator;
    private OvershootInterpolator overshootInterpolator;

    static {
        AppMethodBeat.i(20896);
        translationOffset = ScreenUtils.dpToPx(35.0f);
        AppMethodBeat.o(20896);
    }

    /**
     * Static entry points that the listener classes below use to reach the private dismiss,
     * animateViewOut and animateViewIn.
     */
    static void access$6200(TopToast topToast) {
        AppMethodBeat.i(20893);
        topToast.dismiss();
        AppMethodBeat.o(20893);
    }

    static void access$6700(TopToast topToast) {
        AppMethodBeat.i(20894);
        topToast.animateViewOut();
        AppMethodBeat.o(20894);
    }

    static void access$6900(TopToast topToast) {
        AppMethodBeat.i(20895);
        topToast.animateViewIn();
        AppMethodBeat.o(20895);
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * Sets state 1, attaches the view if it has no parent, and starts the entry now or after
     * layout, because the entry needs real view bounds to run from.
     */
    public final void show() {
        AppMethodBeat.i(20882);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6898, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20882);
            return;
        }
        LogManager.debug("TopToast", "showView: " + getParent());
        this.state = 1;
        // A view that already has a parent is not added again, so calling show twice does not add
        // it to the container twice.
        if (getParent() == null) {
            this.container.addView(this);
        }
        if (ViewCompat.isLaidOut(this)) {
            animateViewIn();
        } else {
            // Action 947 is not 948, so the layout listener calls animateViewIn.
            deferUntilLaidOut(947);
        }
        AppMethodBeat.o(20882);
    }

    /**
     * Replays the entry animation on a view that is already shown, without attaching it or
     * checking layout.
     */
    public final void update() {
        AppMethodBeat.i(20883);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6899, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20883);
            return;
        }
        LogManager.debug("TopToast", "updateView: " + ViewCompat.isLaidOut(this));
        this.state = 1;
        animateViewIn();
        AppMethodBeat.o(20883);
    }

    /**
     * reason is only logged. With state 0 or 1 the entry has not finished, so the request is
     * stored as state 4 and the enter listener calls hide(1) when the entry ends; otherwise the
     * exit starts at once.
     */
    public final void hide(int reason) {
        AppMethodBeat.i(20884);
        if (PatchProxy.proxy(new Object[]{new Integer(reason)}, this, changeQuickRedirect, false, 6900, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20884);
            return;
        }
        LogManager.debug("TopToast", "hideView: " + reason + "    " + this.state + "    " + ViewCompat.isLaidOut(this));
        if (this.state < 2) {
            this.state = 4;
            AppMethodBeat.o(20884);
            return;
        }
        this.state = 3;
        animateViewOut();
        AppMethodBeat.o(20884);
    }

    /**
     * Cancels both animators first so that two animations never drive the view at the same time. A
     * running exit that gets cancelled sets its cancelled flag and so does not remove the view.
     */
    private void animateViewIn() {
        AppMethodBeat.i(20885);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6901, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20885);
            return;
        }
        if (this.exitAnimator != null) {
            this.exitAnimator.cancel();
        }
        if (this.enterAnimator != null) {
            this.enterAnimator.cancel();
        }
        LogManager.debug("TopToast", "animateViewIn: ");
        // Clears any slide left by an interrupted exit, and sets 0.7 as the horizontal scale the
        // overshoot animation grows from.
        setTranslationY(0.0f);
        setScaleX(0.7f);
        // Must run before start, because it is where enterAnimator gets built.
        prepareEnterAnimation();
        this.enterAnimator.start();
        AppMethodBeat.o(20885);
    }

    /**
     * Sets state 5 and builds a new exit animation each time, because the slide distance depends
     * on the view's current height.
     */
    private void animateViewOut() {
        AppMethodBeat.i(20886);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6902, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20886);
            return;
        }
        LogManager.debug("TopToast", "animateViewOut: ");
        this.state = 5;
        prepareExitAnimation();
        this.exitAnimator.start();
        AppMethodBeat.o(20886);
    }

    /**
     * Builds a 250 ms scaleX animation to 1 with overshoot; its end listener is where a deferred
     * hide takes effect.
     */
    private void prepareEnterAnimation() {
        AppMethodBeat.i(20887);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6903, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20887);
            return;
        }
        this.enterAnimator = ViewCompat.animate(this).scaleX(1.0f).setInterpolator(this.overshootInterpolator).setListener(new ViewPropertyAnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // androidx.core.view.ViewPropertyAnimatorListenerAdapter, androidx.core.view.ViewPropertyAnimatorListener
            public void onAnimationEnd(View view) {
                AppMethodBeat.i(20897);
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6912, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20897);
                    return;
                }
                super.onAnimationEnd(view);
                // State 4 is not below 2, so hide(1) goes on to start the exit rather than
                // deferring again.
                if (TopToast.this.state == 4) {
                    TopToast.this.hide(1);
                }
                TopToast.this.state = 2;
                AppMethodBeat.o(20897);
            }
        }).setDuration(250L);
        AppMethodBeat.o(20887);
    }

    /**
     * Slides the view up by its full height over 250 ms at a steady rate. The update listener
     * recomputes the content padding on each frame, and the end listener removes the view only
     * when the exit was not cancelled.
     */
    private void prepareExitAnimation() {
        AppMethodBeat.i(20888);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6904, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20888);
            return;
        }
        this.exitAnimator = ViewCompat.animate(this).translationY(-getHeight()).setInterpolator(this.linearInterpolator).setDuration(250L).setUpdateListener(t -> {
            TopToast.this.adjustContentPadding(t);
        }).setListener(new ViewPropertyAnimatorListenerAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;
            boolean cancelled;

            @Override // androidx.core.view.ViewPropertyAnimatorListenerAdapter, androidx.core.view.ViewPropertyAnimatorListener
            public void onAnimationStart(View view) {
                AppMethodBeat.i(20898);
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6913, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20898);
                    return;
                }
                super.onAnimationStart(view);
                // When the first child is a MaterialRefreshLayout with a child view, that inner
                // view's vertical offset is reset to 0 as the exit begins.
                if ((TopToast.this.container.getChildAt(0) instanceof MaterialRefreshLayout) && ((MaterialRefreshLayout) TopToast.this.container.getChildAt(0)).getChildView() != null) {
                    ((MaterialRefreshLayout) TopToast.this.container.getChildAt(0)).getChildView().setTranslationY(0.0f);
                }
                AppMethodBeat.o(20898);
            }

            @Override // androidx.core.view.ViewPropertyAnimatorListenerAdapter, androidx.core.view.ViewPropertyAnimatorListener
            public void onAnimationCancel(View view) {
                AppMethodBeat.i(20899);
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6914, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20899);
                    return;
                }
                super.onAnimationCancel(view);
                // Marks this exit as cancelled so that onAnimationEnd skips dismiss; the toast
                // goes back to full position and the content is padded by the toast's whole
                // height.
                this.cancelled = true;
                TopToast.this.setTranslationY(0.0f);
                TopToast.this.container.getChildAt(0).setPadding(0, TopToast.this.getHeight(), 0, 0);
                AppMethodBeat.o(20899);
            }

            @Override // androidx.core.view.ViewPropertyAnimatorListenerAdapter, androidx.core.view.ViewPropertyAnimatorListener
            public void onAnimationEnd(View view) {
                AppMethodBeat.i(20900);
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 6915, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20900);
                    return;
                }
                LogManager.debug("TopToast", "onAnimationEnd: " + this.cancelled);
                // A cancelled exit leaves the view attached; only an exit that runs to completion
                // calls dismiss.
                if (!this.cancelled) {
                    TopToast.access$6200(TopToast.this);
                }
                AppMethodBeat.o(20900);
            }
        });
        AppMethodBeat.o(20888);
    }

    /**
     * Padding equals the part of the toast still showing: height 120 with translationY -30 gives
     * 90, and at the end of the exit translationY -120 gives 0.
     */
    private void adjustContentPadding(View t) {
        AppMethodBeat.i(20892);
        if (PatchProxy.proxy(new Object[]{t}, this, changeQuickRedirect, false, 6911, new Class[]{View.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20892);
        } else {
            this.container.getChildAt(0).setPadding(0, (int) (getHeight() + getTranslationY()), 0, 0);
            AppMethodBeat.o(20892);
        }
    }

    /**
     * Registers a one-shot layout listener. Action 948 leads to animateViewOut and any other value
     * to animateViewIn.
     */
    private void deferUntilLaidOut(int action) {
        AppMethodBeat.i(20889);
        if (PatchProxy.proxy(new Object[]{new Integer(action)}, this, changeQuickRedirect, false, 6905, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(20889);
            return;
        }
        LogManager.debug("TopToast", "animateViewDefer: ");
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.view.View.OnLayoutChangeListener
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                AppMethodBeat.i(20901);
                if (PatchProxy.proxy(new Object[]{v, new Integer(left), new Integer(top), new Integer(right), new Integer(bottom), new Integer(oldLeft), new Integer(oldTop), new Integer(oldRight), new Integer(oldBottom)}, this, changeQuickRedirect, false, 6916, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    AppMethodBeat.o(20901);
                    return;
                }
                LogManager.debug("TopToast", "onLayoutChange: ");
                // Removes itself before acting, so later layout passes do not start the animation
                // again.
                TopToast.this.removeOnLayoutChangeListener(this);
                if (action == 948) {
                    TopToast.access$6700(TopToast.this);
                } else {
                    TopToast.access$6900(TopToast.this);
                }
                AppMethodBeat.o(20901);
            }
        });
        AppMethodBeat.o(20889);
    }

    /**
     * Sets the final state 6. When the view is attached, it resets its own offset and the
     * content's padding to zero before detaching, so the content does not keep space for a toast
     * that is gone.
     */
    public void dismiss() {
        AppMethodBeat.i(20890);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6906, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20890);
            return;
        }
        this.state = 6;
        ViewParent parent = getParent();
        LogManager.debug("TopToast", "dismissView: " + parent);
        if (parent instanceof ViewGroup) {
            setTranslationY(0.0f);
            this.container.getChildAt(0).setPadding(0, 0, 0, 0);
            ((ViewGroup) parent).removeView(this);
        }
        AppMethodBeat.o(20890);
    }

    /**
     * Sends the dismissal through the manager with event 4, so the cached entry for this toast is
     * cleared as well as the view being hidden.
     */
    public void cancel() {
        AppMethodBeat.i(20891);
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6910, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(20891);
            return;
        }
        TopToastManager.getInstance().cancelToast(this, 4);
        AppMethodBeat.o(20891);
    }

    public TopToast(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
