// Stand-in for the tracing runtime (Matrix): which tracers run, and the startup thresholds (cold
// 10 s, warm 4 s unless the dynamic config says otherwise).
package com.tencent.matrix.trace.config;

import com.tencent.mrs.plugin.IDynamicConfig;

import java.util.HashSet;
import java.util.Set;

public class TraceConfig {
    public static final int DEFAULT_STARTUP_THRESHOLD_MS_COLD = 10 * 1000;
    public static final int DEFAULT_STARTUP_THRESHOLD_MS_WARM = 4 * 1000;

    private IDynamicConfig dynamicConfig;
    private boolean defaultEvilMethodTraceEnable;
    private boolean defaultAnrEnable;
    private boolean defaultStartupEnable;
    private boolean defaultFpsEnable;
    private final Set<String> splashActivities = new HashSet<>();

    private TraceConfig() {
    }

    public IDynamicConfig getDynamicConfig() {
        return dynamicConfig;
    }

    public boolean isEvilMethodTraceEnable() {
        return defaultEvilMethodTraceEnable;
    }

    public boolean isAnrTraceEnable() {
        return defaultAnrEnable;
    }

    public boolean isStartupEnable() {
        return defaultStartupEnable;
    }

    public boolean isFPSEnable() {
        return defaultFpsEnable;
    }

    public Set<String> getSplashActivities() {
        return splashActivities;
    }

    public int getColdStartupThresholdMs() {
        return dynamicConfig == null ? DEFAULT_STARTUP_THRESHOLD_MS_COLD
                : dynamicConfig.get("clicfg_matrix_trace_app_start_up_threshold", DEFAULT_STARTUP_THRESHOLD_MS_COLD);
    }

    public int getWarmStartupThresholdMs() {
        return dynamicConfig == null ? DEFAULT_STARTUP_THRESHOLD_MS_WARM
                : dynamicConfig.get("clicfg_matrix_trace_warm_app_start_up_threshold", DEFAULT_STARTUP_THRESHOLD_MS_WARM);
    }

    public static class Builder {
        private final TraceConfig config = new TraceConfig();

        public Builder dynamicConfig(IDynamicConfig dynamicConfig) {
            config.dynamicConfig = dynamicConfig;
            return this;
        }

        public Builder enableEvilMethodTrace(boolean enable) {
            config.defaultEvilMethodTraceEnable = enable;
            return this;
        }

        public Builder enableAnrTrace(boolean enable) {
            config.defaultAnrEnable = enable;
            return this;
        }

        public Builder enableStartup(boolean enable) {
            config.defaultStartupEnable = enable;
            return this;
        }

        public Builder enableFPS(boolean enable) {
            config.defaultFpsEnable = enable;
            return this;
        }

        public Builder splashActivities(String activities) {
            for (String name : activities.split(";")) {
                if (!name.isEmpty()) {
                    config.splashActivities.add(name);
                }
            }
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
