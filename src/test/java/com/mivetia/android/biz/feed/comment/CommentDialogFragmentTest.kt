package com.mivetia.android.biz.feed.comment

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.comment.event.CommentEvent
import com.mivetia.android.biz.feed.comment.vo.CommentReplyViewObject
import com.mivetia.android.biz.feed.comment.vo.CommentViewObject
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.core.event.VideoIdEvent
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.net.ApiClient
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout
import com.mivetia.stubserver.SlowNetwork
import com.mivetia.stubserver.StubServer
import com.mivetia.stubserver.StubServerRule
import com.tencent.mmkv.MMKV
import com.xiaomi.bn.utils.coreutils.AppContext
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The comment sheet over video v1 of the server stand-in, signed in as u1. */
@RunWith(RobolectricTestRunner::class)
class CommentDialogFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    /**
     * Property initializers run in declaration order, so stub already exists here.
     */
    private val server = stub.server
    private lateinit var sheet: CommentDialogFragment
    private val posted = ArrayList<String>()
    private val events = ArrayList<Any>()
    private val subscriptions = CompositeDisposable()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppContext.init(app)
        val login = LoginService.getInstance()
        // blockingFirst waits for the request, so the server has made a code before lastSmsCode
        // reads it.
        login.getMessageCode("13800000001").blockingFirst()
        UserManager.getInstance().updateUser(login.login("13800000001", server.lastSmsCode()).blockingFirst().data)
        // Collects every event of the two types; tests look for the first of each.
        subscriptions.add(EventBus.getInstance().observe(VideoIdEvent::class.java).subscribe { events.add(it) })
        subscriptions.add(EventBus.getInstance().observe(CommentEvent::class.java).subscribe { events.add(it) })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val video = VideoItemBean().apply { videoId = "v1"; commentCount = 3 }
        // The second argument is the position handed back to the listener; 4 shows up in the
        // posted and removed records.
        sheet = CommentDialogFragment.newInstance(video, 4, "", "", "", "video")
        sheet.setCommentInteractListener(object : CommentDialogFragment.CommentInteractListener {
            override fun onCommentPosted(position: Int, comment: Comment) {
                posted.add("posted $position ${comment.text}")
            }

            override fun onCommentRemoved(position: Int, comment: Comment, removedCount: Int) {
                posted.add("removed $position ${comment.id} $removedCount")
            }
        })
        // Idling runs the fragment transaction; the list then loads over the network, and waitFor
        // waits for it.
        sheet.showSafely(activity.supportFragmentManager, "comment")
        shadowOf(Looper.getMainLooper()).idle()
        waitFor { rows().isNotEmpty() }
    }

    @After
    fun tearDown() {
        // Disposing keeps later tests' events out of these lists; clearing cookies and the user
        // makes each test sign in from scratch.
        subscriptions.dispose()
        ApiClient.getInstance().clearCookies()
        UserManager.getInstance().reset()
    }

    private fun list(): CommonRecyclerLayout = sheet.requireView().findViewById(R.id.comment_common_recycler_layout)

    /**
     * Rows that hold no Comment map to null, so the list keeps one entry per adapter row.
     */
    private fun rows(): List<Any?> = list().adapter.objects.map { (it.data as? Comment)?.text }

    private fun waitFor(condition: () -> Boolean) {
        // Fails with "timed out" after ten seconds of wall time. Each round sleeps 20 ms so
        // network threads can answer, then idles the main looper to run what they posted.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Types the text into the input dialog that is showing and presses send. */
    private fun send(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input_comment).setText(text)
        dialog.findViewById<TextView>(R.id.tv_post_comment).performClick()
        // The result of the click may come over the network, so callers wait on the rows
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsTheVideosCommentsWithTheirReplies() {
        // hot comment c1, its reply c2 (a reply row), then c3
        assertEquals(listOf("太好看了", "谢谢", "在哪个位置拍的"), rows())
        val objects = list().adapter.objects
        assertTrue(objects[1] is CommentReplyViewObject)
        assertEquals("3条评论", sheet.requireView().findViewById<TextView>(R.id.tv_comment_count).text.toString())
    }

    @Test
    fun addingACommentPostsItAndTheCountEvents() {
        // Clicking the input field opens the input dialog that send fills in.
        sheet.requireView().findViewById<TextView>(R.id.tv_comment_input).performClick()
        send("日落真美")
        waitFor { rows().firstOrNull() == "日落真美" }
        val request = server.lastReceived("/api/v1/comment/add")
        assertEquals("v1", request.p("videoId"))
        // An empty commentId marks a top-level comment; a reply carries its parent's id.
        assertEquals("", request.p("commentId"))
        // The count goes from the 3 the video started with to 4.
        assertEquals("4条评论", sheet.requireView().findViewById<TextView>(R.id.tv_comment_count).text.toString())
        assertEquals(listOf("posted 4 日落真美"), posted)
        // The video's new count, 4, goes out on the bus as VideoIdEvent.time.
        assertEquals(4L, (events.first { it is VideoIdEvent } as VideoIdEvent).time)
        val added = events.first { it is CommentEvent } as CommentEvent
        assertEquals(1, added.position)
        assertEquals(4L, added.commentId)
        // the input opens empty again
        sheet.requireView().findViewById<TextView>(R.id.tv_comment_input).performClick()
        assertEquals("", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_input_comment).text.toString())
    }

    @Test
    fun aBlankCommentIsNotSent() {
        sheet.requireView().findViewById<TextView>(R.id.tv_comment_input).performClick()
        send("   ")
        // The text is only spaces, so no add request reaches the server and the input stays open.
        assertNull(server.lastReceived("/api/v1/comment/add"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun replyingGoesUnderTheComment() {
        // Row 2 is c3, a top-level comment; its click action opens the input as a reply to it.
        val target = list().adapter.objects[2] as CommentViewObject
        target.raiseAction(R.id.vo_action_item_comment_click)
        send("就在断桥")
        // The reply is inserted right under c3, at row 3, making four rows.
        waitFor { rows().size == 4 }
        assertEquals("就在断桥", rows()[3])
        val reply = list().adapter.objects[3].data as Comment
        assertEquals("c3", reply.repliedCommentId)
        assertEquals("c3", server.lastReceived("/api/v1/comment/add").p("commentId"))
    }

    @Test
    fun deletingOnesOwnCommentRemovesItEverywhere() {
        // Row 1 is c2, the reply written by the signed-in u1.
        val own = list().adapter.objects[1]
        own.raiseAction(R.id.vo_action_item_comment_delete)
        waitFor { rows().size == 2 }
        assertEquals(listOf("太好看了", "在哪个位置拍的"), rows())
        // The listener gets the position 4 from newInstance, the id c2 and one removed comment.
        assertEquals(listOf("removed 4 c2 1"), posted)
        val removed = events.first { it is CommentEvent } as CommentEvent
        assertEquals(2, removed.position)
        assertEquals(2L, removed.commentId)
        // the server no longer lists it
        val left = CommentApi.getApi().getCommentList("v1", "", "", "", "").blockingFirst().data!!
        assertEquals(2, left.total)
    }

    @Test
    fun likingACommentCountsIt() {
        val c3 = list().adapter.objects[2]
        c3.raiseAction(R.id.vo_action_item_comment_like_click)
        // The comment's own bean is updated in place once the server answers, and waitFor watches
        // it.
        waitFor { (c3.data as Comment).isLiked }
        assertEquals(1L, (c3.data as Comment).likeCount)
        assertEquals("true", server.lastReceived("/api/v1/comment/support").p("support"))
    }

    @Test
    fun reopenedOnAnotherVideoWhileTheLastListIsStillComingShowsTheNewVideosComments() {
        val manager = sheet.parentFragmentManager
        // Inside this block the list asked for on reopening v1 stays unanswered until after the
        // sheet has moved to v3.
        SlowNetwork.during(server) {
            // closed and opened again on v1: its list is asked for anew and not answered yet
            sheet.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            sheet.showSafely(manager, "comment")
            shadowOf(Looper.getMainLooper()).idle()
            // closed and opened on v3 before that answer comes
            sheet.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            // bindVideo points the same sheet at v3, with position 2, before it is shown again.
            sheet.bindVideo(VideoItemBean().apply { videoId = "v3"; commentCount = 1 }, 2, "", "", "", "video", false)
            sheet.showSafely(manager, "comment")
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Only v3's single comment may end up listed; the late answer for v1 must not replace it.
        waitFor { rows() == listOf("看饿了") }
    }
}
