// Stand-in for the tracing runtime (Matrix): told of plugin life and of each issue found.
package com.tencent.matrix.plugin;

import com.tencent.matrix.report.Issue;

public interface PluginListener {
    void onInit(Plugin plugin);

    void onStart(Plugin plugin);

    void onStop(Plugin plugin);

    void onReportIssue(Issue issue);
}
