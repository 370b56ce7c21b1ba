/*
 * Opens a user page for u3, switches to the likes tab, taps the second liked video and follows the
 * started intent into the video list activity. It then checks that the flow fragment starts at
 * that video with the same list and path, and that its player reaches the playing state. Both
 * player slots are marked in use for the test and restored afterwards. opened collects every
 * activity controller so tearDown can wind them down, and waitFor and closeDialogsAndThrottle are
 * shared helpers from the same package.
 */
package com.mivetia.android.biz.feed.video.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.video.activity.VideoListActivity
import com.mivetia.android.biz.foreground.RouterStartupTask
import com.mivetia.android.biz.userinfo.activity.UserActivity
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerViewAdapter
import com.mivetia.stubserver.SlowNetwork
import com.mivetia.stubserver.StubServer
import com.mivetia.stubserver.StubServerRule
import com.xiaomi.bn.videoplayer.PlayerState
import com.xiaomi.bn.videoplayer.PlayerView
import com.xiaomi.bn.videoplayer.holder.DefaultPlayerSlot
import com.xiaomi.bn.videoplayer.holder.SecondPlayerSlot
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

/** A user's likes open as a video feed from their list on the user page (UserFeedListFragment -> /video_list). */
@RunWith(RobolectricTestRunner::class)
class UserVideoFlowFragmentTest {
    @get:Rule
    val stub = StubServerRule()
    private val server = stub.server
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * The slots' states are captured when the test instance is built, so tearDown can restore
     * them.
     */
    private val slots = booleanArrayOf(DefaultPlayerSlot.isInUse(), SecondPlayerSlot.isInUse())

    @Before
    fun setUp() {
        // Runs the router startup so that the user page's tap can route to /video_list.
        RouterStartupTask(RuntimeEnvironment.getApplication()).run()
        DefaultPlayerSlot.setInUse(true)
        SecondPlayerSlot.setInUse(true)
    }

    @After
    fun tearDown() {
        // Every page a test built is paused, stopped and destroyed.
        for (page in opened) page.pause().stop().destroy()
        DefaultPlayerSlot.setInUse(slots[0])
        SecondPlayerSlot.setInUse(slots[1])
        com.mivetia.android.biz.feed.video.fragment.closeDialogsAndThrottle()
    }

    /** The user page's video list holding the given number of videos (u3: 1 work, 2 likes). */
    private fun listOf(v: View, size: Int): RecyclerView? {
        // Matches a RecyclerView whose adapter holds exactly size items with a VideoDocumentModel
        // first; for u3, size 2 picks the likes and not the single work.
        if (v is RecyclerView && (v.adapter as? CommonRecyclerViewAdapter)?.dataList?.let { it.size == size && it[0] is VideoDocumentModel } == true) return v
        // Depth-first search that returns the first match among the children.
        if (v is ViewGroup) for (i in 0 until v.childCount) listOf(v.getChildAt(i), size)?.let { return it }
        return null
    }

    @Test
    fun tappingALikedVideoOpensTheLikesAsAFeedAtThatVideo() {
        val intent = Intent(RuntimeEnvironment.getApplication(), UserActivity::class.java)
            .putExtra("userId", "u3").putExtra("userInfo", UserInfo().apply { userId = "u3" }).putExtra("frompath", "test")
        lateinit var userPage: UserActivity
        // the page lays out its tabs before the user's lists arrive
        SlowNetwork.during(server) {
            userPage = Robolectric.buildActivity(UserActivity::class.java, intent).setup().also { opened.add(it) }.get()
            // Runs 500 ms of main looper time while the network is slow, so the page's layout
            // happens before its data arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        val pager = userPage.findViewById<ViewPager>(R.id.view_pager)
        // Switches the pager to its second page.
        pager.currentItem = 1
        // Waits until the likes list has laid out the row at position 1.
        waitFor { listOf(pager, 2)?.layoutManager?.findViewByPosition(1) != null }
        val likes = listOf(pager, 2)!!
        // The shown order is recorded before the tap so the feed can be compared with it.
        val shown = (likes.adapter as CommonRecyclerViewAdapter).dataList.map { (it as VideoDocumentModel).videoId }
        // performClick returns true only when a click listener handled the tap.
        assertTrue(likes.layoutManager!!.findViewByPosition(1)!!.performClick())
        shadowOf(Looper.getMainLooper()).idle()
        // The tap only records the next intent; the test builds that activity itself.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, next.component!!.className)
        val flowPage = Robolectric.buildActivity(VideoListActivity::class.java, next).setup().also { opened.add(it) }.get()
        // The flow fragment is found among the activity's fragments by its type.
        val flow = flowPage.supportFragmentManager.fragments.first { it is UserVideoFlowFragment } as UserVideoFlowFragment
        waitFor { flow.currentVideo != null }
        // The feed starts at the tapped video, position 1.
        assertEquals(shown[1], flow.currentVideo!!.videoId)
        assertEquals(1, flow.currentPosition)
        val list = flow.requireView().findViewById<CommonRecyclerLayout>(R.id.recycler_layout)
        // The feed holds the same videos in the same order as the list.
        assertEquals(shown, list.adapter.objects.map { (it.data as com.mivetia.android.biz.feed.video.bean.VideoItemBean).videoId })
        assertEquals("guesthome-likes-list", flow.getPath())
        // and the video plays
        waitFor { list.layoutManager!!.findViewByPosition(1)?.findViewById<ViewGroup>(R.id.item_container)?.getChildAt(0)?.let { (it as PlayerView).getPlayerState() == PlayerState.PLAY } == true }
    }
}
