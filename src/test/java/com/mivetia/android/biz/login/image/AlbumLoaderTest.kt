/*
 * Checks that ImageLoaderManagerCallback queries the external images table newest first and groups
 * the rows into folders. Gallery is a ContentProvider registered under the MediaStore authority.
 * Its query answers from the shared rows list and records the URI and sort order it was given. The
 * companion fields are static, so OnboardingScreensTest reuses this provider and its settings. The
 * test runs the loader on the test thread with loadInBackground and passes the cursor to
 * onLoadFinished itself, with no LoaderManager involved.
 */
package com.mivetia.android.biz.login.image

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import androidx.loader.content.CursorLoader
import com.mivetia.android.biz.login.image.selector.ImageLoaderManagerCallback
import com.mivetia.android.biz.login.image.selector.bean.ImageFolderModel
import com.mivetia.android.biz.login.image.selector.bean.ImageModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AlbumLoaderTest {
    /**
     * Fresh folder per test, deleted afterwards.
     */
    @get:Rule val tmp = TemporaryFolder()

    /** The system gallery: one row per image, newest first as asked. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        // Ignores selection and args. Each row's values go in by position into the loader's
        // projection: file path, file name, then the constant 1.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // While gate is set and not counted down, blocks the calling thread for up to 5
            // seconds; a null gate skips the wait.
            gate?.await(5, TimeUnit.SECONDS)
            lastUri = uri
            lastSort = sort
            return MatrixCursor(projection).apply { rows.forEach { addRow(arrayOf(it.path, it.name, 1)) } }
        }
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    companion object {
        /**
         * Static: a value set by one test stays for later tests until reassigned.
         */
        var rows = listOf<File>()
        var lastUri: Uri? = null
        var lastSort: String? = null
        /** When set, the query waits for it (so a screen can lay out first). */
        var gate: CountDownLatch? = null
    }

    @Test
    fun galleryRowsBecomeAnAllFolderAndOneFolderPerDirectory() {
        val camera = File(tmp.newFolder("Camera"), "a.jpg").apply { writeBytes(ByteArray(64)) }
        val shots = File(tmp.newFolder("Shots"), "b.jpg").apply { writeBytes(ByteArray(64)) }
        // A 3-byte file in Camera, counted in the all folder but not in Camera.
        val tiny = File(tmp.root, "Camera/c.jpg").apply { writeBytes(ByteArray(3)) }
        rows = listOf(camera, shots, tiny)
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)

        var loaded: List<ImageFolderModel>? = null
        val callback = ImageLoaderManagerCallback(RuntimeEnvironment.getApplication(), object : ImageLoaderManagerCallback.LoadCallback {
            override fun onImagesLoaded(images: List<ImageModel>, folders: List<ImageFolderModel>) {
                loaded = folders
            }
        })
        val loader = callback.onCreateLoader(0, null) as CursorLoader
        // use closes the cursor once onLoadFinished has read it.
        loader.loadInBackground().use { callback.onLoadFinished(loader, it) }

        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, lastUri)
        assertEquals(MediaStore.Images.Media.DATE_ADDED + " DESC", lastSort)
        val folders = loaded!!
        // "全部" holds every row, the tiny file too; real folders skip files under 10 bytes
        assertEquals(listOf("全部", "Camera", "Shots"), folders.map { it.name })
        assertEquals(3, folders[0].imageList.size)
        // So Camera lists only a.jpg, which is also its cover.
        assertEquals(listOf(camera.path), folders[1].imageList.map { it.path })
        assertEquals(camera.path, folders[1].cover.path)
    }
}
