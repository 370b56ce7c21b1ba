/*
 * Mutable data holder for one startup report: a tag, three timing values, an integer scene code
 * and a warm-or-cold flag. Accessors use camelCase names over snake_case fields, for example
 * setStartupDuration writes startup_duration, and nothing checks that the values agree with each
 * other. Unset fields read as 0, null or false, and false means cold start.
 */
package com.mivetia.android.core.performance.apm_matrix.model;

import com.meituan.robust.ChangeQuickRedirect;

public class StartUpModel {
    /**
     * Robust patch slot that no accessor here reads.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 上报标识
    private String tag;

    // Application创建之前到Application创建之后的时间戳
    private long application_create;

    // Application的onCreate到第一个Activity创建的时间戳
    private long first_activity_create;

    // Application创建之前到第一个Activity创建完成的时间戳
    private long startup_duration;

    // Application创建的场景
    private int application_create_scene;

    // true：热启动
    // false：冷启动
    private boolean is_warm_start_up;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getApplicationCreate() {
        return application_create;
    }

    public void setApplicationCreate(long application_create) {
        this.application_create = application_create;
    }

    public long getFirstActivityCreate() {
        return first_activity_create;
    }

    public void setFirstActivityCreate(long first_activity_create) {
        this.first_activity_create = first_activity_create;
    }

    public long getStartupDuration() {
        return startup_duration;
    }

    public void setStartupDuration(long startup_duration) {
        this.startup_duration = startup_duration;
    }

    public boolean isWarmStartUp() {
        return is_warm_start_up;
    }

    public void setIsWarmStartUp(boolean is_warm_start_up) {
        this.is_warm_start_up = is_warm_start_up;
    }

    /**
     * Returns the raw scene code; its meaning is not defined in this class.
     */
    public int getApplicationCreateScene() {
        return application_create_scene;
    }

    public void setApplicationCreateScene(int application_create_scene) {
        this.application_create_scene = application_create_scene;
    }
}
