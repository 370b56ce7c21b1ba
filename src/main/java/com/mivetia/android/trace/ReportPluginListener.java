/*
 * Receives Matrix trace issues and forwards the ones it recognises to StatReporter, choosing a
 * handler by the issue's tag. onReportIssue dispatches: "Trace" content is parsed into
 * IOCanaryModel, "Trace_StartUp" content into StartUpModel, and "Trace_EvilMethod" issues whose
 * detail is "ANR" go to reportAnr as raw JSON. While AppPrefs.isShowPermissionDialog() is true,
 * startup issues are not reported. reportStartUp reads thresholds from the TraceConfig passed to
 * setTraceConfig, so that call must come before a startup issue arrives.
 */
package com.mivetia.android.trace;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.plugin.DefaultPluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.matrix.util.MatrixLog;
import com.xiaomi.bn.utils.coreutils.JsonUtils;
import com.xiaomi.bn.utils.logger.LogManager;
import com.mivetia.android.MainActivity;
import com.mivetia.android.biz.launch.startup.LaunchTimestamp;
import com.mivetia.android.core.performance.apm_matrix.model.IOCanaryModel;
import com.mivetia.android.core.performance.apm_matrix.model.StartUpModel;
import com.mivetia.android.core.prefs.AppPrefs;
import com.mivetia.android.core.stat.report.StatReporter;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Sends trace reports to StatReporter, choosing the path by the tag from report.getTag().
 */
public class ReportPluginListener extends DefaultPluginListener {
  public static ChangeQuickRedirect patchRedirect;
  private TraceConfig traceConfig;
  /**
   * Held softly so the listener does not by itself keep the Context reachable; it may read null
   * after collection.
   */
  public SoftReference<Context> contextRef;

  public ReportPluginListener(Context context) {

    super(context);
    AppMethodBeat.i(15090);
    contextRef = new SoftReference<>(context);
    AppMethodBeat.o(15090);
  }

  /**
   * Required before any startup report: reportStartUp dereferences traceConfig without a null
   * check and would throw NullPointerException.
   */
  public void setTraceConfig(TraceConfig traceConfig) {

    this.traceConfig = traceConfig;
  }

  @Override
  public void onReportIssue(Issue report) {
    AppMethodBeat.i(15091);
    if (PatchProxy.proxy(new Object[] { report }, this, patchRedirect, false, 1550, new Class[] { Issue.class }, void.class)
        .isSupported) {
      AppMethodBeat.o(15091);
      return;
    }
    // The parent handler runs first, before any tag-based dispatch.
    super.onReportIssue(report);
    MatrixLog.i("ReportPluginListener", report.toString());
    JSONObject reportJson = report.getContent();
    // The two branches differ only in whether "Trace_StartUp" is handled; the I/O and ANR paths
    // are the same in both.
    if (AppPrefs.isShowPermissionDialog()) {
      if ("Trace".equals(report.getTag())) {
        reportIoCanary(reportJson);
      } else if (isEvilAnr(report)) {
        StatReporter.reportAnr(report.getContent());
      }
    } else {
      if ("Trace_StartUp".equals(report.getTag())) {
        reportStartUp(reportJson);
      } else if ("Trace".equals(report.getTag())) {
        reportIoCanary(reportJson);
      } else if (isEvilAnr(report)) {
        StatReporter.reportAnr(report.getContent());
      }
    }
    AppMethodBeat.o(15091);
  }

  private boolean isEvilAnr(Issue report) {
    AppMethodBeat.i(15092);
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { report }, this, patchRedirect, false, 1551, new Class[] { Issue.class }, boolean.class);
    if (proxyResult.isSupported) {
      boolean z = ((Boolean) proxyResult.result).booleanValue();
      AppMethodBeat.o(15092);
      return z;
    } else if ("Trace_EvilMethod".equals(report.getTag())) {
      JSONObject jsonObject = report.getContent();
      try {
        boolean equals = "ANR".equals(jsonObject.getString("detail"));
        AppMethodBeat.o(15092);
        return equals;
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    AppMethodBeat.o(15092);
    return false;
  }

  private void reportIoCanary(JSONObject reportJson) {
    AppMethodBeat.i(15093);
    if (PatchProxy.proxy(new Object[] { reportJson }, this, patchRedirect, false, 1552, new Class[] { JSONObject.class }, void.class)
        .isSupported) {
      AppMethodBeat.o(15093);
      return;
    }
    Type type = new TypeToken<IOCanaryModel>() {
    }.getType();
    IOCanaryModel model = null;
    try {
      // Malformed JSON leaves model null, and the issue is then dropped without a report.
      model = (IOCanaryModel) JsonUtils.fromJson(reportJson.toString(), type);
    } catch (JsonSyntaxException ignored) {

    }
    if (model != null) {
      StatReporter.reportIOCanary(model);
    }
    AppMethodBeat.o(15093);
  }

  private void reportStartUp(JSONObject reportJson) {
    AppMethodBeat.i(15094);
    if (PatchProxy.proxy(new Object[] { reportJson }, this, patchRedirect, false, 1553, new Class[] { JSONObject.class }, void.class)
        .isSupported) {
      AppMethodBeat.o(15094);
      return;
    }
    Type type = new TypeToken<StartUpModel>() {
    }.getType();
    StartUpModel model = null;
    try {
      model = (StartUpModel) JsonUtils.fromJson(reportJson.toString(), type);
    } catch (JsonSyntaxException ignored) {

    }
    if (null != model) {
      // Example: a startup duration of 1800 and a launch timestamp of 1000 give a totalTime of
      // 800.
      long totalTime = model.getStartupDuration() - LaunchTimestamp.getTimestamp();
      boolean isWarmStartUp = model.isWarmStartUp();
      // Runs longer than the threshold are dropped: the warm threshold for warm starts, the cold one for cold starts.
      if (totalTime > (isWarmStartUp ? traceConfig.getWarmStartupThresholdMs() : traceConfig.getColdStartupThresholdMs())) {
        AppMethodBeat.o(15094);
        return;
      }

      // Continuing the example, with first activity create at 500 and application create at 200,
      // mainActivityCreateDur is 300 and splashActivityCreateDur is 300.
      long mainActivityCreateDur = totalTime - model.getFirstActivityCreate();
      long splashActivityCreateDur = model.getFirstActivityCreate() - model.getApplicationCreate();
      LogManager.debug("ReportPluginListener",
          "report json: " + reportJson + " totalTime:" + totalTime + " splashActivityCreateDur: " + splashActivityCreateDur
              + " mainActivityCreateDur: " + mainActivityCreateDur);
      // Reports only when both phases are positive, so timings where first activity create is not
      // after application create, or not below totalTime, are skipped.
      if (splashActivityCreateDur > 0 && mainActivityCreateDur > 0) {
        // The cold-start flag passed here is the negation of isWarmStartUp, and MainActivity's
        // class name is sent as the activity.
        StatReporter.reportStartUp("Trace_StartUp",
            MainActivity.class.getName(),
            model.getApplicationCreate(),
            mainActivityCreateDur,
            splashActivityCreateDur,
            totalTime,
            !isWarmStartUp,
            model.getApplicationCreateScene());
      }
    }
    AppMethodBeat.o(15094);
  }
}
