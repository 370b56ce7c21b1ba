/*
 * Locates the offline web package files under the app's private files directory and opens them as
 * streams, returning null when a file can't be opened.
 */
package com.mivetia.android.webview.offline;

import com.xiaomi.bn.utils.coreutils.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class OfflineFiles {
    /**
     * 离线包的根目录
     */
    public final static File offlineDir = new File(AppContext.getContext().getFilesDir(), "webOffline");


    /**
     * 打开离线文件，文件不存在或无法打开时返回 null
     */
    public static InputStream openOfflineFile(final String parentFolderName, final String zipFileName) {
        // No separator is added between the folder name and the file name, so parentFolderName
        // must end in "/" itself; for example "a/" and "b.js" give webOffline/a/b.js.
        final File file = new File(offlineDir.getPath() + "/" + parentFolderName + zipFileName);
        if (!file.exists()) {
            return null;
        }
        try {
            // The caller owns the returned stream and must close it.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

}
