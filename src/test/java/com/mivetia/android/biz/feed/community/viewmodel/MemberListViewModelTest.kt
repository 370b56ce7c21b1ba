/*
 * Tests the member list view model with a route that pages group members through an "after"
 * cursor. An empty cursor gives u1 and u2 with cursor 2, "2" gives u3 with cursor 3, and "3" gives
 * nobody with an empty cursor. waitFor idles the main looper so that the posted LiveData values
 * land. The assertions pin the state codes: refreshState is 1 after a good refresh and 2 after a
 * failed one, while loadMoreState is 0 while more pages remain, 3 at the end and 5 after a failed
 * refresh.
 */
package com.mivetia.android.biz.feed.community.viewmodel

import android.os.Looper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mivetia.android.biz.feed.community.members.CommunityMemberRepository
import com.mivetia.stubserver.StubServer
import com.mivetia.stubserver.StubServerRule
import com.tencent.mmkv.MMKV
import com.xiaomi.bn.utils.coreutils.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The member list's paging against a group whose server pages two members at a time. */
@RunWith(RobolectricTestRunner::class)
class MemberListViewModelTest {
    @get:Rule
    val stub = StubServerRule()
    private val server = stub.server
    /**
     * Keys are the cursor values the client sends; each maps to that page's user ids.
     */
    private val pages = mapOf("" to listOf("u1", "u2"), "2" to listOf("u3"), "3" to listOf<String>())

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppContext.init(app)
        server.route("GET", "/api/v1/group/user/list") { c ->
            val after = c.p("after") ?: ""
            val users = JsonArray()
            // getValue throws for an unknown cursor, which makes that request fail.
            pages.getValue(after).forEach { users.add(JsonObject().apply { addProperty("userId", it); addProperty("nickName", "n$it") }) }
            JsonObject().apply {
                addProperty("total", 3)
                add("userInfos", users)
                // Gives the next cursor; after "3" it is empty. total stays 3 on every page.
                addProperty("after", mapOf("" to "2", "2" to "3", "3" to "")[after])
            }
        }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // Unlike an idleFor loop, this fails from inside with "timed out", and idle() runs posted
        // tasks without moving the clock.
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun pagesThroughTheGroupsMembers() {
        val model = MemberListViewModel(CommunityMemberRepository())
        model.refreshMembers("g1")
        waitFor { model.refreshState.value == 1 }
        assertEquals(listOf("u1", "u2"), model.members.value!!.map { it.userId })
        // Cursor 2 is non-empty, so more pages are expected and the load-more state is still idle.
        assertEquals(true, model.hasMore.value)
        assertEquals(0, model.loadMoreState.value)

        model.loadMoreMembers("g1")
        waitFor { model.members.value!!.size == 3 }
        assertEquals(listOf("u1", "u2", "u3"), model.members.value!!.map { it.userId })
        assertEquals("g1", server.lastReceived("/api/v1/group/user/list").p("groupId"))
        // The second request carries the cursor from the first page's answer.
        assertEquals("2", server.lastReceived("/api/v1/group/user/list").p("after"))

        // an empty page after the first one ends the list and keeps the members shown
        model.loadMoreMembers("g1")
        waitFor { model.loadMoreState.value == 3 }
        // The empty page leaves the three members in place and does not touch the refresh state.
        assertEquals(3, model.members.value!!.size)
        assertEquals(1, model.refreshState.value)
    }

    @Test
    fun aFailedRefreshShowsTheErrorPage() {
        // Registering again replaces setUp's route, so every member request fails.
        server.route("GET", "/api/v1/group/user/list") { throw IllegalStateException("down") }
        val model = MemberListViewModel(CommunityMemberRepository())
        model.refreshMembers("g1")
        waitFor { model.refreshState.value == 2 }
        assertEquals(5, model.loadMoreState.value)
        assertEquals(false, model.hasMore.value)
    }
}
