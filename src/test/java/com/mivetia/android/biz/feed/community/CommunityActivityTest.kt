/*
 * Robolectric tests of the group feed screen against a stub HTTP server. Each test signs in
 * through the stub's SMS code flow, opens the screen through the router, and polls until the
 * feed's three video cards are in the adapter. The like tests tap a card's like button and check
 * the video bean, the request the server received, the like icon and the tracked like_btn event.
 * Another test scrolls to an already-liked video and checks that the play report leaves its like
 * state alone. The last test binds one member row twice, and the page controller field is shared
 * with tearDown, which closes it.
 */
package com.mivetia.android.biz.feed.community

import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.vo.CommunityHeaderViewObject
import com.mivetia.android.biz.feed.community.vo.CommunityMemberViewObject
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.biz.userinfo.event.VideoDocumentAction
import com.mivetia.android.core.event.TextEvent
import com.mivetia.android.core.event2.Event
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.net.ApiClient
import com.mivetia.android.core.router.DeepLinkRouter
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry
import com.mivetia.stubserver.StubServer
import com.mivetia.stubserver.StubServerRule
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.tencent.mmkv.MMKV
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.xiaomi.onetrack.OneTrack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The group feed of group g1 on the server stand-in, opened as a video opens it, signed in as u1. */
@RunWith(RobolectricTestRunner::class)
class CommunityActivityTest {
    /**
     * The rule provides the stub server; server is read from it when the test object is built.
     */
    @get:Rule
    val stub = StubServerRule()
    private val server = stub.server
    private var page: ActivityController<CommunityActivity>? = null

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        OneTrackReporter.init(app)
        val login = LoginService.getInstance()
        // A code is requested first because login reads server.lastSmsCode(), the code the stub
        // issued for this number; blockingFirst makes both calls finish before the test body runs.
        login.getMessageCode("13800000001").blockingFirst()
        UserManager.getInstance().updateUser(login.login("13800000001", server.lastSmsCode()).blockingFirst().data)
        // The router must be set up before open, which starts the screen by its /community path.
        Router.init(DeepLinkRouter(app))
        // the app's double-tap guard keeps the last tap time across tests, whose clocks restart
        ThrottleUtils::class.java.getDeclaredField("lastCheckTime").apply { isAccessible = true }.setLong(null, 0L)
    }

    @After
    fun tearDown() {
        // page stays null when a test never calls open, as the member row test does, so the safe
        // calls skip it.
        page?.pause()?.stop()?.destroy()
        // Cookies and the signed-in user are cleared so the next test's sign-in starts from
        // nothing.
        ApiClient.getInstance().clearCookies()
        UserManager.getInstance().reset()
    }

    /**
     * Polls for up to 10 s of wall time; each round sleeps 20 ms so background network calls can
     * progress, then advances the main looper by 20 ms so results posted to it run; a condition
     * still false at the end fails the test.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue(condition())
    }

    private fun open(): CommonRecyclerLayout {
        val app = RuntimeEnvironment.getApplication()
        DefaultUriRequest(app, "/community").putExtra("doc_id", "d1").putExtra("group_id", "g1")
            .putExtra("group_abbrev", "日落").putExtra("frompath", "video").start()
        // Robolectric does not launch the routed activity; the started intent is taken from the
        // application's record, then built and set up by hand through to resumed.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CommunityActivity::class.java.name, intent.component!!.className)
        page = Robolectric.buildActivity(CommunityActivity::class.java, intent).setup()
        val list = page!!.get().findViewById<CommonRecyclerLayout>(R.id.recycler_layout)
        // Three is the number of videos the stub serves for g1 (v1, v3 and v4), as the first test
        // asserts.
        waitFor { cards(list).size == 3 }
        return list
    }

    private fun cards(list: CommonRecyclerLayout) = list.adapter.objects.mapNotNull { it.data as? CommunityVideoItemBean }

    /** The first video card on screen: its view and its video. */
    private fun firstCard(list: CommonRecyclerLayout): Pair<View, CommunityVideoItemBean> {
        val rv = list.commonRecyclerView
        // The first attached child that has a like button is a video card, which skips the header;
        // its adapter position maps back to its bean.
        val card = (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<View>(R.id.like_layout) != null }
        return card to list.adapter.objects[rv.getChildAdapterPosition(card)].data as CommunityVideoItemBean
    }

    /** Taps the card's like button, past the app's 400 ms double-tap guard. */
    private fun tapLike(card: View) {
        // Advancing the main looper clock by one second moves past the 400 ms guard since any
        // previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        card.findViewById<View>(R.id.like_layout).performClick()
    }

    /**
     * createdFromResId names the drawable resource the icon was loaded from, so icons compare as
     * resource ids.
     */
    private fun likeIcon(card: View) = shadowOf(card.findViewById<ImageView>(R.id.iv_like).drawable).createdFromResId

    private fun likeEvents() = OneTrack.events().filter { it.name == "like_btn" }

    @Test
    fun theGroupFeedShowsItsHeaderAndVideosAndALikeReachesTheServer() {
        val list = open()
        assertTrue(list.adapter.objects[0] is CommunityHeaderViewObject)
        assertEquals(setOf("v1", "v3", "v4"), cards(list).map { it.videoId }.toSet())
        assertEquals("g1", server.lastReceived("/api/v1/video/group/rec").p("groupId"))

        val (card, video) = firstCard(list)
        assertEquals(false, video.like)
        // Counted before the tap so that only the event this like produces is checked.
        val before = likeEvents().size
        tapLike(card)
        waitFor { video.like }
        val sent = server.lastReceived("/api/v1/video/support")
        assertEquals(video.videoId, sent.p("videoId"))
        assertEquals("true", sent.p("support"))
        // the like is tracked as a like (click_type 2) once its 2 s grace has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitFor { likeEvents().size == before + 1 }
        assertEquals(2, likeEvents().last().params["click_type"])
    }

    @Test
    fun anUnlikeTheServerRefusesPutsTheLikedIconBack() {
        val list = open()
        val (card, video) = firstCard(list)
        tapLike(card)
        waitFor { video.like }
        assertEquals(R.drawable.icon_liked, likeIcon(firstCard(list).first))

        // the server now answers the unlike with status 401 (no sign-in cookie)
        ApiClient.getInstance().clearCookies()
        val again = firstCard(list).first
        tapLike(again)
        // The icon flips to unliked at once, before the server has answered.
        assertEquals(R.drawable.icon_unliked, likeIcon(again))
        // Two support requests: the like and the refused unlike.
        waitFor { server.received().count { it.path == "/api/v1/video/support" } == 2 }
        // the card is bound again from its still-liked video
        waitFor { likeIcon(firstCard(list).first) == R.drawable.icon_liked }
        // The bean keeps its like after the refusal.
        assertTrue(video.like)
    }

    @Test
    fun playingAVideoTheUserLikesKeepsItsLikeCount() {
        val list = open()
        // v3 is liked by u1 (signed in here), u2 and u4
        val liked = cards(list).first { it.videoId == "v3" }
        assertTrue(liked.like)
        assertEquals(3L, liked.supportCount)
        // the app answers the play report with an event about the video on its bus
        val answered = EventBus.getInstance().observe(Event::class.java)
            .filter { (it as? TextEvent)?.text == "v3" || (it as? VideoDocumentAction)?.videoDocument?.videoId == "v3" }
            .firstElement().test()
        // swiping on to the card plays it and reports the play
        list.commonRecyclerView.smoothScrollToPosition(list.adapter.objects.indexOfFirst { it.data === liked })
        // The observer is subscribed before the scroll so that an event sent right after the play
        // report is not missed; here the scroll must lead to a view report listing v3.
        waitFor { server.received().any { it.path == "/api/v1/video/view" && it.p("videoIds") == "v3" } }
        waitFor { answered.values().isNotEmpty() }
        // Runs any main looper work still queued after the event, so the checks below see the
        // state after it was handled.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(liked.like)
        assertEquals(3L, liked.supportCount)
    }

    @Test
    fun aMemberRowWithoutGenderShowsItsOwnConstellationInAReusedRow() {
        val context = RuntimeEnvironment.getApplication()
        // One holder is inflated once and bound twice, as a recycled row would be.
        val holder = CommunityMemberViewObject.ViewHolder(android.view.LayoutInflater.from(context).inflate(R.layout.vo_community_member, null))
        fun bind(gender: Int, constellation: String) = CommunityMemberViewObject(context,
            UserInfo().also { it.gender = gender; it.constellation = constellation }, LocalActionDispatcher(), FallbackRegistry()).bind(holder)
        bind(0, "白羊座")
        // The second bind has gender -1 after a first bind with gender 0, so the row must drop
        // what the first bind left: the asserts expect the new constellation and a hidden gender
        // view.
        bind(-1, "金牛座")
        assertEquals(View.VISIBLE, holder.constellationView.visibility)
        assertEquals("金牛座", holder.constellationView.text.toString())
        assertEquals(View.GONE, holder.genderView.visibility)
    }
}
