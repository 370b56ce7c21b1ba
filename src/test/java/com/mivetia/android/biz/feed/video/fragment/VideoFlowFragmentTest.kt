/*
 * Drives the home tab's video feed through Robolectric against a StubServerRule server, signed in
 * before every test. setUp marks both pooled player slots as in use, logs in through the SMS-code
 * flow, builds MainActivity and waits until the feed has picked a current video; tearDown undoes
 * each of these and restores the slot flags saved when the instance was built. Tests reach item
 * views through the feed's recycler layout, press them with tap(), which clears the shared click
 * throttle first, and poll with waitFor until the screen and the server's recorded requests agree.
 * The top-level helpers are internal so other tests in the module reuse them.
 */
package com.mivetia.android.biz.feed.video.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivetia.android.MainActivity
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.core.net.ApiClient
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout
import com.mivetia.stubserver.StubServer
import com.mivetia.stubserver.StubServerRule
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.xiaomi.bn.videoplayer.PlayerState
import com.xiaomi.bn.videoplayer.PlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import com.airbnb.lottie.LottieAnimationView
import java.time.Duration
import android.view.ViewGroup
import android.widget.ImageView
import com.mivetia.android.biz.feed.video.data.VideoApi2
import com.mivetia.android.core.utils.UrlConfig
import com.xiaomi.bn.utils.coreutils.ClipboardUtils
import com.xiaomi.bn.videoplayer.holder.DefaultPlayerSlot
import com.xiaomi.bn.videoplayer.holder.SecondPlayerSlot
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The home tab's video feed (MainActivity -> MainFragment tab 0) against the server stand-in, signed in as u1. */
@RunWith(RobolectricTestRunner::class)
class VideoFlowFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    /**
     * Read from the rule in an initialiser, which works because stub is declared above it and
     * Kotlin initialises properties in declaration order.
     */
    private val server = stub.server
    private lateinit var page: ActivityController<MainActivity>
    private lateinit var feed: VideoFlowFragment
    /**
     * Captured when JUnit builds the test instance, before setUp forces both slots to true, so
     * tearDown can put back whatever state the previous test left.
     */
    private val slots = booleanArrayOf(DefaultPlayerSlot.isInUse(), SecondPlayerSlot.isInUse())

    @Before
    fun setUp() {
        // the pooled players outlive a test: this one gets players of its own
        DefaultPlayerSlot.setInUse(true)
        SecondPlayerSlot.setInUse(true)
        val login = LoginService.getInstance()
        // The code must be requested first: server.lastSmsCode() on the next line reads the code
        // the server issued for this request.
        login.getMessageCode("13800000001").blockingFirst()
        // Storing the returned user in UserManager makes the app treat the session as signed in,
        // while ApiClient keeps the session cookies until tearDown clears them.
        UserManager.getInstance().updateUser(login.login("13800000001", server.lastSmsCode()).blockingFirst().data)
        // setup() runs create, start and resume and makes the activity visible, so MainActivity's
        // fragments are attached by the time feedOf searches them.
        page = Robolectric.buildActivity(MainActivity::class.java).setup()
        feed = feedOf(page.get())
        // Every test assumes item 0 is laid out and current; waiting here keeps them from racing
        // the recommendation response.
        waitFor { feed.currentVideo != null }
    }

    @After
    fun tearDown() {
        // ActivityController needs the lifecycle in order, so the activity goes through pause and
        // stop before destroy, and it is torn down before the shared state below is reset.
        page.pause().stop().destroy()
        DefaultPlayerSlot.setInUse(slots[0])
        SecondPlayerSlot.setInUse(slots[1])
        UserManager.getInstance().reset()
        UserManager.getInstance().logout()
        ApiClient.getInstance().clearCookies()
        // Shared with JumpVideoInterceptorTest's tearDown, so neither leaves an open dialog or a
        // recent click time for the next test.
        closeDialogsAndThrottle()
    }

    private fun list(): CommonRecyclerLayout = feed.requireView().findViewById(R.id.recycler_layout)

    /**
     * findViewByPosition returns null for an item that is not laid out, so the !! fails at once
     * for a position off screen; callers wait for scrolling to finish first.
     */
    private fun item(position: Int): View = list().layoutManager!!.findViewByPosition(position)!!

    /**
     * The player is taken as child 0 of item_container, so the cast fails if anything else sits at
     * that index.
     */
    private fun player(position: Int): PlayerView =
        item(position).findViewById<ViewGroup>(R.id.item_container).getChildAt(0) as PlayerView

    /**
     * Reads the bean behind the adapter row, not the view, so assertions see what the like and
     * follow handlers write back into it.
     */
    private fun video(position: Int) = list().adapter.getObjectAt(position)!!.data as VideoItemBean

    /** A tap as the user makes it, past the app's double-tap throttle. */
    private fun tap(view: View) {
        // Half a second of looper time lets work posted by the previous step run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // ThrottleUtils keeps one static last-click time; zeroing it lets this click pass however
        // soon after the last one it comes.
        resetThrottle()
        // performClick returns false when the view has no click listener, so this also checks the
        // view is wired.
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * createdFromResId tells which drawable resource the ImageView holds, so the heart's state is
     * compared by resource id rather than by pixels.
     */
    private fun likeIcon(): Int = shadowOf(item(0).findViewById<ImageView>(R.id.iv_heart).drawable).createdFromResId

    private fun likeCount(): String = item(0).findViewById<TextView>(R.id.tv_like).text.toString()

    /**
     * Asks the server directly, bypassing the app's copy of the video, so a like shown on screen
     * but not stored on the server is caught.
     */
    private fun likedOnServer(videoId: String): Boolean =
        VideoApi2.getService().getVideoDetail(videoId, "1").blockingFirst().data.like

    @Test
    fun loadsTheRecommendedVideosAndPlaysTheFirst() {
        // lastReceived returns null until a request to that path has been recorded.
        assertTrue(server.lastReceived("/api/v1/video/rec") != null)
        assertEquals(video(0).videoId, feed.currentVideo!!.videoId)
        assertEquals(0, feed.currentPosition)
        waitFor { player(0).getPlayerState() == PlayerState.PLAY }
        // the play is counted on the server
        waitFor { server.lastReceived("/api/v1/video/view") != null }
        // The view report carries the id under videoIds; p reads a named parameter of the recorded
        // request.
        assertEquals(video(0).videoId, server.lastReceived("/api/v1/video/view").p("videoIds"))
        // a recommended video reports its exposure
        waitFor { server.lastReceived("/api/v1/video/exposure") != null }
        // The exposure report is keyed by docId, not videoId.
        assertEquals(video(0).docId, server.lastReceived("/api/v1/video/exposure").p("docId"))
    }

    @Test
    fun swipingUpPlaysTheNextVideo() {
        val second = video(1)
        // Scrolls the RecyclerView itself, so the position change reaches the fragment through its
        // own scroll handling.
        list().commonRecyclerView.smoothScrollToPosition(1)
        waitFor { feed.currentPosition == 1 }
        assertEquals(second.videoId, feed.currentVideo!!.videoId)
        waitFor { player(1).getPlayerState() == PlayerState.PLAY }
    }

    @Test
    fun leavingTheAppPausesTheVideoAndComingBackResumesIt() {
        waitFor { player(0).getPlayerState() == PlayerState.PLAY }
        // Pausing alone, without stopping, is enough to take the player from PLAY to PAUSE.
        page.pause()
        waitFor { player(0).getPlayerState() == PlayerState.PAUSE }
        page.resume()
        // Coming back reports RESUME rather than PLAY, telling resumed playback apart from a fresh
        // start.
        waitFor { player(0).getPlayerState() == PlayerState.RESUME }
    }

    @Test
    fun likeThenUnlikeReachTheServerAndTheScreen() {
        val id = video(0).videoId!!
        // The count is read from the bean before the tap: 12, for example, must show 13 after the
        // like and 12 again after the unlike.
        val before = video(0).supportCount
        tap(item(0).findViewById(R.id.cl_like))
        // The icon is checked without waiting because it changes as soon as the tap is handled;
        // the count is polled since it may follow later.
        assertEquals(R.drawable.icon_liked, likeIcon())
        waitFor { likeCount() == (before + 1).toString() }
        assertTrue(likedOnServer(id))

        tap(item(0).findViewById(R.id.cl_like))
        assertEquals(R.drawable.icon_unliked, likeIcon())
        waitFor { likeCount() == before.toString() }
        // The unlike goes to the same support endpoint, told apart by support=false.
        assertEquals("false", server.lastReceived("/api/v1/video/support").p("support"))
        assertFalse(likedOnServer(id))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun likingPlaysTheHeartAnimationWhichShowsItsShape() {
        val heart = item(0).findViewById<LottieAnimationView>(R.id.heart_lottie_view)
        // Stays 0 until a frame is captured; 0 is also a fully transparent pixel, so a blank
        // capture keeps the wait going until it times out.
        var centre = 0
        heart.addAnimatorUpdateListener {
            // Captures only the first frame past 30% progress; later updates skip it because
            // centre is then no longer 0.
            if (centre == 0 && heart.progress > 0.3f) {
                val frame = Bitmap.createBitmap(heart.width, heart.height, Bitmap.Config.ARGB_8888)
                heart.draw(Canvas(frame))
                centre = frame.getPixel(heart.width / 2, heart.height / 2)
            }
        }
        tap(item(0).findViewById(R.id.cl_like))
        waitFor { centre != 0 }
        // Alpha 255 means the centre pixel is fully opaque, so the heart's shape covers the middle
        // of the view.
        assertEquals(255, Color.alpha(centre))
    }

    @Test
    fun followFromAVideoFollowsItsAuthor() {
        val author = video(0).userInfo!!.userId
        val button = item(0).findViewById<View>(R.id.iv_follow)
        assertEquals(View.VISIBLE, button.visibility)
        tap(button)
        // The wait ends only on INVISIBLE; a button set to GONE would time out.
        waitFor { button.visibility == View.INVISIBLE }
        assertEquals(author, server.lastReceived("/api/v1/user/focus/submit").p("followee"))
        // The follow handler updates the bean's author as well as the button.
        assertTrue(video(0).userInfo!!.isFollow)
    }

    @Test
    fun followingWhileTheFollowGuideBouncesRemovesTheGuideForGood() {
        val root = item(0).findViewById<ViewGroup>(R.id.root)
        val follow = item(0).findViewById<View>(R.id.iv_follow)
        // the guide a user's works feed pops up beside the follow button (HideFollowGuide)
        (list().adapter.getObjectAt(0) as VideoViewObject).showFollowGuide(false)
        val guide = root.getChildAt(root.childCount - 1)
        assertEquals(root, guide.parent)
        // the user taps follow while the guide is bouncing in, before its first frame
        resetThrottle()
        // Clicked directly, without tap()'s idle, so no frame of the guide's animation runs before
        // the follow.
        assertTrue(follow.performClick())
        // The guide must be gone as soon as performClick returns, before any posted work runs.
        assertEquals(null, guide.parent)
        waitFor { follow.visibility == View.INVISIBLE }
        assertEquals(video(0).userInfo!!.userId, server.lastReceived("/api/v1/user/focus/submit").p("followee"))
        // the guide's pulses do not start again afterwards
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(null, guide.parent)
        assertEquals(1f, follow.scaleX)
    }

    @Test
    fun aFailedLikeLeavesTheVideoUnliked() {
        // Any exception thrown by the route handler makes the server fail every support request
        // from here on.
        server.route("POST", "/api/v1/video/support") { throw IllegalStateException("busy") }
        // Captured as displayed text, so the comparison holds whatever format the view uses.
        val before = likeCount()
        tap(item(0).findViewById(R.id.cl_like))
        waitFor { server.lastReceived("/api/v1/video/support") != null }
        // The heart turns liked on the tap and must turn back once the failure arrives, with the
        // bean's flag and the count restored too.
        waitFor { likeIcon() == R.drawable.icon_unliked }
        assertFalse(video(0).like)
        assertEquals(before, likeCount())
    }

    @Test
    fun aRefusedUnlikeRestoresTheLikedHeart() {
        val id = video(0).videoId!!
        val before = video(0).supportCount
        tap(item(0).findViewById(R.id.cl_like))
        waitFor { likeCount() == (before + 1).toString() }
        // Installed only after the like has gone through, so only the unlike is refused.
        server.route("POST", "/api/v1/video/support") { throw IllegalStateException("busy") }
        tap(item(0).findViewById(R.id.cl_like))
        // Waits for the unlike itself, since the earlier like hit this path as well.
        waitFor { server.lastReceived("/api/v1/video/support").p("support") == "false" }
        waitFor { likeIcon() == R.drawable.icon_liked }
        assertTrue(video(0).like)
        // The refusal leaves the server's like in place, matching the restored heart.
        assertTrue(likedOnServer(id))
    }

    @Test
    fun shareSheetCopiesTheLinkWithTheAuthorAndTellsWhenWechatIsMissing() {
        val shown = video(0)
        tap(item(0).findViewById(R.id.tv_share))
        var sheet = ShadowDialog.getLatestDialog()
        tap(sheet.findViewById(R.id.ll_copy_url))
        val copied = ClipboardUtils.getText().toString()
        // The copied text must start with the title, a space, the share URL with the videoId, then
        // authorId and another parameter; the message argument prints the actual text on failure.
        assertTrue(copied, copied.startsWith(shown.title + " " + UrlConfig.shareUrl + shown.videoId + "&authorId=" + shown.userInfo!!.userId + "&"))
        // Ensures the authorId checked above belongs to the video's author and could not just as
        // well be the signed-in user's id.
        assertNotEquals(UserManager.getInstance().user.userId, shown.userInfo!!.userId)
        // This toast uses a custom layout, so its text is read from tv_msg rather than through
        // getTextOfLatestToast.
        assertEquals("已复制", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_msg).text.toString())
        assertFalse(sheet.isShowing)

        // A fresh sheet is opened because copying closed the first one.
        tap(item(0).findViewById(R.id.tv_share))
        sheet = ShadowDialog.getLatestDialog()
        tap(sheet.findViewById(R.id.ll_share_wechat))
        // Robolectric has no such app installed, so choosing it only shows the toast.
        assertEquals("未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast())
    }
}

/** The tap throttle's last time: this test's clock ran ahead of the next test's. */
internal fun resetThrottle() =
    ThrottleUtils::class.java.getDeclaredField("lastCheckTime").apply { isAccessible = true }.setLong(null, 0L)

/** The video feed fragment the activity shows, among its fragments and theirs. */
internal fun feedOf(activity: FragmentActivity): VideoFlowFragment {
    // Breadth-first search: the queue starts with the activity's own fragments and each removed
    // fragment adds its children, so the shallowest VideoFlowFragment wins.
    val all = ArrayList<Fragment>(activity.supportFragmentManager.fragments)
    while (all.isNotEmpty()) {
        val f = all.removeAt(0)
        if (f is VideoFlowFragment) return f
        all.addAll(f.childFragmentManager.fragments)
    }
    // Reached only when no fragment at any depth is a VideoFlowFragment.
    throw AssertionError("no video feed")
}

/** Waits up to 10 s for the condition, running the main looper meanwhile. */
internal fun waitFor(condition: () -> Boolean) {
    // Bounded by wall-clock time, because idleFor only moves Robolectric's clock and background
    // work needs real time to finish.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        // Checked only after the condition fails, so a condition already true returns at once
        // without touching the looper.
        assertTrue("timed out", System.currentTimeMillis() < end)
        // The real sleep lets background threads such as network calls progress; the looper step
        // then delivers what they posted.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}

/** Dialogs the app left open; the update dialog's process-wide "shown" flag, which only its dismissal clears. */
internal fun closeDialogsAndThrottle() {
    // Only dialogs still showing are dismissed; their dismissal work is posted to the looper,
    // which the next line drains.
    for (dialog in ShadowDialog.getShownDialogs()) if (dialog.isShowing) dialog.dismiss()
    shadowOf(Looper.getMainLooper()).idle()
    val updates = com.mivetia.android.core.upgrade.UpgradeManager.instance
    // Reset directly as well, for an update dialog the loop above did not dismiss.
    updates.javaClass.getDeclaredField("dialogShown").apply { isAccessible = true }.setBoolean(updates, false)
    // Zeroes the click throttle, as tap() does, for the next test.
    resetThrottle()
}
