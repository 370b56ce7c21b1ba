/*
 * Fades groups of views in or out with alpha animations, making views visible before a fade-in and
 * hiding them (GONE) after a fade-out. A counter in cacheExpireMillis is advanced by each fade
 * call with a non-empty array. Each fade-out listener captures the value at the start and hides
 * its view only if no later fade has moved the counter, so a fade-in issued during a fade-out
 * keeps the view shown. Each method is first offered to PatchProxy.proxy and skipped when the
 * proxy reports a supported result.
 */
package com.xiaomi.bn.videoplayer.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ViewFadeAnimator {
    public static ChangeQuickRedirect quickRedirect;
    private final int duration = 500;
    /**
     * Used as a sequence counter rather than a time: advanceSequence steps it from 0 up to 10 and
     * then back to 0.
     */
    private int cacheExpireMillis;

    public ViewFadeAnimator() {
    }

    public void animateViews(View[] views, int durMillis, boolean visible) {
        if (!PatchProxy.proxy(new Object[]{views, new Integer(durMillis), new Byte(visible ? (byte)1 : 0)}, this, quickRedirect, false, 1416, new Class[]{View[].class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            if (visible) {
                this.fadeInViews(views, durMillis);
            } else {
                this.fadeOutViews(views, durMillis);
            }

        }
    }

    public void animateViews(View[] views, boolean visible) {
        if (!PatchProxy.proxy(new Object[]{views, new Byte(visible ? (byte)1 : 0)}, this, quickRedirect, false, 1417, new Class[]{View[].class, Boolean.TYPE}, Void.TYPE).isSupported) {
            this.animateViews(views, 500, visible);
        }
    }

    public void fadeInViews(View[] views, int durMillis) {
        if (!PatchProxy.proxy(new Object[]{views, new Integer(durMillis)}, this, quickRedirect, false, 1419, new Class[]{View[].class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (views != null && views.length != 0) {
                // Advancing here stops any fade-out still running from this animator, on any of
                // its views, from hiding its view when it ends.
                this.advanceSequence();

                for(int i = 0; i < views.length; ++i) {
                    View view = views[i];
                    if (view != null) {
                        ViewUtils.setViewVisible(view, true);
                        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
                        // Alpha is zeroed at once so a view that was just made visible does not
                        // show at its previous alpha before the animator's first frame.
                        view.setAlpha(0.0F);
                        oa.setDuration(500L);
                        oa.start();
                    }
                }

            }
        }
    }

    public void fadeOutViews(View[] views, int durMillis) {
        if (!PatchProxy.proxy(new Object[]{views, new Integer(durMillis)}, this, quickRedirect, false, 1421, new Class[]{View[].class, Integer.TYPE}, Void.TYPE).isSupported) {
            if (views != null && views.length != 0) {
                this.advanceSequence();
                // Captured once for the whole batch; every listener in it compares against this
                // value when its animation ends.
                int expected = this.cacheExpireMillis;

                for(int i = 0; i < views.length; ++i) {
                    final View view = views[i];
                    if (view != null) {
                        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
                        oa.setDuration(500L);
                        oa.addListener(new Animator.AnimatorListener() {
                            public static ChangeQuickRedirect quickRedirect;

                            public void onAnimationStart(Animator animator) {
                            }

                            public void onAnimationEnd(Animator animator) {
                                if (!PatchProxy.proxy(new Object[]{animator}, this, quickRedirect, false, 1422, new Class[]{Animator.class}, Void.TYPE).isSupported) {
                                    // a newer fade started since this one; leave visibility to it
                                    if (ViewFadeAnimator.this.cacheExpireMillis != expected) {
                                        return;
                                    }

                                    ViewUtils.setViewVisible(view, false);
                                }
                            }

                            // A cancelled fade-out neither hides the view nor restores its alpha,
                            // so the view stays visible at whatever alpha it had reached.
                            public void onAnimationCancel(Animator animator) {
                            }

                            public void onAnimationRepeat(Animator animator) {
                            }
                        });
                        oa.start();
                    }
                }

            }
        }
    }

    private void advanceSequence() {
        ++this.cacheExpireMillis;
        if (this.cacheExpireMillis > 10) {
            // The counter cycles through 0 to 10; only inequality with a captured value matters,
            // never the order.
            this.cacheExpireMillis = 0;
        }

    }
}
