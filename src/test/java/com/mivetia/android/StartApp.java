/*
 * Drives an app under Robolectric the way the system would. launch resolves an intent through the
 * package manager and creates the content providers before the first activity. It then builds the
 * activity with an ActivityController appended to launched. The stopped set and idle work
 * together: a covered activity is paused, stopped and recorded, and idle destroys finishing
 * activities, then restarts the topmost one if it had been stopped. follow repeats idle in 50 ms
 * steps and launches the intents the app started, in the order it asked for them.
 */
package com.mivetia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays Android's part for the start program and the start tests, and nothing more: it resolves
 * intents against the manifest, creates its content providers and the activities the app starts
 * (stopping the one each covers, ending those that finish and bringing back the one they uncover),
 * lets time pass on the main thread, answers permission requests as a user who grants them, and
 * reads what the screen shows.
 * The app's own classes do the rest.
 */
public final class StartApp {

    /** Activities created so far, the newest last. */
    public final List<ActivityController<? extends Activity>> launched = new ArrayList<>();
    /**
     * Activities paused and stopped because a newer one covered them. idle removes an entry when
     * it destroys or restarts that activity, so each is stopped and restarted once.
     */
    private final Set<Activity> stopped = new HashSet<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the activity the manifest names as launcher, as the home screen would. */
    public Activity launchLauncher() {
        // Limiting the query to the app's own package keeps resolution to this manifest's
        // launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        return launch(intent);
    }

    /** Opens a link as a browser or another app would: the manifest's filters pick the activity. */
    public Activity openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        return launch(intent);
    }

    /** Creates, starts and resumes the activity that the intent resolves to. */
    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) {
        startProviders();
        ComponentName component = intent.getComponent();
        if (component == null) {
            // With several matches the first wins; with none the method returns null rather than
            // throwing, and the start program reports that case.
            List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                return null;
            }
            component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class for " + component, e);
        }
        ActivityController<? extends Activity> below = topController();
        // Set.add returns false when the activity below is already stopped, so it is not paused or
        // stopped twice. The order follows the platform: the covered activity pauses before the
        // new one is created and resumed, and stops only after it.
        boolean cover = below != null && stopped.add(below.get());
        if (cover) below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (cover) below.stop();
        launched.add(controller);
        // Comes after setup, so a permission request made in onCreate, onStart or onResume is
        // already recorded and gets answered.
        answerPermissions(controller.get());
        // Runs what the new activity posted; if it finished at once, it is destroyed here.
        idle(0);
        return controller.get();
    }

    /** Before the first activity: the content providers the manifest declares, as the process makes them on start. */
    @SuppressWarnings("unchecked")
    private void startProviders() {
        // Providers start once per process, so launches after the first skip this.
        if (!launched.isEmpty()) {
            return;
        }
        try {
            // a new process: FileProvider's static cache of storage roots starts empty
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            for (ProviderInfo info : app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                // Each provider is created with its manifest entry, as the process would create
                // it.
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main thread run what is due within the given time. */
    public void idle(long millis) {
        // idleFor moves the clock by millis and runs the tasks due in that time; the idle after it
        // runs what those tasks posted for now. With millis 0, only work due now runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> c : new ArrayList<>(launched)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                // An activity that finished while covered is already stopped and only needs
                // destroying. One that finished on top is paused and stopped first, keeping the
                // platform's order.
                if (!stopped.remove(c.get())) c.pause().stop();
                c.destroy();
            }
        }
        ActivityController<? extends Activity> top = topController();
        // With the finished ones gone, the newest open activity comes back through onRestart and
        // onResume if it had been stopped; the last idle runs what that posted.
        if (top != null && stopped.remove(top.get())) top.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Follows the app's own flow: lets time pass in steps and creates each activity the app
     * starts, until the given activity class is on top or the time is up.
     */
    public Activity follow(String until, long maxMillis) {
        // Time is the fake clock in 50 ms steps. With maxMillis 5000, idle runs at waited 0, 50,
        // …, 5000: 101 steps, or 5050 ms. Rounds that launch started activities do not count
        // against the limit.
        long waited = 0;
        while (waited <= maxMillis) {
            Activity top = top();
            // A finishing activity of the wanted class does not count, since the next idle
            // destroys it.
            if (top != null && top.getClass().getName().equals(until) && !top.isFinishing()) {
                return top;
            }
            // Robolectric hands the newest start first; Android starts them in the order asked.
            List<Intent> started = new ArrayList<>();
            for (Intent next = shadowOf(app()).getNextStartedActivity(); next != null; next = shadowOf(app()).getNextStartedActivity()) {
                // Inserting each at the front reverses the drained intents, so the list ends in
                // the order they were asked for.
                started.add(0, next);
            }
            if (!started.isEmpty()) {
                for (Intent next : started) launch(next);
                // Checks the top again without waiting, since a started activity may be the one
                // wanted.
                continue;
            }
            idle(50);
            waited += 50;
            try {
                // Background work of the app runs on its own threads; give it a moment.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return top();
    }

    /** The newest activity that is not finishing. */
    public Activity top() {
        ActivityController<? extends Activity> top = topController();
        return top == null ? null : top.get();
    }

    private ActivityController<? extends Activity> topController() {
        // Scans from the newest end and skips finishing or destroyed activities; returns null when
        // none is left open.
        for (int i = launched.size() - 1; i >= 0; i--) {
            Activity activity = launched.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return launched.get(i);
            }
        }
        return null;
    }

    /** Finishes every activity still open and lets them end, as leaving the app would. */
    public void finishAll() {
        // finish only marks each activity; the idle that follows pauses, stops and destroys them.
        for (ActivityController<? extends Activity> c : launched) c.get().finish();
        idle(0);
    }

    /** Presses back as the user would. */
    public void pressBack(Activity activity) {
        // Calls the handler directly; the idle lets any finish it causes complete and brings back
        // the activity below.
        activity.onBackPressed();
        idle(0);
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is looked at; if it is dismissed, the result is null even
        // when an older dialog still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks the view with the given id in the dialog on top, as the user would. */
    public void clickInDialog(int id) {
        Dialog dialog = dialog();
        if (dialog == null) {
            throw new IllegalStateException("no dialog shows");
        }
        // Idling lets the click's effects, such as a dismiss or an activity finishing, take place
        // before the caller looks.
        dialog.findViewById(id).performClick();
        idle(0);
    }

    /** Answers a runtime permission request as a user who grants it. */
    private void answerPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        // A new int array holds zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted, matching the grant just made on the shadow
        // application.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The visible texts of the activity and the dialog on top, with their view ids. */
    public String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        out.append("screen: ").append(activity.getClass().getName()).append('\n');
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            out.append("dialog:\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private void collect(View view, StringBuilder out) {
        // A view that is not shown hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped; each other text adds a line of the form "  id: text".
            if (text != null && text.length() > 0) {
                out.append("  ").append(idName(view)).append(": ").append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private String idName(View view) {
        // Views without an id print "(no id)"; ids the resources cannot name print in hex.
        if (view.getId() == View.NO_ID) {
            return "(no id)";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(view.getId());
        }
    }

    /** Draws the activity's window into a PNG. */
    public File writePng(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size; 320 by 480 is used then so a bitmap can still
        // be made.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 320;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
