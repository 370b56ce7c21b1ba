// Stand-in for the tracing runtime (Matrix): a plugin; an issue it detects goes, tagged, to the
// listener given at init.
package com.tencent.matrix.plugin;

import android.app.Application;

import com.tencent.matrix.report.Issue;

public abstract class Plugin {
    private PluginListener pluginListener;
    private Application application;
    private boolean started;

    public void init(Application app, PluginListener listener) {
        application = app;
        pluginListener = listener;
        listener.onInit(this);
    }

    public Application getApplication() {
        return application;
    }

    public abstract String getTag();

    public void start() {
        started = true;
        if (pluginListener != null) {
            pluginListener.onStart(this);
        }
    }

    public void stop() {
        started = false;
        if (pluginListener != null) {
            pluginListener.onStop(this);
        }
    }

    public boolean isPluginStarted() {
        return started;
    }

    public void onDetectIssue(Issue issue) {
        if (issue.getTag() == null) {
            issue.setTag(getTag());
        }
        // Matrix also writes the tag, type, process and time into the issue's JSON content before
        // reporting it; this stub passes the content on unchanged.
        issue.setPlugin(this);
        if (pluginListener != null) {
            pluginListener.onReportIssue(issue);
        }
    }
}
