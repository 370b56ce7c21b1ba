/*
 * Runs CropActivity on a 40x30 red PNG shared through the app's FileProvider. It checks that
 * confirming writes a square bitmap and returns it as a content URI under the same authority, with
 * RESULT_OK. The picture is saved in the app's external Pictures folder so the provider can map
 * it. The activity gets it both as the intent's data URI and as a file path in the path extra.
 */
package com.mivetia.android.biz.login.image

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import androidx.core.content.FileProvider
import org.robolectric.RuntimeEnvironment
import com.mivetia.android.biz.login.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CropActivityTest {

    @Test
    fun confirmWritesTheCropAndReturnsItsProviderUri() {
        val app = RuntimeEnvironment.getApplication()
        // FileProvider keeps its roots in a static cache; each test has its own storage folders
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        val source = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.png")
        source.parentFile!!.mkdirs()
        val picked = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        source.outputStream().use { picked.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // getUriForFile throws IllegalArgumentException when the file is outside the provider's
        // configured roots.
        val uri = FileProvider.getUriForFile(app, "${app.packageName}.fileprovider", source)

        val intent = Intent(app, CropActivity::class.java).setData(uri).putExtra("path", source.path)
        val crop = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        crop.findViewById<android.view.View>(R.id.confirm_tv).performClick()

        val shadow = Shadows.shadowOf(crop)
        assertTrue(crop.isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        // data!! fails the test when no URI came back.
        val result = shadow.resultIntent.data!!
        assertEquals("${app.packageName}.fileprovider", result.authority)
        // Reading through the content resolver requires the URI to resolve via the provider;
        // decodeStream returns null for undecodable bytes, checked next.
        val written = app.contentResolver.openInputStream(result)!!.use { BitmapFactory.decodeStream(it) }
        assertNotNull(written)
        // The crop window is square
        assertEquals(written.width, written.height)
    }
}
