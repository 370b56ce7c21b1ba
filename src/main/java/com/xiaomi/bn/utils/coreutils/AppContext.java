/*
 * Tracks every Activity of the process through Application lifecycle callbacks and derives one
 * app-wide state from them. init registers callbacks that all go to dispatchState, which keeps the
 * static maps of live and resumed activities, the top activity and a cached app state in step,
 * then notifies per-activity, global and app-state listeners. getAppState reads the cache under a
 * lock and recomputes it only after a dispatch has cleared it. init must run before activities are
 * created, because dispatchState expects the record made on the create callback.
 */
package com.xiaomi.bn.utils.coreutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.xiaomi.bn.utils.base.TrackedList;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类提供了Application和Activity的生命周期回调接口.
 */
public class AppContext {

    public interface ActivityStateListener {
        void onStateChanged(Activity activity, int newState);
    }

    public interface AppStateListener {
        void onAppStateChanged(int newState);
    }

    private static Application application;

    private static Object lock = new Object();
    private static Integer cachedState;

    private AppContext() {
    }

    /**
     * Stores the application so getContext can skip the reflective lookup, and maps each lifecycle
     * callback to one ACTIVITY_STATE constant; saving instance state is not treated as a state
     * change.
     */
    public static void init(Application application) {
        AppContext.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                dispatchState(activity, ACTIVITY_STATE_CREATE);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                dispatchState(activity, ACTIVITY_STATE_DESTROY);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                dispatchState(activity, ACTIVITY_STATE_RUNNING_PAUSE);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                dispatchState(activity, ACTIVITY_STATE_RUNNING_RESUME);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                dispatchState(activity, ACTIVITY_STATE_RUNNING_START);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                dispatchState(activity, ACTIVITY_STATE_RUNNING_STOP);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }
        });
    }

    //分发Activity 的生命周期

    private static void dispatchState(Activity activity, int state) {
        if (activity == null) {
            throw new IllegalArgumentException("null activity is not supported");
        }
        // The top activity follows the latest create, start or resume; pause and stop leave it as
        // is, so a paused activity stays top until another activity is created, started or
        // resumed, or it is destroyed.
        if (topActivity == null
                || state == ACTIVITY_STATE_CREATE
                || state == ACTIVITY_STATE_RUNNING_RESUME
                || state == ACTIVITY_STATE_RUNNING_START) {
            topActivity = activity;
        }

        // Read before the record changes, so app listeners fire only when the app state really
        // changes.
        int originState = getAppState();

        if (state == ACTIVITY_STATE_CREATE) {
            assert !activities.containsKey(activity);
            activities.put(activity, new ActivityRecord2());
        }

        if (state == ACTIVITY_STATE_RUNNING_RESUME) {
            assert !visibleActivities.containsKey(activity);
            // Only the keys of this map are used: getVisibleActivities lists them, and the entry
            // is dropped again on pause.
            visibleActivities.put(activity, new ActivityRecord2());
        }

        // 用来分发应用的状态.
        synchronized (lock) {
            cachedState = null;
        }

        // A record exists only if this activity's create callback was dispatched after init; the
        // record's own listeners hear the change before the global ones.
        ActivityRecord2 record = activities.get(activity);
        record.setState(state);
        for (ActivityStateListener listener : record.getListeners()) {
            listener.onStateChanged(activity, state);
        }
        for (ActivityStateListener listener : activityListeners) {
            listener.onStateChanged(activity, state);
        }
        // Example: a single resumed activity gives ACTIVE (1); on pause its record becomes 4,
        // computeAppState returns PAUSED (2), and since 2 differs from 1 every AppStateListener
        // receives 2.
        int newState = getAppState();
        if (newState != originState) {
            for (AppStateListener listener : appStateListeners) {
                listener.onAppStateChanged(newState);
            }
        }
        // Removal comes after all listeners ran, so they still see the activity during its destroy
        // callback; the cached state stays valid because a DESTROY record and a missing record
        // both count as neither active, paused nor stopped.
        if (state == ACTIVITY_STATE_DESTROY) {
            activities.remove(activity);
            if (activity == topActivity) {
                topActivity = null;
            }
        }
        if (state == ACTIVITY_STATE_RUNNING_PAUSE) {
            visibleActivities.remove(activity);
        }
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    /**
     * Returns a new list of weak references so callers do not keep activities alive; the order
     * follows ConcurrentHashMap iteration, not creation order.
     */
    public static List<WeakReference<Activity>> getActivities() {
        List<WeakReference<Activity>> arrayList = new ArrayList<>();
        for (Activity activity : activities.keySet()) {
            arrayList.add(new WeakReference<>(activity));
        }
        return arrayList;
    }

    public static List<WeakReference<Activity>> getVisibleActivities() {
        List<WeakReference<Activity>> arrayList = new ArrayList<>();
        for (Activity activity : visibleActivities.keySet()) {
            arrayList.add(new WeakReference<>(activity));
        }
        return arrayList;
    }

    /**
     * Before init, falls back to a reflective platform lookup, which can yield null.
     */
    public static Context getContext() {
        return application != null ? application.getApplicationContext() : getApplicationReflectively();
    }

    public static final int APP_STATE_FREEZEN = 4;
    public static final int APP_STATE_PAUSED = 2;
    public static final int APP_STATE_STOPPED = 3;
    public static final int APP_STATE_ACTIVE = 1;

    /**
     * Filled lazily under the lock and kept until the next dispatchState clears it, so repeated
     * calls between lifecycle events skip the iteration.
     */
    public static int getAppState() {
        synchronized (lock) {
            if (cachedState == null) {
                cachedState = computeAppState();
            }
            return cachedState;
        }
    }

    public static final int ACTIVITY_STATE_CREATE = 1;
    public static final int ACTIVITY_STATE_RUNNING_START = 2;
    public static final int ACTIVITY_STATE_RUNNING_RESUME = 3;
    public static final int ACTIVITY_STATE_RUNNING_PAUSE = 4;
    public static final int ACTIVITY_STATE_RUNNING_STOP = 5;
    public static final int ACTIVITY_STATE_DESTROY = 6;

    private static Map<Activity, ActivityRecord2> activities = new ConcurrentHashMap<>();
    private static Map<Activity, ActivityRecord2> visibleActivities = new ConcurrentHashMap<>();
    private static TrackedList<ActivityStateListener> activityListeners = new TrackedList<>();
    private static TrackedList<AppStateListener> appStateListeners = new TrackedList<>();
    private static Activity topActivity;

    public static void addActivityListener(ActivityStateListener listener) {
        activityListeners.addUnique(listener);
    }


    /**
     * Per-activity bookkeeping: the latest lifecycle state and listeners, reached through
     * getListeners, that hear only about this activity.
     */
    public static class ActivityRecord2 {
        private int state = ACTIVITY_STATE_DESTROY;

        private TrackedList<ActivityStateListener> listeners = new TrackedList<>();

        private ActivityRecord2() {
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public TrackedList<ActivityStateListener> getListeners() {
            return listeners;
        }

    }

    public static void addAppStateListener(AppStateListener listener) {
        appStateListeners.addUnique(listener);
    }

    /**
     * Precedence is active, then paused, then stopped: any record in CREATE, START or RESUME
     * returns ACTIVE at once. Example: one stopped and one paused activity give PAUSED; an empty
     * map or only destroyed records give APP_STATE_FREEZEN.
     */
    private static int computeAppState() {

        boolean foundStopped = false;
        boolean foundPaused = false;

        /**
         * 遍历Activity中记录的所有状态.
         */
        for (ActivityRecord2 record : activities.values()) {
            int state = record.getState();
            if (state != ACTIVITY_STATE_RUNNING_PAUSE
                    && state != ACTIVITY_STATE_RUNNING_STOP
                    && state != ACTIVITY_STATE_DESTROY) {
                return APP_STATE_ACTIVE;
            } else if (state == ACTIVITY_STATE_RUNNING_PAUSE) {
                foundPaused = true;
            } else if (state == ACTIVITY_STATE_RUNNING_STOP) {
                foundStopped = true;
            }
        }
        if (foundPaused) {
            return APP_STATE_PAUSED;
        }
        if (foundStopped) {
            return APP_STATE_STOPPED;
        }
        return APP_STATE_FREEZEN;
    }

    /**
     * @param context 当前Context上下文.
     * @return true:context 没有被销毁
     */

    public static boolean isContextAlive(Context context) {
        return isActivityAlive(getActivity(context));
    }

    /**
     * @return true:activity 没有被销毁
     */
    public static boolean isActivityAlive(Activity activity) {
        // An activity that has called finish but is not yet destroyed also returns false.
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        if (activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * 根据输入的 Context
     */
    public static Activity getActivity(Context context) {
        // Loop through our parents to try to find the activity
        while (context instanceof ContextWrapper) {
            // Walks the wrapper chain through getBaseContext until an Activity appears; null, a
            // base that is not a ContextWrapper, or an Application context whose base is not an
            // Activity all end with null.
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Tries ActivityThread.currentApplication, then AppGlobals.getInitialApplication; each
     * exception is printed and the next way tried, and null comes back if both fail or return
     * null.
     */
    private static Application getApplicationReflectively() {
        // 尝试使用反射获取 Application 直接返回 Application Context.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplicationMethod = activityThread.getMethod("currentApplication");
            Application application = (Application) currentApplicationMethod.invoke(null, (Object[]) null);
            if (application != null) {
                return application;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> appGlobals = Class.forName("android.app.AppGlobals");
            Method getInitialApplicationMethod = appGlobals.getMethod("getInitialApplication");
            Application application = (Application) getInitialApplicationMethod.invoke(null, (Object[]) null);
            if (application != null) {
                return application;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
