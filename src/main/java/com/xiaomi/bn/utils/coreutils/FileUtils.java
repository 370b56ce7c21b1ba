package com.xiaomi.bn.utils.coreutils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * The type File utils.
 */
public class FileUtils {
    public static ChangeQuickRedirect changeRedirect;

    /**
     * Gets current process name.
     *
     * @param cxt the context
     * @return the current process name, or null if it is not found
     */
    public static String getCurrentProcessName(Context cxt) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cxt}, null, changeRedirect, true, 339, new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Any failure, such as a null process list, is swallowed and yields null.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            // Finds the entry whose pid matches this process among the app's running processes.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Install apk.
     *
     * @param apkPath the apk path
     * @return false if the file does not exist
     */
    public static boolean installApk(String apkPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{apkPath}, null, changeRedirect, true, 340, new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            return false;
        }

        Intent install = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 适配 Android 7.0
            String providerAuthority = AppContext.getContext().getPackageName() + ".fileprovider";
            apkUri = FileProvider.getUriForFile(AppContext.getContext(), providerAuthority, apkFile);
            // Lets the installer read the content URI.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            apkUri = Uri.fromFile(apkFile);
        }

        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // Needed because the installer is started from the application context, not an Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(install);
        return true;
    }
}
