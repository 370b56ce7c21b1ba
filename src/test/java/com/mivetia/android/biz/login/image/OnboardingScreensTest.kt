/*
 * Opens each onboarding screen directly with Robolectric and drives it through its views: gender,
 * invitation code, photo, the album flow and the school pickers. The album tests install
 * AlbumLoaderTest.Gallery as the MediaStore provider and set its static fields, so each test
 * resets what it depends on. The school list test starts its own StubServer, sets its address
 * under BaseUrlInterceptor.PROPERTY and clears it afterwards. waitFor advances the main looper in
 * steps so that answers from background loads are delivered before each check.
 */
package com.mivetia.android.biz.login.image

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.image.bean.UniversityInfo
import com.mivetia.android.core.net.BaseUrlInterceptor
import com.mivetia.android.core.ui.common_recycler_layout.LoadingRecyclerLayout
import com.mivetia.android.core.ui.date_picker.view.WheelView
import com.mivetia.android.core.ui.widget.ActionBarView
import com.mivetia.stubserver.StubServer
import com.tencent.mmkv.MMKV
import com.xiaomi.bn.utils.coreutils.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** The onboarding screens, each opened from its intent. */
@RunWith(RobolectricTestRunner::class)
class OnboardingScreensTest {
    /**
     * A getter, so the application is read again on each use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startApp() {
        MMKV.initialize(app)
        AppContext.init(app)
        // FileProvider keeps its roots in a static cache; each test has its own storage folders
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /**
     * At most 300 rounds of 20 ms of looper time plus 20 ms of real sleep, about 12 seconds in
     * all. state describes the screen for the failure message and defaults to null.
     */
    private fun waitFor(state: () -> Any? = { null }, done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out: " + state())
    }

    @Test
    fun pickingAGenderEnablesGo() {
        val screen = Robolectric.buildActivity(GenderActivity::class.java).setup().get()
        val go = screen.findViewById<View>(R.id.go_tv)
        assertFalse(go.isEnabled)
        screen.findViewById<View>(R.id.male_avatar_iv).performClick()
        assertTrue(go.isEnabled)
    }

    @Test
    fun invitationCodeIsFilteredAndOnlyASixCharacterCodeGoesOn() {
        val screen = Robolectric.buildActivity(InvitationCodeActivity::class.java).setup().get()
        val input = screen.findViewById<EditText>(R.id.invitation_code_et)
        val go = screen.findViewById<TextView>(R.id.go_tv)
        val progress = screen.findViewById<View>(R.id.progress_bar)
        // empty: refused
        go.performClick()
        assertEquals(View.GONE, progress.visibility)
        // characters outside '0'..'z' and past the sixth are dropped as typed
        "ab#12cd".forEach { input.text.append(it) }
        assertEquals("ab12cd", input.text.toString())
        // Six accepted characters enable go; the click shows the progress bar and empties the
        // button's text.
        assertTrue(go.isEnabled)
        go.performClick()
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals("", go.text.toString())
        input.text.append("E")
        assertEquals("ab12cd", input.text.toString())
    }

    @Test
    fun avatarTapWithPermissionsOpensTheAlbum() {
        // With storage and camera already granted, the avatar tap opens the album directly.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val screen = Robolectric.buildActivity(PhotoActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.avatar_iv).performClick()
        assertEquals(AlbumActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun albumListsTheGalleryAndSendsThePickedPhotoToCrop() {
        val dcim = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        val first = File(dcim, "a.jpg").apply { writeBytes(ByteArray(64)) }
        val second = File(dcim, "b.jpg").apply { writeBytes(ByteArray(64)) }
        // Two 64-byte files, both in the Camera folder.
        AlbumLoaderTest.rows = listOf(first, second)
        Robolectric.setupContentProvider(AlbumLoaderTest.Gallery::class.java, android.provider.MediaStore.AUTHORITY)

        // the gallery answers once the screen has laid out its pages
        AlbumLoaderTest.gate = CountDownLatch(1)
        // setup starts the load, whose query waits on the gate on the loader's thread. The 100 ms
        // of looper time lets the pages lay out before countDown releases the query.
        val album = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        AlbumLoaderTest.gate!!.countDown()
        // Found again on every call instead of being held, so it always reads the fragment's
        // current view.
        val grid = { album.supportFragmentManager.fragments.filterIsInstance<AlbumGridFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view) }
        waitFor { grid().adapter!!.itemCount == 2 }

        // the album page lists "全部" and the Camera folder
        album.findViewById<ViewPager>(R.id.content_view_pager).currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val list = album.supportFragmentManager.fragments.filterIsInstance<AlbumListFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, list.adapter!!.itemCount)
        // a folder opens in its own screen, titled with its name and showing its photos
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Built from the intent the folder row started.
        val folder = Robolectric.buildActivity(AlbumCategoryActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("Camera", folder.findViewById<ActionBarView>(R.id.action_bar).titleTextView.text.toString())
        shadowOf(Looper.getMainLooper()).idle()
        val folderGrid = folder.supportFragmentManager.fragments.filterIsInstance<AlbumGridFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, folderGrid.adapter!!.itemCount)
        // tapping a photo there leaves the folder screen open
        folderGrid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(folder.isFinishing)

        album.findViewById<ViewPager>(R.id.content_view_pager).currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        // The grid item at position 1 must lead to the second file.
        grid().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The crop screen is started for a result, with the file path in the path extra and a
        // FileProvider URI as its data.
        val crop = shadowOf(album).nextStartedActivityForResult
        assertEquals(CropActivity::class.java.name, crop.intent.component!!.className)
        assertEquals(second.path, crop.intent.getStringExtra("path"))
        assertEquals("com.mivetia.android.fileprovider", crop.intent.data!!.authority)
    }

