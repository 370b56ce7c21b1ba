/*
 * Base for tasks that report themselves as foreground work.
 */
package com.mivetia.android.core.tasks;

public abstract class ForegroundTask extends BaseTask {
    @Override
    public boolean isForeground() {
        return true;
    }
}
