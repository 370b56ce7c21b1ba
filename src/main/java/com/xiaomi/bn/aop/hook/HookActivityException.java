/*
 * Wraps a cause together with the name of the originating activity.
 */
package com.xiaomi.bn.aop.hook;

public class HookActivityException extends Exception{
    public String activityName;
    public HookActivityException(String activityName, Throwable tb){
        super(tb);
        this.activityName = activityName;
    }
}
