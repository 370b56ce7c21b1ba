package com.mivetia.android.core.tasks;

/**
 * run is the task body; isForeground decides which thread group runs it.
 */
public interface Task {
    void run();

    boolean isForeground();
}
