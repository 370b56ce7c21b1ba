/*
 * Loads device images from MediaStore through a LoaderManager and groups them by parent directory.
 * onCreateLoader builds a newest-first query, and onLoadFinished passes the cursor to loadImages.
 * loadImages rebuilds the shared images and folders lists, then hands both to LoadCallback. The
 * same list objects are refilled on every load, so holders see later changes.
 */
package com.mivetia.android.biz.login.image.selector

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.mivetia.android.biz.login.image.selector.bean.ImageFolderModel
import com.mivetia.android.biz.login.image.selector.bean.ImageModel
import java.io.File

class ImageLoaderManagerCallback(context: Context, callback: LoadCallback?) : LoaderManager.LoaderCallbacks<Cursor> {
    private val context: Context
    val images: ArrayList<ImageModel>
    val folders: ArrayList<ImageFolderModel>
    private var callback: LoadCallback?

    init {
        this.context = context
        this.callback = callback
        images = ArrayList<ImageModel>()
        folders = ArrayList<ImageFolderModel>()
    }

    /**
     * Any id other than 1 queries every image; both sort by DATE_ADDED descending, so lists run
     * newest first.
     */
    override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<Cursor> {
        return if (i == 1) {
            // Loader id 1 excludes GIF files
            CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
                    imageColumns[0] + " not like '%.gif%'", null, MediaStore.Images.Media.DATE_ADDED + " DESC")
        } else {
            CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, null,
                    null, MediaStore.Images.Media.DATE_ADDED + " DESC")
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        loadImages(loader, data)
    }

    fun loadImages(loader: Loader<Cursor>, cursor: Cursor?) {
        // A null or empty cursor returns early, keeping the previous lists and firing no callback.
        if (cursor == null || cursor.count <= 0) {
            return
        }
        images.clear()
        folders.clear()
        cursor.moveToFirst()
        do {
            // Every row with a path is added to images before the skip check, so the "全部" folder
            // also lists files that no real folder holds.
            val photoPath: String = cursor.getString(cursor.getColumnIndexOrThrow(imageColumns[0])) ?: continue
            val photoName: String = cursor.getString(cursor.getColumnIndexOrThrow(imageColumns[1]))
            val imageModel = ImageModel(photoPath, photoName)
            images.add(imageModel)
            val file = File(photoPath)
            val folder: File? = file.getParentFile()
            // Skip files without a parent folder, missing files and files under 10 bytes
            if (folder == null || !file.exists() || file.length() < 10) {
                continue
            }
            var imageFolder: ImageFolderModel? = null
            // Linear search by absolute path; a path is added only when unmatched, so at most one
            // entry matches.
            for (f in folders) {
                if (TextUtils.equals(f.path, folder.getAbsolutePath())) {
                    imageFolder = f
                }
            }
            if (imageFolder != null) {
                imageFolder.imageList.add(imageModel)
            } else {
                val imageList = ArrayList<ImageModel>()
                imageList.add(imageModel)
                // Under DATE_ADDED DESC, the first image seen in a folder is its newest.
                imageFolder = ImageFolderModel(folder.name, folder.absolutePath, imageModel, imageList)
                folders.add(imageFolder)
            }
        } while (cursor.moveToNext())
        // Only when no row had a path; then no pseudo folder and no callback.
        if (images.isEmpty()) {
            return
        }
        // Leading pseudo folder holding every image
        folders.add(0, ImageFolderModel("全部", "", images[0], images))
        if (callback != null) {
            callback!!.onImagesLoaded(images, folders)
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}
    interface LoadCallback {
        fun onImagesLoaded(images: List<ImageModel>, folders: List<ImageFolderModel>)
    }

    companion object {
        /**
         * Index 0 is the path used by the GIF filter and read as photoPath, and index 1 is the
         * display name, so reordering breaks both.
         */
        private val imageColumns = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID)
    }
}
