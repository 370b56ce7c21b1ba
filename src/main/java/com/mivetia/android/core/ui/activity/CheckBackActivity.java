/*
 * Intercepts finish: when a callback is set, the activity is its task's root and the launching
 * intent carries the checkBack flag, it passes the requested tab to the callback and then finishes
 * normally.
 */
package com.mivetia.android.core.ui.activity;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Objects;

/**
 * A screen that may be opened from outside (a push, a link) with checkBack set: when it finishes
 * as the last screen of its task, finishCallback gets the tab to open, so the user lands on the
 * main screen instead of leaving the app.
 */
public abstract class CheckBackActivity extends BaseBackActivity {

    private Consumer<String> finishCallback;

    public Consumer<String> getFinishCallback() {
        return finishCallback;
    }

    public void setFinishCallback(Consumer<String> finishCallback) {
        this.finishCallback = finishCallback;
    }

    @Override
    public void finish() {
        // isTaskRoot means no other activity lies below this one in the task, so finishing it
        // would leave the app.
        if (finishCallback != null && isTaskRoot() && isCheckBack()) {
            try {
                // the callback takes no null: with no tab named, the main screen's own default
                finishCallback.accept(Objects.toString(getIntent().getStringExtra("tab"), "mainTab"));
            } catch (Throwable e) {
                // Errors from the callback are swallowed, so finish always goes on to
                // super.finish.
                e.printStackTrace();
            }
        }
        super.finish();
    }

    private boolean isCheckBack() {
        // With no intent the flag can't be set, so finish behaves as usual.
        if (getIntent() == null) {
            return false;
        }
        // The push puts a boolean; a link's query parameter arrives as the string "true".
        return getIntent().getBooleanExtra("checkBack", false) || "true".equals(getIntent().getStringExtra("checkBack"));
    }
}
