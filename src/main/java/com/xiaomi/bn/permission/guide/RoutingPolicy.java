/*
 * Fixed routing answers: the tutorial is always enabled and the long delay never is.
 */
package com.xiaomi.bn.permission.guide;

public class RoutingPolicy {

    public static boolean isTutorialEnabled(int taskId) {

        return true;
    }

    public static boolean isLongDelayEnabled(int taskId) {

        return false;
    }
}
