/*
 * Runs the avatar image steps. The caller chains them: the Uri in the pick result goes into
 * startCrop, the crop screen writes destFile, and compressImage then reads that file under a byte
 * limit. The request codes belong to the caller, which matches them when the results come back.
 */
package com.mivetia.android.biz.settings.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The avatar steps of PhotoPreviewActivity: the system picker and crop screens, started for a
 * result, and the compression of the cropped file before it is uploaded.
 */
object AvatarHelper {

    /** Opens the system image picker; the picked image's Uri comes back as the result's data. */
    fun startPick(activity: Activity, requestCode: Int) {
        val intent = Intent(Intent.ACTION_PICK)
        // The picker lists the media store's external images, and the type narrows the list to
        // images.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        activity.startActivityForResult(intent, requestCode)
    }

    /** Opens the system crop screen on uri, square, which writes the cropped JPEG to destFile. */
    fun startCrop(activity: Activity, uri: Uri?, destFile: File, requestCode: Int) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        // The crop screen may belong to another app, so it is granted read access to the picked
        // Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        // With return-data false, the cropped image is not put in the result intent and is only
        // written to the EXTRA_OUTPUT file.
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destFile))
        // The format is passed as the enum's name string, JPEG.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Wraps the path only; nothing checks that the file exists.
     */
    fun toFile(path: String): File {
        return File(path)
    }

    /**
     * A file of at most maxBytes is returned as it is. A larger one is decoded from srcPath and
     * written to dstPath as JPEG at falling quality until it fits; null when it can't be decoded.
     */
    fun compressImage(file: File, srcPath: String, dstPath: String, maxBytes: Int): File? {
        // File.length() is 0 for a missing file, so a missing file passes this check and is
        // returned as it is.
        if (file.length() <= maxBytes) {
            return file
        }
        // The bitmap is decoded from srcPath, not from file; file only decides whether compression
        // is needed.
        val bitmap = BitmapFactory.decodeFile(srcPath) ?: return null
        var quality = 90
        var bytes: ByteArray
        // Tries qualities 90, 80 and so on down to 10. With maxBytes 200000 and sizes of 350000 at
        // 90, 240000 at 80 and 180000 at 70, the loop stops at 70 and writes those bytes. If even
        // quality 10 is too large, the loop ends when quality reaches 0 and the last bytes are
        // written anyway.
        do {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= 10
        } while (bytes.size > maxBytes && quality > 0)
        val dst = File(dstPath)
        // writeBytes replaces anything already at dstPath.
        dst.writeBytes(bytes)
        return dst
    }
}
