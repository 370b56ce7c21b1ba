// Stand-in for the OneTrack statistics SDK (served by no registry). It sends nothing anywhere: each
// tracked event is recorded, with the common properties of its instance merged in, in events().
package com.xiaomi.onetrack;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneTrack {
    public enum Mode {
        APP, PLUGIN, SDK
    }

    /** One tracked event as the SDK would send it. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> params;

        Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    private static boolean sDebugMode;
    private static boolean sAccessNetwork;

    private final Configuration configuration;
    private final Map<String, Object> commonProperties = new HashMap<>();

    private OneTrack(Configuration configuration) {
        this.configuration = configuration;
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        // This stub ignores the context and only keeps the configuration, while the real SDK uses
        // the context to set up its tracking for the app.
        return new OneTrack(configuration);
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void setAccessNetworkEnable(Context context, boolean enable) {
        sAccessNetwork = enable;
    }

    public static boolean isAccessNetworkEnable() {
        return sAccessNetwork;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public synchronized void setCommonProperty(Map<String, Object> properties) {
        if (properties != null) {
            commonProperties.putAll(properties);
        }
    }

    public void track(String eventName, Map<String, Object> params) {
        Map<String, Object> all;
        synchronized (this) {
            all = new HashMap<>(commonProperties);
        }
        if (params != null) {
            all.putAll(params);
        }
        EVENTS.add(new Event(eventName, all));
    }

    /** The events tracked so far, oldest first. */
    public static List<Event> events() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }
}