    @Test
    fun emptyGalleryLeavesAnEmptyGridWhenTheAlbumPagerGoesBackToIt() {
        // Clears what earlier tests left in the statics: no rows, no gate, and lastUri reset so
        // the wait below ends only after this album's query has run.
        AlbumLoaderTest.rows = emptyList()
        AlbumLoaderTest.gate = null
        AlbumLoaderTest.lastUri = null
        Robolectric.setupContentProvider(AlbumLoaderTest.Gallery::class.java, android.provider.MediaStore.AUTHORITY)
        val album = Robolectric.buildActivity(AlbumActivity::class.java).setup().get()
        waitFor { AlbumLoaderTest.lastUri != null }

        val pager = album.findViewById<ViewPager>(R.id.content_view_pager)
        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        pager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        // After the pager moves away and back, the grid has zero items and the album stays open.
        assertEquals(0, album.supportFragmentManager.fragments.filterIsInstance<AlbumGridFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertFalse(album.isFinishing)
    }

    @Test
    fun schoolListShowsTheServersSchoolsAndReturnsSchoolCollegeAndYear() {
        val server = StubServer()
        // The server's start() value is set under BaseUrlInterceptor.PROPERTY; the finally block
        // clears it and shuts the server down so later tests don't reach it.
        System.setProperty(BaseUrlInterceptor.PROPERTY, server.start())
        try {
            val screen = Robolectric.buildActivity(SchoolListActivity::class.java).setup().get()
            val layout = screen.findViewById<LoadingRecyclerLayout>(R.id.recycler_view)
            val rows = layout.commonRecyclerView
            // Done once the first row is a school row; on timeout the message reports item and
            // child counts, the view state and whether the list request was sent.
            waitFor({ "items ${layout.adapter.itemCount} children ${rows.childCount} state ${layout.viewState} request ${server.lastReceived("/api/v1/school/list") != null}" }) { schoolRow(rows) != null }
            val row = schoolRow(rows)!!
            assertEquals("北方理工大学", row.findViewById<TextView>(R.id.school_name_tv).text.toString())
            row.performClick()

            // the wheels return the chosen entries: college 4th, year the last
            pick(3)
            pick(10)
            val result = shadowOf(screen)
            assertEquals(Activity.RESULT_OK, result.resultCode)
            val info = result.resultIntent.getSerializableExtra("school") as UniversityInfo
            // Tapping the row and picking college and year sends the full choice back.
            assertEquals(UniversityInfo("1", "", "北方理工大学", "计算机系", "2020"), info)
            assertTrue(screen.isFinishing)
        } finally {
            System.clearProperty(BaseUrlInterceptor.PROPERTY)
            server.shutdown()
        }
    }

    /**
     * The view at position 0, but only when it contains school_name_tv; null while there is no
     * such view or it shows another kind of item.
     */
    private fun schoolRow(rows: RecyclerView) =
        rows.findViewHolderForAdapterPosition(0)?.itemView?.takeIf { it.findViewById<View>(R.id.school_name_tv) != null }

    /**
     * Sets the wheel in the latest dialog to index and confirms, which must close that dialog.
     * pick(10) after pick(3) therefore relies on the first confirm opening the next dialog.
     */
    private fun pick(index: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<WheelView>(R.id.wheel_view).setCurrentItem(index)
        dialog.findViewById<View>(R.id.confirm_tv).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun selectSchoolOpensTheListAndShowsItsAnswer() {
        val controller = Robolectric.buildActivity(SelectSchoolActivity::class.java).setup()
        val screen = controller.get()
        screen.findViewById<View>(R.id.school_tv).performClick()
        // SchoolListActivity is started for a result; go stays disabled until a school comes back.
        val started = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SchoolListActivity::class.java.name, started.intent.component!!.className)
        assertFalse(screen.findViewById<View>(R.id.go_tv).isEnabled)

        val answer = Intent().putExtra("school", UniversityInfo("1", "", "北方理工大学", "计算机系", "2020"))
        // Delivers the answer as if SchoolListActivity had returned it.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, answer)
        assertEquals("北方理工大学", screen.findViewById<TextView>(R.id.school_tv).text.toString())
        // College and year are joined with a space, and 年入学 follows the year.
        assertEquals("计算机系 2020年入学", screen.findViewById<TextView>(R.id.college_tv).text.toString())
        assertTrue(screen.findViewById<View>(R.id.go_tv).isEnabled)
    }
}
