/*
 * Empty interface taken as the argument of BaseTask.addCallback.
 */
package com.mivetia.android.core.tasks;

public interface TaskCallback {
}
