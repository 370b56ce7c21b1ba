/*
 * Holds a creation timestamp and a mutable checked flag, both exposed through accessors and
 * printed by toString.
 */
package com.xiaomi.bn.aop.activity;

public class ActivityRecord {
    /**
     * Captured once, when the record is constructed.
     */
    private final long startTime = System.currentTimeMillis();
    private boolean checked = false;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        return "ActivityRecord {" +
                "checked = " + checked +
                " startTime = " + startTime +
                '}';
    }
}
