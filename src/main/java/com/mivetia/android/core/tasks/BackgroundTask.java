/*
 * Base for tasks that report themselves as not foreground work.
 */
package com.mivetia.android.core.tasks;

public abstract class BackgroundTask extends BaseTask {
    @Override
    public boolean isForeground() {
        return false;
    }
}
