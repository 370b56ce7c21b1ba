/*
 * Measures, formats and clears the app's cache, covering the internal cache directory and, only
 * while external storage reports "mounted", the external one. getCacheSize sums both through the
 * recursive getFileSize and turns the byte count into text with formatSize; clearCache walks both
 * through the recursive deleteFile. Every method first passes its arguments to PatchProxy.proxy
 * with the shared quickRedirect and a per-method id, and returns the proxied result instead of
 * running its own body whenever that result is marked supported.
 */
package com.xiaomi.bn.videoplayer.util;

import android.content.Context;
import android.os.Environment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.utils.coreutils.AppContext;
import com.xiaomi.bn.utils.logger.LogManager;

import java.io.File;
import java.math.BigDecimal;

/**
 * 管理缓存
 * 支持缓存文件的获取 缓存大小的获取 删除缓存
 */

public class CacheUtils {
    /**
     * Static and initially null; the same redirect is passed to every proxy call in this class.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * 获取外部存储器缓存文件目录
     * @return 返回外部存储器缓存文件目录 File
     */
    public static File getExternalCacheDirectory() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 1389, new Class[0], File.class);
        if (proxyResult.isSupported) {
            return (File)proxyResult.result;
        } else if (Environment.getExternalStorageState().equals("mounted")) {
            File file = AppContext.getContext().getExternalCacheDir();
            return file;
        } else {
            return null;
        }
    }

    /**
     * 获取内部存储器缓存文件目录
     * @return 返回内部存储器缓存文件目录 File
     */
    public static File getInternalCacheDirectory() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 1390, new Class[0], File.class);
        if (proxyResult.isSupported) {
            return (File)proxyResult.result;
        } else {
            File file = AppContext.getContext().getCacheDir();
            return file;
        }
    }


    /**
     * 获取缓存大小
     * @return 返回格式化后的缓存文件目录 文件大小的 String
     * @param context Context 上下文
     */
    public static String getCacheSize(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 1391, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String)proxyResult.result;
        } else {
            try {
                // The internal cache is always counted and the external one only when mounted. Any
                // exception here, such as one from a null context, is logged and makes the whole
                // result null rather than a partial size.
                long cacheSize = getFileSize(context.getCacheDir());
                if (Environment.getExternalStorageState().equals("mounted")) {
                    cacheSize += getFileSize(context.getExternalCacheDir());
                }

                return formatSize((double)cacheSize);
            } catch (Exception e) {
                LogManager.debug("CacheUtil", "Exception", e);
                return null;
            }
        }
    }

    /**
     * 清除缓存
     * @param context Context 上下文
     */
    public static void clearCache(Context context) {
        if (!PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 1393, new Class[]{Context.class}, Void.TYPE).isSupported) {
            // The booleans from deleteFile are ignored, so a failed delete in the internal cache
            // does not stop the external cache from being cleared.
            deleteFile(context.getCacheDir());
            if (Environment.getExternalStorageState().equals("mounted")) {
                deleteFile(context.getExternalCacheDir());
            }

        }
    }

    /**
     * 删除目录下的所有文件
     * @param dir File 目录
     * @return 如果所有文件都成功删除，则返回 true；否则返回 false
     */
    public static boolean deleteFile(File dir) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dir}, null, quickRedirect, true, 1396, new Class[]{File.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean)proxyResult.result;
        } else {
            // Directories are emptied recursively but never deleted themselves, so the directory
            // tree remains. The walk returns false at the first child that fails and leaves later
            // children untouched. An unreadable directory (list() returns null) and a null
            // argument both count as success.
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                if (children == null) {
                    return true;
                }

                for(int i = 0; i < children.length; ++i) {
                    boolean success = deleteFile(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }

                return true;
            } else if (dir != null && !dir.isDirectory()) {
                return dir.delete();
            } else {
                return true;
            }
        }
    }


    /**
     * 获取指定文件的大小
     * @param file File 指定文件
     * @return 文件大小
     */
    public static long getFileSize(File file) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file}, null, quickRedirect, true, 1397, new Class[]{File.class}, Long.TYPE);
        if (proxyResult.isSupported) {
            return (Long)proxyResult.result;
        } else {
            long size = 0L;

            try {
                // Only the contents are summed, so a plain file passed in gets null from
                // listFiles() and yields 0, not its own length. A null file throws inside the try
                // and also yields 0, and an exception mid-walk returns the sum gathered so far.
                File[] fileList = file.listFiles();
                if (fileList == null) {
                    return 0L;
                }

                for(int i = 0; i < fileList.length; ++i) {
                    if (fileList[i].isDirectory()) {
                        size += getFileSize(fileList[i]);
                    } else {
                        size += fileList[i].length();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return size;
        }
    }

    /**
     * 格式化文件大小
     * @param size 文件大小
     * @return 格式化后的文件大小
     */
    public static String formatSize(double size) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Double(size)}, null, quickRedirect, true, 1398, new Class[]{Double.TYPE}, String.class);
        if (proxyResult.isSupported) {
            return (String)proxyResult.result;
        } else {
            // Picks the largest unit that keeps the value at 1 or above and rounds to one decimal
            // with mode 4 (ROUND_HALF_UP). For example 1536 bytes gives 1.5 KB, printed "1.5KB";
            // 5,000,000 bytes gives 4882.8 KB, then 4.768 MB, printed "4.8MB". Anything under 1024
            // bytes, including 0, is "0 KB".
            double kiloByte = size / 1024.0D;
            if (kiloByte < 1.0D) {
                return "0 KB";
            } else {
                double megaByte = kiloByte / 1024.0D;
                if (megaByte < 1.0D) {
                    BigDecimal result = new BigDecimal(Double.toString(kiloByte));
                    return result.setScale(1, 4).toPlainString() + "KB";
                } else {
                    double gigaByte = megaByte / 1024.0D;
                    if (gigaByte < 1.0D) {
                        BigDecimal result = new BigDecimal(Double.toString(megaByte));
                        return result.setScale(1, 4).toPlainString() + "MB";
                    } else {
                        double teraBytes = gigaByte / 1024.0D;
                        if (teraBytes < 1.0D) {
                            BigDecimal result = new BigDecimal(Double.toString(gigaByte));
                            return result.setScale(1, 4).toPlainString() + "GB";
                        } else {
                            BigDecimal result = BigDecimal.valueOf(teraBytes);
                            return result.setScale(1, 4).toPlainString() + "TB";
                        }
                    }
                }
            }
        }
    }

}
