/*
 * Declares a single accessor that returns an ActivityRecord.
 */
package com.xiaomi.bn.aop.activity;

public interface IActivityStarter {
    ActivityRecord getActivityRecord();
}
