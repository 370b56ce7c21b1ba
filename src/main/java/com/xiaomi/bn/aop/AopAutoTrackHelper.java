/*
 * A static entry point for tracking events. Fragment lifecycle and view interaction calls are
 * passed on to FragmentTrackHelper and ViewClickTrackHelper. Named events, exceptions and window
 * focus changes go to a pluggable IAutoTrackApi. The build method rewires an OkHttpClient.Builder
 * so that a RecordingEventListener and registered interceptors watch each call, and the listener's
 * events come back through trackOkHttpEvent to the configured AbsCallEventListener. All state is
 * static and is read when each call is made: setAutoTrackApi, setCallEventListener and the
 * interceptor setters must run before the calls that need them, and build copies the interceptor
 * lists into the builder at that moment.
 */
package com.xiaomi.bn.aop;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.preference.Preference;

import com.xiaomi.bn.aop.activity.ActivityRecord;
import com.xiaomi.bn.aop.activity.IActivityStarter;
import com.xiaomi.bn.aop.okhttp.AbsCallEventListener;
import com.xiaomi.bn.aop.okhttp.EmptyImageIntercept;
import com.xiaomi.bn.aop.okhttp.HttpEventData;
import com.xiaomi.bn.aop.okhttp.RecordingEventListener;
import com.xiaomi.bn.aop.toast.ToastWrapper;
import com.xiaomi.bn.aop.track.EmptyAutoTrackApi;
import com.xiaomi.bn.aop.track.FragmentTrackHelper;
import com.xiaomi.bn.aop.track.IAutoTrackApi;
import com.xiaomi.bn.aop.track.ViewClickTrackHelper;
import com.xiaomi.bn.aop.util.AopLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import org.json.JSONObject;

public class AopAutoTrackHelper {

    private static final String TAG = "AopAutoTrackHelper";

    /**
     * Receives the OkHttp event callbacks forwarded by trackOkHttpEvent and trackOkHttpEventEnd;
     * while it is null those events are dropped.
     */
    private static AbsCallEventListener sCallEventListener;
    /**
     * Target for named events, exceptions and window focus changes; while null those calls do
     * nothing, except the debug copy made in track.
     */
    private static IAutoTrackApi sAutoTrackApi;
    /**
     * Created on the first track call made with debug enabled, then reused for later calls.
     */
    private static IAutoTrackApi sEmptyAutoTrackApi;


    public static void fragmentOnViewCreated(Object fragment, View view, Bundle savedInstanceState) {
        FragmentTrackHelper.fragmentOnViewCreated(fragment, view, savedInstanceState);
    }

    public static void trackFragmentOnResume(Object fragment) {
        FragmentTrackHelper.trackFragmentOnResume(fragment);
    }


    public static void trackFragmentSetUserVisibleHint(final Object object, final boolean isVisibleToUser) {
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(object, isVisibleToUser);
    }


    public static void trackFragmentOnHiddenChanged(final Object fragment, final boolean hidden) {
        FragmentTrackHelper.trackFragmentOnHiddenChanged(fragment, hidden);
    }


    public static void trackExpandableListViewOnGroupClick(final ExpandableListView viewGroup, final View view, final int groupPosition) {
        ViewClickTrackHelper.trackExpandableListViewOnGroupClick(viewGroup, view, groupPosition);
    }


    public static void trackExpandableListViewOnChildClick(final ExpandableListView viewGroup, final View view, final int groupPosition, final int childPosition) {
        ViewClickTrackHelper.trackExpandableListViewOnChildClick(viewGroup, view, groupPosition, childPosition);
    }


    public static void trackTabHost(final String tabName) {
        ViewClickTrackHelper.trackTabHost(tabName);
    }


    public static void trackTabLayoutSelected(final Object parent, final Object obj) {
        ViewClickTrackHelper.trackTabLayoutSelected(parent, obj);
    }


    public static void trackMenuItem(final MenuItem menuItem) {
        // A menu item tracked without a parent passes null as the parent.
        trackMenuItem(null, menuItem);
    }


    public static void trackMenuItem(final Object parent, final MenuItem menuItem) {
        ViewClickTrackHelper.trackMenuItem(parent, menuItem);
    }


    public static void trackRadioGroup(final RadioGroup radioGroup, int checkedId) {
        ViewClickTrackHelper.trackRadioGroup(radioGroup, checkedId);
    }


