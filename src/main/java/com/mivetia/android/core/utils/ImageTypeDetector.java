/*
 * Classifies an image file by reading only its first bytes and comparing them with fixed
 * signatures. detectImageType opens the file and reads up to 21 bytes in one read call. It checks
 * the GIF signature first, then the WebP container signature, and for WebP an extended-header
 * chunk and a flag bit that together mark animation. The private checks index the header array
 * directly, so they rely on detectImageType checking the byte count first.
 */
package com.mivetia.android.core.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.coreutils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class ImageTypeDetector {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ImageTypeDetector() {
    }

    // Returns 1 for GIF, 2 for animated WebP, 3 for other WebP, 0 otherwise or on read failure
    public static int detectImageType(File originFile) {
        AppMethodBeat.i(21451);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{originFile}, (Object) null, changeQuickRedirect, true, 7486, new Class[]{File.class}, Integer.TYPE);
        if (result.isSupported) {
            int proxied = (Integer) result.result;
            AppMethodBeat.o(21451);
            return proxied;
        }

        FileInputStream inputStream = null;
        int imageType;
        try {
            inputStream = new FileInputStream(originFile);
            // Twenty-one bytes cover every offset checked below. The highest index used is 20.
            byte[] headerBytes = new byte[21];
            // A single read may return fewer bytes than the file holds, and returns -1 for an
            // empty file, which fails every length check and gives 0.
            int bytesRead = inputStream.read(headerBytes);
            // Each length check ensures only bytes actually read are compared. For example, a
            // 10-byte file skips the WebP check, which needs offsets up to 11.
            if (bytesRead >= 3 && isGif(headerBytes)) {
                imageType = 1;
            } else if (bytesRead >= 12 && isWebp(headerBytes)) {
                // Animation requires the extended header plus bit 0x02 of byte 20, which needs at
                // least 21 bytes read.
                boolean isAnimated = bytesRead >= 21 && hasWebpExtendedHeader(headerBytes) && (headerBytes[20] & 2) != 0;
                imageType = isAnimated ? 2 : 3;
            } else {
                imageType = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            imageType = 0;
        } finally {
            // Runs on every path, including failure before the stream opened, and also closes the
            // trace entered at the top.
            IoUtils.closeQuietly(inputStream);
            AppMethodBeat.o(21451);
        }

        return imageType;
    }

    private static boolean isGif(byte[] headerBytes) {
        return headerBytes[0] == 71 && headerBytes[1] == 73 && headerBytes[2] == 70;
    }

    private static boolean isWebp(byte[] headerBytes) {
        return headerBytes[0] == 82 && headerBytes[1] == 73 && headerBytes[2] == 70 && headerBytes[3] == 70 && headerBytes[8] == 87 && headerBytes[9] == 69 && headerBytes[10] == 66 && headerBytes[11] == 80;
    }

    private static boolean hasWebpExtendedHeader(byte[] headerBytes) {
        return headerBytes[12] == 86 && headerBytes[13] == 80 && headerBytes[14] == 56 && headerBytes[15] == 88;
    }
}
