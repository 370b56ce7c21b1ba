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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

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

    /**
     * Asked by moveFile whether an existing destination may be replaced.
     */
    public interface OnReplaceListener {
        boolean onReplace();
    }

    /**
     * Makes the directory and its parents; true if it exists as a directory afterwards.
     */
    public static boolean ensureDir(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createOrExistsDir(File dir) {
        return ensureDir(dir);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file, or a directory with everything in it; true if nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes an old file of that name and creates an empty one, with its parent directories.
     */
    public static boolean createFileByDeleteOldFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        if (!ensureDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long getFileLength(File file) {
        return file != null && file.isFile() ? file.length() : -1;
    }

    /**
     * The file's bytes, or null if it cannot be read.
     */
    public static byte[] readFileToBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readBytes(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * The file's text in UTF-8, or null if it cannot be read.
     */
    public static String readFileToString(File file) {
        byte[] bytes = readFileToBytes(file);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Writes the text in UTF-8 over the file's content, creating its directory.
     */
    public static boolean writeFileFromString(File file, String content) {
        if (file == null || content == null || !ensureDir(file.getParentFile())) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Reads the whole stream as text in the given charset; null if the stream is null or fails.
     */
    public static String readString(InputStream in, String charsetName) {
        if (in == null) {
            return null;
        }
        try {
            return new String(readBytes(in), Charset.forName(charsetName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Moves src to dest. An existing dest is replaced only if the listener (or no listener)
     * allows it; otherwise it is kept and the move counts as done.
     */
    public static boolean moveFile(File src, File dest, OnReplaceListener listener) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        if (src.equals(dest)) {
            return true;
        }
        if (dest.exists()) {
            if (listener == null || listener.onReplace()) {
                if (!dest.delete()) {
                    return false;
                }
            } else {
                return true;
            }
        }
        if (!ensureDir(dest.getParentFile())) {
            return false;
        }
        if (src.renameTo(dest)) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            out.write(readBytes(in));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        return src.delete();
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        return buffer.toByteArray();
    }
}
