/*
 * Calls the group feed repository directly and blocks on the streams it returns, then inspects the
 * stub server's requests. A remote load yields the videos, fills the repository's group model and
 * sends the group id and abbreviation. A local-only load completes with no page and no request.
 * refresh_type inside the JSON "parameters" is 0 for a first load and 1 for the next page, and
 * that paging state belongs to each repository instance.
 */
package com.mivetia.android.biz.feed.community.repository

import com.google.gson.JsonParser
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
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

/** The group feed's data: group g1 of the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class CommunityFeedRepositoryTest {
    @get:Rule
    val stub = StubServerRule()
    private val server = stub.server

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppContext.init(app)
    }

    @Test
    fun loadsTheGroupsVideosAndItsHeader() {
        val repository = CommunityFeedRepository("g1", "日落")
        // blockingFirst takes the first emitted pair, whose second part carries the page's items.
        val page = repository.loadData(false, InfoStreamContract.LoadType.TYPE_REMOTE).blockingFirst()
        val videos = page.second!!.items.map { it as CommunityVideoItemBean }
        assertEquals(setOf("v1", "v3", "v4"), videos.map { it.videoId }.toSet())
        // groupModel is filled as a side effect of the remote load.
        assertEquals("城市日落", repository.groupModel!!.groupName)
        val request = server.lastReceived("/api/v1/video/group/rec")
        assertEquals("g1", request.p("groupId"))
        // The abbreviation passed to the constructor is sent as poi.
        assertEquals("日落", request.p("poi"))
        // items made from JSON keep the bean's own defaults for fields the server leaves out
        assertEquals("", videos[0].videoRef)
        assertTrue(videos.all { it.isDistributed })
    }

    @Test
    fun aLocalOnlyLoadAsksNothing() {
        // toList collects every emission until completion, so an empty list means the stream
        // completed without a page.
        val pages = CommunityFeedRepository("g1", "日落").loadData(false, InfoStreamContract.LoadType.TYPE_LOCAL).toList().blockingGet()
        assertTrue(pages.isEmpty())
        // lastReceived gives null when no request was made to that path.
        assertEquals(null, server.lastReceived("/api/v1/video/group/rec"))
    }

    @Test
    fun reopeningTheGroupAfterPagingShowsItsFirstPageAgain() {
        val first = CommunityFeedRepository("g1", "日落")
        first.loadData(false, InfoStreamContract.LoadType.TYPE_REMOTE).blockingFirst()
        // the group has three videos, all on the first page: the next page is empty
        val more = first.loadMore(false).blockingFirst()
        assertEquals(emptyList<String>(), more.second!!.items.map { (it as CommunityVideoItemBean).videoId })

        // reopening the screen loads the group afresh through a new repository
        val again = CommunityFeedRepository("g1", "日落").loadData(false, InfoStreamContract.LoadType.TYPE_REMOTE).blockingFirst()
        assertEquals(setOf("v1", "v3", "v4"), again.second!!.items.map { (it as CommunityVideoItemBean).videoId }.toSet())
        val sent = server.received().filter { it.path == "/api/v1/video/group/rec" }
            .map { JsonParser.parseString(it.p("parameters")).asJsonObject["refresh_type"].asString }
        // The first load sends "0", its loadMore sends "1", and the new repository starts again at
        // "0".
        assertEquals(listOf("0", "1", "0"), sent)
    }
}
