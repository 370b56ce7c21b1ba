/*
 * Each test builds a PlayerView the way the feed binds one, serves the WAV clip from MockWebServer
 * and advances the main looper until the player reaches a given state. It then checks the states,
 * events and views recorded along the way. The listener appends to states and events in order, so
 * the tests compare whole sequences. Guard's companion fields are static and shared by all tests,
 * so setUp resets them, and tearDown releases the player this test used. Every test must call
 * bind, because tearDown reads the lateinit view and renderer.
 */
package com.xiaomi.bn.videoplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.xiaomi.bn.videoplayer.cache.PreCacheManager
import com.xiaomi.bn.videoplayer.config.MediaConfig
import com.xiaomi.bn.videoplayer.config.PlayerConfig
import com.xiaomi.bn.videoplayer.config.VideoData
import com.xiaomi.bn.videoplayer.controller.BaseControlView
import com.xiaomi.bn.videoplayer.controller.BaseProgressControlView
import com.xiaomi.bn.videoplayer.controller.MediaController
import com.xiaomi.bn.videoplayer.controller.PlaybackGuard
import com.xiaomi.bn.videoplayer.holder.DefaultPlayerSlot
import com.xiaomi.bn.videoplayer.holder.RendererListener
import com.xiaomi.bn.videoplayer.holder.SecondPlayerSlot
import com.xiaomi.bn.videoplayer.listener.ListenerAdapter
import com.xiaomi.bn.videoplayer.widget.CustomTextureView
import com.xiaomi.bn.videoplayer.widget.StatusView
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The feed player on ExoPlayer: a 2 s clip served over HTTP by a local server.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerViewTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * wav(2) is 16044 bytes, a 44-byte header and 16000 bytes of data, and it is served for every
     * .wav path.
     */
    private val media = wav(2)
    private val states = ArrayList<PlayerState>()
    private val events = ArrayList<String>()
    /**
     * Records each onStateChanged state and names the other callbacks in events, including the
     * error code.
     */
    private val listener = object : ListenerAdapter() {
        override fun onStateChanged(state: PlayerState) { states.add(state) }
        override fun onPause() { events.add("started") }
        override fun onCompletion() { events.add("completed") }
        override fun onError(throwable: PlayerException) { events.add("error " + throwable.code) }
    }
    private lateinit var view: PlayerView
    private lateinit var renderer: RendererListener

    @Before
    fun setUp() {
        // Only paths ending in .wav get the clip; any other path, such as /missing.mp4, gets 404.
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path!!.endsWith(".wav")) MockResponse().setBody(Buffer().write(media)) else MockResponse().setResponseCode(404)
        })
        server.start()
        // Both pooled players taken: each test gets a player of its own, released after it.
        DefaultPlayerSlot.setInUse(true)
        SecondPlayerSlot.setInUse(true)
        // The companion fields outlive a test, so they are reset before each one.
        Guard.intercept = false
        Guard.tips = 0
    }

    @After
    fun tearDown() {
        view.setMuted(false)
        // Releases the player set up through this test's renderer.
        renderer.releasePlayer()
        server.shutdown()
    }

    /** PlayerViewController.bindVideo's order: data, player, surface, start. */
    private fun bind(path: String, config: MediaConfig = MediaConfig()) {
        view = PlayerView(context)
        // Attached to a window as in the feed, so its posted progress ticks run.
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        view.addPlayerListener(listener)
        // Controls and Progress below replace the real control and progress views; the progress
        // view goes into a new FrameLayout container.
        config.setControlClass(Controls::class.java).setProgressViews(Progress::class.java, FrameLayout(context), null)
        // videoId is the path; isRepeat is false, and the tests expect END after a single pass.
        view.setVideoData(VideoData(videoId = path, playUrl = server.url(path).toString(), config = PlayerConfig(isRepeat = false), mediaConfig = config))
        renderer = RendererListener(context)
        view.setRendererListener(renderer)
        view.setVideoView(CustomTextureView(context))
        view.prepare()
    }

    private fun runUntil(condition: () -> Boolean) {
        // Gives up after 20 s of wall time, and the final assertTrue then fails the test.
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            // Each pass moves the main looper 10 ms ahead, which runs posted work such as progress
            // ticks, then sleeps 1 ms so the player and HTTP threads can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
        assertTrue(condition())
    }

    /**
     * Looked up on every use, because bind replaces view.
     */
    private val controller get() = view.findViewById<MediaController>(R.id.player_controller)
    private val tipLayout get() = view.findViewById<ViewGroup>(R.id.fl_error_tip_layout)

    @Test
    fun playsPausesSeeksAndReportsItsStates() {
        bind("/v.wav")
        runUntil { view.getPlayerState() == PlayerState.PLAY }
        // The first start goes BUFFERING then PLAY and fires "started" once.
        assertEquals(listOf(PlayerState.BUFFERING, PlayerState.PLAY), states)
        assertEquals(listOf("started"), events)

        view.release()
        // release() is followed by a wait for PAUSE, the state it leads to here.
        runUntil { view.getPlayerState() == PlayerState.PAUSE }
        // The progress bar's 0..1000 scale: 750 is 1.5 s of the 2 s clip.
        controller.onSeekStop(SeekBar(context).apply { max = 1000; progress = 750 })
        // Waits until the seek lands at exactly 1500 ms before resuming.
        runUntil { view.getCurrentPosition() == 1500L }
        view.resume()
        runUntil { view.getPlayerState() == PlayerState.END }
        // The seek may rebuffer before the resume: only the states around it are fixed.
        assertEquals(listOf(PlayerState.BUFFERING, PlayerState.PLAY, PlayerState.PAUSE), states.take(3))
        assertEquals(listOf(PlayerState.RESUME, PlayerState.END), states.takeLast(2))
        // The resume fires no second "started"; "completed" follows at END.
        assertEquals(listOf("started", "completed"), events)
    }

    @Test
    fun controllerProgressAndCompletedViewsFollowThePlayer() {
        bind("/v.wav", MediaConfig().setStatusViewClass(Complete::class.java))
        // setProgressViews registered Progress, so the container's first child is the instance the
        // controller updates.
        val progress = controller.progressContainer!!.getChildAt(0) as Progress
        // A value strictly inside 1..999 means playback is under way and not yet at the end.
        runUntil { progress.value in 1..999 }
        // Played and buffered parts both as thousandths of the duration.
        assertTrue(progress.buffered in progress.value..1000)
        // One of the showBottom seek bar calls made it visible, and the cover is hidden once
        // progress runs.
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(View.GONE, controller.findViewById<View>(R.id.iv_player_cover).visibility)

        runUntil { view.getPlayerState() == PlayerState.END }
        // setStatusViewClass(Complete) puts a Complete into the tip layout when playback ends.
        assertTrue(tipLayout.getChildAt(0) is Complete)
    }

    @Test
    fun httpErrorEndsInErrorStateAndErrorView() {
        // The dispatcher answers this path with 404, which ends in ERROR with code ERROR_SOURCE
        // and shows the error view class.
        bind("/missing.mp4", MediaConfig().setErrorViewClass(Complete::class.java))
        runUntil { view.getPlayerState() == PlayerState.ERROR }
        assertEquals(listOf("error ERROR_SOURCE"), events)
        assertTrue(tipLayout.getChildAt(0) is Complete)
    }

    @Test
    fun diskCacheAndPreCacheStoreWhatWasFetched() {
        val next = server.url("/next.wav").toString()
        // The first call stores 6000 bytes of the 16044-byte clip, as getCachedBytes then reports;
        // a second call for the same URL returns false.
        assertTrue(PreCacheManager.preCacheIfNeed(next, 6000, 1000))
        assertEquals(6000L, PreCacheManager.getCachedBytes(next))
        assertFalse(PreCacheManager.preCacheIfNeed(next, 6000, 1000))

        bind("/v.wav")
        runUntil { view.getPlayerState() == PlayerState.END }
        // Playing /v.wav also fills the disk cache for its URL.
        assertTrue(PreCacheManager.getCachedBytes(server.url("/v.wav").toString()) > 0)
        PreCacheManager.removeCache(next)
        // removeCache leaves 0 cached bytes for that URL.
        assertEquals(0L, PreCacheManager.getCachedBytes(next))
    }

    @Test
    fun onMobileNetworkTheGuardStopsPlaybackOrShowsItsTip() {
        mobileNetwork()
        Guard.intercept = true
        bind("/v.wav", MediaConfig().setControllerClass(Guard::class.java))
        // After 500 ms of main-looper time the player is still IDLE and the server has had no
        // request, so the guard stopped playback before any fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(PlayerState.IDLE, view.getPlayerState())
        assertEquals(0, server.requestCount)

        Guard.intercept = false
        // With intercept off, prepare shows the mobile-data tip once, as a TextView in the tip
        // layout, and playback goes on to PLAY.
        view.prepare()
        assertEquals(1, Guard.tips)
        assertTrue(tipLayout.getChildAt(0) is TextView)
        runUntil { view.getPlayerState() == PlayerState.PLAY }

        // A switch to mobile data while playing: the guard that intercepts pauses the player.
        Guard.intercept = true
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        runUntil { view.getPlayerState() == PlayerState.PAUSE }
    }

    private fun mobileNetwork() {
        // An LTE mobile network, connected, set as the active network of the shadow
        // ConnectivityManager.
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
            TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
    }

    /**
     * Both intercept checks return the shared flag, and isEnablePlay is always false;
     * showMobileNetTip counts its calls in tips and adds a TextView to the content view it is
     * given.
     */
    class Guard : PlaybackGuard {
        companion object {
            var intercept = false
            var tips = 0
        }
        override fun tryIntercept() = intercept
        override fun tryInterceptOnNoNet() = intercept
        override fun isEnablePlay() = false
        override fun showMobileNetTip(controller: MediaController, contentView: ViewGroup) {
            tips++
            contentView.addView(TextView(contentView.context).apply { text = "mobile data" })
        }
    }

    /**
     * A StatusView on a platform list-item layout; the tests only check that one is in the tip
     * layout.
     */
    class Complete(context: Context, controller: MediaController) : StatusView(context, controller) {
        override fun getLayoutId() = android.R.layout.simple_list_item_1
    }

    /**
     * A control view whose hooks do nothing, so the tests see the player's own behavior without a
     * real control panel.
     */
    class Controls(context: Context, controller: MediaController) : BaseControlView(context, controller) {
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        override fun getControlPanel(): View = this
        override fun updateControllerView(forceShow: Boolean) {}
        override fun setViewData(title: String, artist: String) {}
        override fun updatePlayTime(currentTime: Long, totalTime: Long) {}
        override fun setPlayTimeContent(currentTime: Long, totalTime: Long) {}
        override fun setPlayImage(isPlay: Boolean) {}
        override fun initView() {}
        override fun initListener() {}
        override fun showTimeLayout(show: Boolean) {}
    }

    class Progress(context: Context, controller: MediaController) : BaseProgressControlView(context, controller) {
        /**
         * Both start at -1, so a value in 1..999 shows that setProgressBarValue was called.
         */
        var value = -1
        var buffered = -1
        override fun getLayoutId() = android.R.layout.simple_list_item_1
        /**
         * Keeps the two arguments as value and buffered for the tests to read.
         */
        override fun setProgressBarValue(currentTime: Int, totalTime: Int) { value = currentTime; buffered = totalTime }
        override fun showBottomBufferingView(showBuffering: Boolean) {}
        /**
         * The show and hide calls set visibility, which the tests check in place of real seek
         * bars.
         */
        override fun showBottomSmallSeekBar(show: Boolean) { visibility = View.VISIBLE }
        override fun showBottomLargeSeekBar() { visibility = View.VISIBLE }
        override fun hideProgressControllerView() { visibility = View.GONE }
    }

    /**
     * A mono 8 kHz mu-law WAV. Robolectric has no decoder for it, so no renderer is enabled and
     * the player's own clock runs the playback (its audio track would "play" at once).
     */
    private fun wav(seconds: Int): ByteArray {
        // For wav(2), data is 16000, the buffer is 16044 bytes, and the size written after "RIFF"
        // is 36 + 16000 = 16036, the file length less its first 8 bytes.
        val data = 8000 * seconds
        return ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(7).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(data).array()
    }
}
