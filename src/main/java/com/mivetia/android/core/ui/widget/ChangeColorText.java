/*
 * Text view that blends its text colour between normalColor and changeColor. The current progress
 * picks the mix, and ArgbEvaluator interpolates it. Each colour setter and setCurrentProgress
 * repaint through applyProgress, so the colour always matches the latest values.
 */
package com.mivetia.android.core.ui.widget;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Tab title whose text colour moves from the normal to the change colour with the pager's scroll
 * progress (0 = normal, 1 = change colour).
 */
public class ChangeColorText extends AppCompatTextView {

    public enum Direction {
        FROM_LEFT_TO_RIGHT, FROM_RIGHT_TO_LEFT
    }

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();
    private int normalColor;
    private int changeColor;
    private Direction direction = Direction.FROM_LEFT_TO_RIGHT;
    private float currentProgress;

    public ChangeColorText(Context context) {
        this(context, null);
    }

    public ChangeColorText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both colours start as the inflated text colour, so progress changes nothing visible
        // until setChangeColor gives a different colour.
        normalColor = getCurrentTextColor();
        changeColor = normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        applyProgress();
    }

    public void setChangeColor(int changeColor) {
        this.changeColor = changeColor;
        applyProgress();
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setCurrentProgress(float currentProgress) {
        // Clamped to the range 0 to 1, so 1.4 becomes 1 and -0.2 becomes 0.
        this.currentProgress = Math.max(0, Math.min(1, currentProgress));
        applyProgress();
    }

    private void applyProgress() {
        // Progress 0 gives exactly normalColor and 1 gives exactly changeColor; values in between
        // blend each ARGB channel.
        setTextColor((Integer) EVALUATOR.evaluate(currentProgress, normalColor, changeColor));
    }
}
