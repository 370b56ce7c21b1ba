/*
 * Turns a decoded bitmap upright using the rotation stored in its source file's EXIF orientation
 * tag. rotateBitmap asks readExifRotation for a degree value, then draws the bitmap through a
 * Matrix rotated by that amount into a new bitmap. Both methods first give PatchProxy the chance
 * to supply the result. The file at path and the bitmap passed in are expected to be the same
 * image.
 */
package com.mivetia.android.core.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

/**
 * 图片方向处理：旋转的配置是存在EXIF的方向属性中的
 */
public class ImageRotateUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        AppMethodBeat.i(21426);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, bitmap}, null, changeQuickRedirect, true, 7461,
                new Class[]{String.class, Bitmap.class}, Bitmap.class);
        if (result.isSupported) {
            Bitmap patched = (Bitmap) result.result;
            AppMethodBeat.o(21426);
            return patched;
        }

        // Always 0, 90, 180 or 270; 0 also covers unreadable files and orientation values the
        // switch does not map.
        int orientation = readExifRotation(path);

        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // Filtering is on for smoother output. For 90 or 270 degrees, width and height swap, so a
        // 400x300 source becomes 300x400. The bitmap must not be null.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        AppMethodBeat.o(21426);
        return rotated;
    }

    /**
     * 读取图片属性：旋转的角度
     * @param path 图片路径
     * @return degree旋转的角度
     */
    private static int readExifRotation(String path) {
        AppMethodBeat.i(21427);
        // Starts at 0, so any failure or unmapped tag leaves the image unrotated.
        int orientation = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 7463,
                new Class[]{String.class}, int.class);
        if (result.isSupported) {
            int intValue = (Integer) result.result;
            AppMethodBeat.o(21427);
            return intValue;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A file with no orientation tag yields ORIENTATION_NORMAL, which matches no case and
            // leaves 0.
            int orientationAttribute = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotations are mapped; mirrored or transposed orientations also
            // give 0, so those images are not flipped.
            switch (orientationAttribute) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable path only prints the stack trace and the method still returns 0, so
            // rotateBitmap never sees the exception.
            e.printStackTrace();
        }
        AppMethodBeat.o(21427);
        return orientation;
    }
}
