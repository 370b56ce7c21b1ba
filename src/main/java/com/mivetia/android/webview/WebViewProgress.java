/*
 * Shows a page load progress bar that moves smoothly toward each reported value rather than
 * jumping to it. setStepProgress (also reached through onProgress) sets a new target, and each
 * advanceProgress call moves the shown value one tenth of the gap closer. Reaching 100 fills the
 * bar, stops the animator and hides the bar after 100 ms.
 */
package com.mivetia.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class WebViewProgress extends ProgressBar implements ProgressAnimator.ProgressListener {

    private ProgressAnimator progressAnimator;
    private float targetProgress;
    private float displayProgress;
    private float progressStep;
    private boolean stopped = false;

    public WebViewProgress(Context context) {
        super(context);
        initProgress();
    }

    public WebViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgress();
    }

    public WebViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgress();
    }

    private void initProgress()
    {
        displayProgress = 0;
        targetProgress = 0;
        progressAnimator = new ProgressAnimator(this);
    }

    @Override
    public void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public void release() {
        WebViewProgressHub.getInstance().removeListener(this);
        progressAnimator.stop();
    }

    public void setStepProgress(int progress) {
        // The shown value first jumps to the old target, and the step is a tenth of the new gap;
        // for example, going from 30 to 70 gives a step of 4, so ten advances reach 70.
        displayProgress = targetProgress;
        targetProgress = progress;
        progressStep = (targetProgress - displayProgress) / 10f;
    }

    public void advanceProgress() {
        // The step never carries the value past the target, and a target of 100 completes it at
        // once.
        displayProgress = Math.min(targetProgress, displayProgress + progressStep);
        if (targetProgress == 100) {
            displayProgress = 100;
        }

        if (displayProgress == 100) {
            finishProgress();
        }
        else {
            setVisibility(View.VISIBLE);
            setProgress((int) displayProgress);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    @Override
    public void onProgress(int progress) {
        setStepProgress(progress);
    }

    public void finishProgress() {
        setProgress(100);
        progressAnimator.stop();
        postDelayed(this::resetProgress, 100);
    }

    private void resetProgress() {
        targetProgress = 0;
        // Only the internal values are reset; the bar itself keeps showing 100 while hidden until
        // the next advance sets a new value.
        displayProgress = 0;
        setVisibility(View.INVISIBLE);
    }
}
