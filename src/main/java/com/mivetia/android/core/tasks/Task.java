package com.mivetia.android.core.tasks;

/**
 * run2 is the task body; isForeground decides which thread group runs it.
 */
public interface Task {
    void run2();

    boolean isForeground();
}