    public static void trackDialog(final DialogInterface dialogInterface, int which) {
        ViewClickTrackHelper.trackDialog(dialogInterface, which);
    }


    public static void trackListView(final AdapterView<?> parent, final View view, final int position) {
        ViewClickTrackHelper.trackListView(parent, view, position);
    }


    public static void trackDrawerOpened(final View drawerView) {
        ViewClickTrackHelper.trackDrawerOpened(drawerView);
    }


    public static void trackDrawerClosed(final View drawerView) {
        ViewClickTrackHelper.trackDrawerClosed(drawerView);
    }


    public static void trackViewOnClick(final View view) {
        ViewClickTrackHelper.trackViewOnClick(view);
    }


    public static void trackPreference(final Preference pref) {
        ViewClickTrackHelper.trackPreference(pref);
    }

    /**
     * An empty name returns at once. A non-empty pro that is not valid JSON, such as "abc", is
     * logged and the event is still sent, with null properties.
     */
    public static void track(final String name, final String pro) {
        try {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            JSONObject properties = null;
            if (!TextUtils.isEmpty(pro)) {
                try {
                    properties = new JSONObject(pro);
                } catch (Exception e) {
                    AopLog.printStackTrace(e);
                }
            }
            track(name, properties);
        } catch (final Exception e) {
            AopLog.printStackTrace(e);
        }
    }

    /**
     * With debug enabled the event goes to both the EmptyAutoTrackApi instance and the configured
     * API, so one call can reach two receivers.
     */
    public static void track(String name, JSONObject properties) {
        AopLog.d(TAG, "track, name: " + name + " pro: " + properties);
        if (AopGlobalConfig.isDebugEnabled()) {
            if (sEmptyAutoTrackApi == null) {
                sEmptyAutoTrackApi = new EmptyAutoTrackApi();
            }
            sEmptyAutoTrackApi.track(name, properties);
        }
        if (sAutoTrackApi != null) {
            sAutoTrackApi.track(name, properties);
        }
    }


