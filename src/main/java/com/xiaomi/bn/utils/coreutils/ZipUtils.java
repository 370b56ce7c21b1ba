/*
 * Packs a file or directory tree into one zip archive and extracts an archive into a directory.
 * zip walks the source recursively and names entries relative to the source's parent, so the
 * source's own name becomes the archive root. unzip checks each entry's canonical target path
 * against the destination before writing it. zip returns false only for null arguments and lets
 * I/O errors propagate, while unzip turns read and write errors into false.
 */
package com.xiaomi.bn.utils.coreutils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    public static boolean zip(File src, File dst) throws IOException {
        return zip(src, dst, null);
    }

    /**
     * zip sth. Into dst.
     * @param src the file to zip
     * @param dst the dst zip file.
     * @param message comment set on each zip entry.
     * @return true if zip successfully. false cause of error.
     * @throws IOException exception.
     */
    public static boolean zip(File src, File dst, String message) throws IOException {
        // Returns before touching the file system; otherwise dst is created or overwritten and
        // closed even when adding entries throws.
        if (src == null || dst == null) {
            return false;
        }
        ZipOutputStream os = null;
        try {
            os = new ZipOutputStream(new FileOutputStream(dst));
            return addToZip(src, "", os, message);
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    private static boolean addToZip(
        File file, String parentPath, ZipOutputStream os, String message
    ) throws IOException {
        // Example: zipping /sdcard/logs holding a.txt starts with parentPath "" giving "logs",
        // then the file becomes "logs/a.txt" because File.separator is "/" on Android.
        String path = parentPath + (TextUtils.isEmpty(parentPath) ? "" : File.separator) + file.getName();

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null for an unreadable directory, which is handled like an empty
            // one; only empty directories get their own entry, ending in "/", so they survive
            // extraction.
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (!addToZip(f, path, os, message)) {
                        return false;
                    }
                }
            } else {
                ZipEntry entry = new ZipEntry(path + "/");
                entry.setComment(message);
                os.putNextEntry(entry);
                os.closeEntry();
            }
        } else {
            BufferedInputStream input = null;
            try {
                input = new BufferedInputStream(new FileInputStream(file));

                ZipEntry entry = new ZipEntry(path);
                entry.setComment(message);
                os.putNextEntry(entry);

                // Copies in 8 KiB chunks until read returns -1; the input is closed even when
                // writing fails.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer, 0, buffer.length)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.closeEntry();
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        }
        return true;
    }

    /**
     * try to unzip the target zip file to dst dir.
     * @param dst the destination directory.
     * @return if unzip success, return true.
     * @throws IOException if closing the zip file or a stream fails.
     */
    public static boolean unzip(String zipPath, String dst) throws IOException{
        File zip = new File(zipPath);
        // A missing archive or empty destination returns false without creating anything.
        if (!zip.exists() || TextUtils.isEmpty(dst)) {
            return false;
        }
        InputStream in = null;
        OutputStream out= null;
        ZipFile zipFile = null;
        File destFile = new File(dst);

        FileUtils.ensureDir(destFile);

        try {
            zipFile = new ZipFile(zip);
            // Canonical form resolves ".." and symbolic links, so the per-entry check below
            // compares real locations.
            String destPath = destFile.getCanonicalPath();
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                //不支持以../结构创建文件
                if (entry.getName().contains("../")) {
                    return false;
                }
                in = zipFile.getInputStream(entry);
                String str = dst + File.separator + entry.getName();
                str = new String(str.getBytes("UTF-8"), "UTF-8");
                File desFile = new File(str);
                String desPath = desFile.getCanonicalPath();
                // The added separator keeps sibling directories out: with destPath /data/out,
                // /data/out/a/b.txt passes while /data/outx/b.txt fails.
                if (!desPath.equals(destPath) && !desPath.startsWith(destPath + File.separator)) {
                    return false;
                }
                // Parent directories are made here when a file entry comes before its directory
                // entry or the archive has none.
                if(!desFile.exists()){
                    if(entry.isDirectory()){
                        FileUtils.ensureDir(desFile);
                    } else {
                        File fileParentDir = desFile.getParentFile();
                        if(!fileParentDir.exists()){
                            FileUtils.ensureDir(fileParentDir);
                        }
                    }
                }
                if(!entry.isDirectory()){
                    out = new FileOutputStream(desFile);
                    byte buffer[] = new byte[1024 * 1024];
                    int realLength;
                    // read returns 0 only for an empty buffer, so stopping at anything not above 0
                    // ends at end of entry.
                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);
                    }
                    out.close();
                }
                in.close();
            }
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including the early false returns, closing whatever is still
            // open; a failure while closing propagates as IOException.
            if (zipFile != null) {
                zipFile.close();
            }
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return true;
    }
}
