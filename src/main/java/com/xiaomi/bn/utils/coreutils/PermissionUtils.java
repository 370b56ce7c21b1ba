/*
 * Runs runtime permission requests through one shared instance: create sets the permission set,
 * callbacks are added, and request() splits the set into granted and denied lists. When something
 * is denied on Android 6.0 or later, PermissionActivity is launched; it may first hand control to
 * a rationale handler, otherwise it asks the system for the denied permissions. The system's
 * answer comes back to handleResult, which sorts what is still denied into rationale and never-ask
 * lists before notifyResult reports to the callbacks and drops them. The activity reaches the
 * request only through the static instance field, so the required order is create, add callbacks,
 * then request().
 */
package com.xiaomi.bn.utils.coreutils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import androidx.core.content.ContextCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.aop.AopAutoTrackHelper;
import com.xiaomi.bn.aop.activity.ActivityRecord;
import com.xiaomi.bn.aop.activity.IActivityStarter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class PermissionUtils {

    public static ChangeQuickRedirect changeRedirect;
    // Maps a runtime permission to its AppOps operation. It is read only below Android 6.0, where
    // permissions without an entry count as granted.
    private static Map<String, String> permissionOpMap = new HashMap<>();
    // Filled lazily by getAppOpsManager and reused afterwards.
    private static AppOpsManager appOpsManager;
    // Consulted at most once per request: handleRationale clears it after any check, and
    // notifyResult clears it as well.
    private PermissionListener rationaleHandler;
    // A LinkedHashSet keeps the insertion order and drops duplicates, so create(A, B, A) stores
    // [A, B]. This matters because notifyResult compares this set's size with
    // grantedPermissions.size().
    private Set<String> permissions;
    // Denied permissions that are still not granted after the system dialog; the never-ask list
    // below holds the subset for which no rationale is offered. Both lists are recreated on each
    // activity launch.
    private List<String> rationalePermissions;
    private List<String> neverAskPermissions;
    // Rebuilt by every call to request().
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<PermissionResultCallback> singleCallbacks = new ArrayList<>();
    private List<ResultCallback> resultCallbacks = new ArrayList<>();

    // Volatile so that the double-checked lock in create publishes a fully built object.
    // PermissionActivity reads the pending request from here.
    private volatile static PermissionUtils instance;

    private PermissionUtils(String... permissions) {
        this.permissions = new LinkedHashSet<>(Arrays.asList(permissions));
        instance = this;
    }


    static {
        // Fine location is the only permission given an AppOps operation.
        permissionOpMap.put(
                Manifest.permission.ACCESS_FINE_LOCATION,
                AppOpsManager.OPSTR_FINE_LOCATION);
    }

    // A rationale handler receives a PermissionRequest. onResult(true) relaunches the activity to
    // ask again, and onResult(false) reports the current outcome.
    public interface PermissionListener {
        void rationale(PermissionRequest request);

        interface PermissionRequest {
            void onResult(boolean continueRequest);
        }
    }

    /**
     * Result callback with one method per kind of outcome.
     */
    public interface PermissionResultCallback {
        void onGranted();

        void onDenied();

        void onNeverAsk();
    }

    /**
     * Result callback that receives the permission lists.
     */
    public interface ResultCallback {

        void onGranted();

        void onDenied(List<String> deniedList);

        void onResult(List<String> requestFailList, List<String> neverAskList, List<String> deniedList);
    }

    // Set when requestPermissions throws. notifyResult checks it only after every other branch has
    // failed to match. Reset by request().
    private boolean requestFailed;

    /**
     * Returns true if all given permissions are granted.
     * Below Android 6.0 only the location permission is checked, through AppOps.
     */
    public static boolean request(String... permissions) {
        // When a registered patch supports this call, PatchProxy returns the patch's result and
        // the body below is skipped. Most methods in this class begin with the same check.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permissions}, null, changeRedirect, true, 716, new Class[]{String[].class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Stops at the first permission that is not granted. An empty array returns true.
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return whether the permission granted of {@code permission}.
     *
     * @param permission The name of permission.
     * @return {@code true}: granted<br>{@code false}: denied
     */
    private static boolean isPermissionGranted(String permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permission}, null, changeRedirect, true, 717, new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                    AppContext.getContext(), permission);
        }
        // Below 6.0 a permission without an AppOps entry returns true at once; CAMERA, for
        // example, returns true here.
        if (!permissionOpMap.containsKey(permission)) {
            return true;
        }
        AppOpsManager appOps = getAppOpsManager();
        if (appOps == null) {
            return true;
        }
        String op = permissionOpMap.get(permission);
        // Only MODE_ALLOWED counts as granted. Any other mode, such as MODE_IGNORED, means denied.
        int mode = appOps.checkOp(op, Process.myUid(), PackageUtils.getPackageName2());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    private static AppOpsManager getAppOpsManager() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeRedirect, true, 718, new Class[0], AppOpsManager.class);
        if (result.isSupported) {
            return (AppOpsManager) result.result;
        }
        if (appOpsManager == null) {
            appOpsManager = (AppOpsManager) AppContext.getContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
        }
        return appOpsManager;
    }


    public static PermissionUtils create(String... permission) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{permission}, null, changeRedirect, true, 720, new Class[]{String[].class}, PermissionUtils.class);
        if (result.isSupported) {
            return (PermissionUtils) result.result;
        }
        // Double-checked locking: only the first call constructs the object, and later calls reuse
        // it.
        if (instance == null) {
            synchronized (PermissionUtils.class) {
                if (instance == null) {
                    instance = new PermissionUtils(permission);
                }
            }
        }
        // Replaces the permission set even on an existing instance. Callbacks added earlier that
        // have not yet been notified stay attached and receive this request's result.
        instance.permissions = new LinkedHashSet<>(Arrays.asList(permission));

        return instance;
    }

    /**
     * Set rationale handler
     */
    public PermissionUtils setRationaleHandler(PermissionListener handler) {
        this.rationaleHandler = handler;
        return this;
    }

    /**
     * @param callback single kind result callback
     */
    public PermissionUtils addSingleCallback(PermissionResultCallback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callback}, this, changeRedirect, false, 721, new Class[]{PermissionResultCallback.class}, PermissionUtils.class);
        if (result.isSupported) {
            return (PermissionUtils) result.result;
        }
        // Kept until the next notifyResult, which calls it once and then discards it.
        singleCallbacks.add(callback);
        return this;
    }

    /**
     * @param callback multi kind result callback
     */
    public PermissionUtils addResultCallback(ResultCallback callback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{callback}, this, changeRedirect, false, 722, new Class[]{ResultCallback.class}, PermissionUtils.class);
        if (result.isSupported) {
            return (PermissionUtils) result.result;
        }
        resultCallbacks.add(callback);
        return this;
    }


    /**
     * Checks the permissions and requests the missing ones through PermissionActivity.
     */
    public void request() {
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 723, new Class[0], void.class).isSupported) {
            return;
        }
        // Resets per-request state. The rationale and never-ask lists are reset in
        // startPermissionActivity instead, because notifyResult does not reach them when nothing
        // is denied.
        requestFailed = false;
        grantedPermissions = new ArrayList<>();
        deniedPermissions = new ArrayList<>();
        // Below 6.0 every permission is reported as granted without any check, unlike the static
        // request(String...).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grantedPermissions.addAll(permissions);
            notifyResult();
        } else {
            for (String permission : permissions) {
                if (isPermissionGranted(permission)) {
                    grantedPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }
            // Example: with [CAMERA, LOCATION] requested and only CAMERA held, granted becomes
            // [CAMERA], denied becomes [LOCATION], and the activity is launched.
            if (deniedPermissions.isEmpty()) {
                notifyResult();
            } else {
                startPermissionActivity();
            }
        }
    }


    private void startPermissionActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 724, new Class[0], void.class).isSupported) {
            return;
        }
        // Fresh lists for each launch, including a relaunch after a rationale's onResult(true).
        // collectDenied fills them.
        rationalePermissions = new ArrayList<>();
        neverAskPermissions = new ArrayList<>();
        PermissionActivity.start(AppContext.getContext());
    }


    /**
     * PermissionActivity
     */
    public static class PermissionActivity extends Activity implements IActivityStarter {

        public static ChangeQuickRedirect changeRedirect;
        private ActivityRecord activityRecord = new ActivityRecord();

        public static void start(Context context) {
            if (PatchProxy.proxy(new Object[]{context}, null, changeRedirect, true, 730, new Class[]{Context.class}, void.class).isSupported) {
                return;
            }
            Intent intent = new Intent(context, PermissionActivity.class);
            // NEW_TASK is needed because startPermissionActivity passes the application context,
            // not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeRedirect, false, 731, new Class[]{Bundle.class}, void.class).isSupported) {
                return;
            }
            super.onCreate(savedInstanceState);
            // With no pending request there is nothing to ask, so the activity closes at once.
            if (instance == null) {
                finish();
                return;
            }


            if (instance.activityListener != null) {
                instance.activityListener.onActivity(this);
            }
            // A rationale handler has taken over. Its later answer either relaunches this activity
            // or reports the result.
            if (instance.handleRationale(this)) {
                finish();
                return;
            }
            if (instance.deniedPermissions != null) {
                int length = instance.deniedPermissions.size();
                if (length > 0) {
                    try {
                        // The system's answer arrives in onRequestPermissionsResult. That method
                        // ignores the request code and the grant arrays, and collectDenied
                        // re-checks each permission instead.
                        requestPermissions(
                                instance.deniedPermissions.toArray(new String[length]), 0x1);
                    } catch (Exception e) {
                        // Here the rationale lists are still empty, so notifyResult falls through
                        // to the requestFailed branch: single callbacks get onNeverAsk and result
                        // callbacks get onDenied with the full denied list.
                        instance.requestFailed = true;
                        instance.notifyResult();
                        finish();
                    }
                } else {
                    finish();
                }
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeRedirect, false, 732, new Class[]{int.class, String[].class, int[].class}, void.class).isSupported) {
                return;
            }
            // The outcome is read from the shared instance, not from grantResults.
            if (instance != null) {
                instance.handleResult(this);
            }
            //无论有没有都要调用结束  不然出问题
            finish();
        }

        @Override
        public ActivityRecord getActivityRecord() {
            return activityRecord;
        }

        @Override
        public void onWindowFocusChanged(boolean isFocus) {
            super.onWindowFocusChanged(isFocus);
            AopAutoTrackHelper.onActivityWindowFocusChanged(this, isFocus);
        }
    }

    /**
     * Handle rationale. true, is need rationale
     */
    private boolean handleRationale(Activity activity) {
        // Acts only when a handler is set. For the first denied permission for which the system
        // offers a rationale, it sorts the lists, hands the handler a request and returns true, so
        // the activity finishes without asking. The handler is cleared either way, so a relaunch
        // asks the system directly.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeRedirect, false, 725, new Class[]{Activity.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (rationaleHandler != null) {
            for (String permission : deniedPermissions) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    // The lists are sorted before handing over, so that onResult(false) reports
                    // filled lists.
                    collectDenied(activity);
                    rationaleHandler.rationale(new PermissionListener.PermissionRequest() {
                        public static ChangeQuickRedirect changeRedirect;

                        @Override
                        public void onResult(boolean continueRequest) {
                            if (PatchProxy.proxy(new Object[]{new Byte(continueRequest ? (byte) 1 : (byte) 0)}, this, changeRedirect, false, 729, new Class[]{boolean.class}, void.class).isSupported) {
                                return;
                            }
                            if (continueRequest) {
                                startPermissionActivity();
                            } else {
                                notifyResult();
                            }
                        }
                    });
                    rationaleHandler = null;
                    return true;
                }
            }
            rationaleHandler = null;
            return false;
        }
        return false;
    }

    /**
     * Collect denied permissions
     */
    private void collectDenied(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeRedirect, false, 726, new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        // A denied permission that is granted now is added to the granted list but stays in the
        // denied list. One still refused goes to the rationale list, and also to the never-ask
        // list when no rationale is offered. Example: if CAMERA is granted and LOCATION refused
        // with no rationale, granted gains CAMERA, and both rationale and never-ask become
        // [LOCATION].
        for (String permission : deniedPermissions) {
            if (isPermissionGranted(permission)) {
                grantedPermissions.add(permission);
            } else {
                rationalePermissions.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    neverAskPermissions.add(permission);
                }
            }
        }
    }

    /**
     * Notifies and then clears all callbacks with the outcome of the request.
     */
    private void notifyResult() {
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 727, new Class[0], void.class).isSupported) {
            return;
        }
        // Callbacks are one-shot. Each list is replaced when it is notified, so a later request
        // reaches only callbacks added after this point.
        if (singleCallbacks.size() != 0) {
            List<PermissionResultCallback> callbacks = singleCallbacks;
            singleCallbacks = new ArrayList<>();
            for (PermissionResultCallback callback : callbacks) {
                // A request counts as granted when nothing was denied or every requested
                // permission ended up granted. Example: of 2 requested, 1 held at start and the
                // other granted in the dialog gives 2 == 2. Never-ask takes priority over plain
                // denial. If no branch matches, the callback gets no call.
                if (deniedPermissions.size() == 0 || permissions.size() == grantedPermissions.size()) {
                    callback.onGranted();
                } else if (!neverAskPermissions.isEmpty()) {
                    callback.onNeverAsk();
                } else if (!rationalePermissions.isEmpty()) {
                    callback.onDenied();
                } else if (requestFailed) {
                    callback.onNeverAsk();
                }
            }
        }
        if (resultCallbacks.size() != 0) {
            List<ResultCallback> callbacks = resultCallbacks;
            resultCallbacks = new ArrayList<>();
            for (ResultCallback callback : callbacks) {
                if (deniedPermissions.size() == 0 || permissions.size() == grantedPermissions.size()) {
                    callback.onGranted();
                } else if (!rationalePermissions.isEmpty()) {
                    // The fail list is always empty here. The still-refused permissions are passed
                    // as the denied list.
                    callback.onResult(new ArrayList<String>(), neverAskPermissions, rationalePermissions);
                } else if (requestFailed) {
                    callback.onDenied(deniedPermissions);
                }
            }
        }
        // A following request must set the rationale handler and activity listener again.
        rationaleHandler = null;
        activityListener = null;
    }


    /**
     * Handle the result for the requested permission.
     */
    private void handleResult(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeRedirect, false, 728, new Class[]{Activity.class}, void.class).isSupported) {
            return;
        }
        // Sorting has to come before notifying, because notifyResult reads the lists that
        // collectDenied fills.
        collectDenied(activity);
        notifyResult();

    }


    // Handed each PermissionActivity in onCreate before anything is asked; notifyResult clears it.
    private ActivityListener activityListener;

    /**
     * The interface Activity listener.
     */
    public interface ActivityListener {
        /**
         * On activity.
         */
        void onActivity(Activity activity);

    }
}