    /**
     * 请注意 OKHttp 版本，不同的版本，要处理的 监听 方案 可能不一致。
     */
    public static void build(OkHttpClient.Builder clientBuilder) {
        // When OkHttp support is off the builder is returned unchanged, with no listener or
        // interceptors added.
        if (!AopGlobalConfig.isOkHttpEnabled()) {
            return;
        }
        EventListener.Factory origin = null;
        try {
            // Reads the builder's private eventListenerFactory field so an existing listener can
            // be kept as a delegate; if the field is missing or cannot be read, origin stays null
            // and the recording listener gets no delegate.
            Field eventListenerFactoryField = clientBuilder.getClass().getDeclaredField("eventListenerFactory");
            if (eventListenerFactoryField != null) {
                eventListenerFactoryField.setAccessible(true);
                origin = (EventListener.Factory) eventListenerFactoryField.get(clientBuilder);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // An EmptyImageIntercept in the builder's interceptor list acts only as a marker: the
        // first one found is removed and the listener is flagged as an image request.
        boolean isImageRequest = false;
        List<Interceptor> interceptors = clientBuilder.interceptors();
        if (interceptors != null) {
            Iterator<Interceptor> iterator = interceptors.iterator();
            while (iterator.hasNext()) {
                Interceptor interceptor = iterator.next();
                if (interceptor instanceof EmptyImageIntercept) {
                    isImageRequest = true;
                    iterator.remove();
                    break;
                }
            }
        }

        // The delegate is created once, here, by calling the original factory with a null Call.
        // The single recording listener set on the builder then serves every call made by clients
        // built from it.
        RecordingEventListener eventListener = new RecordingEventListener(origin == null ? null : origin.create(null));
        eventListener.setImageRequest(isImageRequest);
        // This replaces the builder's listener factory, so the original listener only sees events
        // through the delegate passed above.
        clientBuilder.eventListener(eventListener);
        // Only interceptors registered before this call are added, appended after the builder's
        // own interceptors in registration order; later registrations do not affect builders
        // already processed.
        if (sOkHttpInterceptors.size() > 0) {
            for (Interceptor interceptor : sOkHttpInterceptors) {
                clientBuilder.addInterceptor(interceptor);
            }
        }
        if (sOkHttpNetworkInterceptors.size() > 0) {
            for (Interceptor interceptor : sOkHttpNetworkInterceptors) {
                clientBuilder.addNetworkInterceptor(interceptor);
            }
        }
        // Added after every other application interceptor, so it runs innermost among them and
        // reports the response or failure that reaches that point.
        addOkHttpResponseIntercept(clientBuilder);
    }

    /**
     * Unlike track, there is no debug copy here: without a configured API the exception is only
     * logged.
     */
    public static void trackException(Throwable throwable) {
        AopLog.d(TAG, "trackException, throwable: " + throwable);
        if (sAutoTrackApi != null) {
            sAutoTrackApi.trackException(throwable);
        }
    }


    /**
     * Only activities that implement IActivityStarter and return a non-null ActivityRecord are
     * reported. Any Throwable thrown while reporting is swallowed so the focus change itself is
     * not disturbed.
     */
    public static void onActivityWindowFocusChanged(Activity activity, boolean isFocus) {
        if (activity instanceof IActivityStarter) {
            try {
                if (sAutoTrackApi != null) {
                    ActivityRecord activityRecord = ((IActivityStarter) activity).getActivityRecord();
                    if (activityRecord != null) {
                        sAutoTrackApi.trackActivityWindowFocusChanged(activity, isFocus, activityRecord);
                    }
                }
            } catch (Throwable e) {
                //ignore
            }

        }
    }

    /**
     * Toast display is delegated entirely to ToastWrapper.
     */
    public static void show(Toast toast) {
        ToastWrapper.show(toast);
    }

    /**
     * OKHttp------------------------
     */

    private static List<Interceptor> sOkHttpInterceptors = new ArrayList<>();
    /**
     * Both lists only grow: the setters add to them, duplicates included, and nothing here removes
     * entries.
     */
    private static List<Interceptor> sOkHttpNetworkInterceptors = new ArrayList<>();

    /**
     * Forwards a single call event with its time to the registered listener, if there is one.
     */
    public static void trackOkHttpEvent(int eventType, RecordingEventListener.CallEvent event, long time) {
        if (null != sCallEventListener) {
            sCallEventListener.onReceiveCallEvent(eventType, event, time);
        }
    }

    public static void trackOkHttpEventEnd(int eventType, HttpEventData eventData) {
        if (null != sCallEventListener) {
            sCallEventListener.onReceiveCallEventEnd(eventType, eventData);
        }
    }


    /**
     * Replaces any previous listener; passing null stops forwarding.
     */
    public static void setCallEventListener(AbsCallEventListener callEventListener) {
        sCallEventListener = callEventListener;
    }

    public static void setAutoTrackApi(IAutoTrackApi autoTrackApi) {
        sAutoTrackApi = autoTrackApi;
    }

    /**
     * Null is ignored; each non-null interceptor is added on every call, even if it is already in
     * the list.
     */
    public static void setOkHttpInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            sOkHttpInterceptors.add(interceptor);
        }
    }

    public static void setOkHttpNetworkInterceptors(Interceptor interceptor) {
        if (interceptor != null) {
            sOkHttpNetworkInterceptors.add(interceptor);
        }
    }

    private static void addOkHttpResponseIntercept(OkHttpClient.Builder clientBuilder) {
        clientBuilder.addInterceptor(new Interceptor() {
            @Override public Response intercept(Interceptor.Chain chain) throws IOException {
                RecordingEventListener eventListener = null;
                // The listener can only be recovered through RealInterceptorChain. With any other
                // chain type the request still proceeds but nothing is reported.
                if (chain instanceof RealInterceptorChain) {
                    EventListener eventListenerOrigin = ((RealInterceptorChain) chain).eventListener();
                    if (eventListenerOrigin instanceof RecordingEventListener) {
                        eventListener = (RecordingEventListener) eventListenerOrigin;
                    }
                }
                try {
                    Response response = chain.proceed(chain.request());
                    if (eventListener != null) {
                        // The listener is handed the response this interceptor receives from the
                        // rest of the chain.
                        eventListener.callResponse(chain.call(), response);
                    }
                    return response;
                } catch (Exception e) {
                    if (eventListener != null) {
                        // callFailed takes an IOException, so other exceptions are wrapped in one
                        // for the report. The original exception is still the one rethrown to the
                        // caller.
                        IOException exception;
                        if (e instanceof IOException) {
                            exception = (IOException) e;
                        } else {
                            exception = new IOException(e);
                        }
                        eventListener.callFailed(chain.call(), exception);
                    }
                    throw e;
                }
            }
        });
    }

}
