/*
 * Hosts a two-page swipeable pager, with the main feed fragment at position 0 and the user page at
 * position 1, and passes launch parameters into it. onCreate reads the intent into fields, builds
 * the pager with those fields as the main page's arguments, starts a device-login check, and
 * subscribes to events that return to page 0 or turn swiping on and off. onNewIntent re-reads the
 * intent and switches the main fragment's inner tab rather than rebuilding the pager. Back
 * handling, scroll listeners and event handlers all rely on the fixed positions 0 and 1. Most
 * methods are wrapped in AppMethodBeat entry and exit calls for Matrix method tracing.
 */
package com.mivetia.android

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast
import autodispose2.AutoDispose
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.track.IFragmentAutoTrack
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.login.service.LoginService
import com.mivetia.android.biz.login.service.LoginStateHolder
import com.mivetia.android.biz.ui.MainViewPager
import com.mivetia.android.biz.userinfo.fragment.MainPageUserFragment
import com.mivetia.android.core.event.FlagEvent
import com.mivetia.android.core.event2.Event
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.ui.activity.BaseActivity
import com.mivetia.android.core.ui.viewpager.CustomViewPager
import com.mivetia.android.core.ui.viewpager.FragmentPagerItemAdapter
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.core.utils.GlideHelper
import com.mivetia.android.core.ui.toast.CustomToast
import io.reactivex.rxjava3.functions.Consumer

class MainActivity : BaseActivity() {

    private lateinit var pagerAdapter: FragmentPagerItemAdapter
    private lateinit var eventHandler: EventSubscriber
    /**
     * Parcelable from the launching intent, passed unchanged into the main page's arguments; it is
     * null when the extra is absent.
     */
    private var videoItem: VideoItemBean? = null

    /**
     * Holds the elapsedRealtime of the last back press that showed the exit toast, and starts at
     * 0.
     */
    private var lastBackPressed: Long = 0
    private var tabName: String = "mainTab"
    private var refSource = ""
    private var refTitle = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    public override fun onCreate(savedInstanceState: Bundle?): Unit {
        AppMethodBeat.i(14981)
        super.onCreate(savedInstanceState)
        // parseIntent must run before setupViewPager, because the parsed fields are copied into
        // the main page's argument bundle when the adapter is built.
        parseIntent()
        setupViewPager()
        checkLogin()
        setupEventBus()
        AppMethodBeat.o(14981)
    }

    public override fun onNewIntent(intent: Intent?): Unit {
        AppMethodBeat.i(14982)
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent()
        // The pager is not rebuilt here, so a new tab reaches the existing MainFragment only
        // through switchToTab.
        switchToTab()
        AppMethodBeat.o(14982)
    }

    public override fun onDestroy(): Unit {
        AppMethodBeat.i(14983)
        super.onDestroy()
        GlideHelper.clearGlideMemory(this)
        // Removes both subscriptions made in setupEventBus, which onCreate always runs.
        eventHandler.unsubscribeAll()
        AppMethodBeat.o(14983)
    }

    public override fun getPageTitle(): String? {
        AppMethodBeat.i(14984)
        return run result@{
            // Returns "MainActivity" before the pager exists, and also when the current page is
            // not an IFragmentAutoTrack or its title is null.
            if (::pagerAdapter.isInitialized) {
                val track = pagerAdapter.currentFragment as? IFragmentAutoTrack
                return@result track?.fragmentTitle ?: "MainActivity"
            }
            "MainActivity"
        }.also {
            AppMethodBeat.o(14984)
        }
    }

    public override fun getExtraParams(): Map<String, Any>? {
        AppMethodBeat.i(14985)
        return run result@{
            if (::pagerAdapter.isInitialized) {
                // On the user page this cast fails, so an empty map is returned.
                val fragment = pagerAdapter.currentFragment as? MainFragment
                return@result (fragment?.getViewNavTrackMap() ?: LinkedHashMap<String, Any>())
            }
            LinkedHashMap<String, Any>()
        }.also {
            AppMethodBeat.o(14985)
        }
    }

    public override fun onBackPressed(): Unit {
        AppMethodBeat.i(14986)
        run result@{
            if (::pagerAdapter.isInitialized) {
                // Back from the user page returns to the main page first
                if (findViewById<MainViewPager>(R.id.content_view_pager).currentItem == 1) {
                    findViewById<MainViewPager>(R.id.content_view_pager).setCurrentItem(0, true)
                    return@result
                }
            }
            // A second back press within two seconds exits
            if (SystemClock.elapsedRealtime() - lastBackPressed > 2000) {
                lastBackPressed = SystemClock.elapsedRealtime()
                CustomToast.makeTextFromRes(this, R.string.exit_app, Toast.LENGTH_SHORT).show()
            } else {
                super.onBackPressed()
            }
        }
        AppMethodBeat.o(14986)
    }

    private fun parseIntent(): Unit {
        AppMethodBeat.i(14987)
        run result@{
            // A null intent leaves the fields as they were. Otherwise each missing extra resets
            // its field, so a new intent without "tab" sets tabName back to "mainTab".
            val currentIntent = intent ?: return@result
            tabName = currentIntent.getStringExtra("tab") ?: "mainTab"
            refSource = currentIntent.getStringExtra("ref") ?: ""
            refTitle = currentIntent.getStringExtra("refTitle") ?: ""
            videoItem = currentIntent.getParcelableExtra("video_item")
        }
        AppMethodBeat.o(14987)
    }

    private fun setupViewPager(): Unit {
        AppMethodBeat.i(14988)
        pagerAdapter = FragmentPagerItemAdapter.Builder(this, supportFragmentManager)
                .addPage("Main", MainFragment::class.java, Bundle().apply {
                    putString("tab", tabName)
                    putString("ref", refSource)
                    putString("refTitle", refTitle)
                    putParcelable("video_item", videoItem)
                })
                .addPage("User", MainPageUserFragment::class.java, Bundle().apply {
                    putInt("home_source", 3)
                    putBoolean("from_rec", true)
                    putString("frompath", "recommend_main")
                })
                .build()
        findViewById<MainViewPager>(R.id.content_view_pager).setAdapter(pagerAdapter)
        findViewById<MainViewPager>(R.id.content_view_pager).setDuration(500)
        findViewById<MainViewPager>(R.id.content_view_pager).setCurrentItem(0)
        findViewById<MainViewPager>(R.id.content_view_pager).addOnPageChangeListener(object : CustomViewPager.SimplePageChangeListener() {
            private var scrollState: Int = 0
            private var lastPositionOffset: Float = 0f
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int): Unit {
                AppMethodBeat.i(15014)
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // Refreshes when the offset grows while the last reported state is 0. Example: it
                // went from 0.1 to 0.3 and scrollState is 0, so refreshUserPage runs.
                // lastPositionOffset is updated on every callback.
                if (positionOffset - lastPositionOffset > 0 && scrollState == 0) {
                    refreshUserPage()
                }
                lastPositionOffset = positionOffset
                AppMethodBeat.o(15014)
            }

            override fun onPageScrollStateChanged(state: Int): Unit {
                AppMethodBeat.i(15015)
                val fragment = pagerAdapter.findFragmentByPos(0) as? MainFragment
                // A state of 1 also refreshes the user page, so one swipe may refresh it both here
                // and in onPageScrolled.
                if (state == 1) {
                    refreshUserPage()
                }
                // The main page counts as visible only while the pager is idle
                fragment?.fragmentVisibilityDelegate?.let { it.visible = (state == 0) }
                // Stored so that onPageScrolled can check the latest state.
                scrollState = state
                AppMethodBeat.o(15015)
            }

            private fun refreshUserPage(): Unit {
                AppMethodBeat.i(15016)
                run result@{
                    // The lookup gives null while no user fragment exists at position 1, and then
                    // nothing is refreshed.
                    val fragment = pagerAdapter.findFragmentByPos(1) as? MainPageUserFragment
                    if (fragment != null) {
                        fragment.refreshPage()
                    }
                }
                AppMethodBeat.o(15016)
            }
        })
        AppMethodBeat.o(14988)
    }

    private fun checkLogin(): Unit {
        AppMethodBeat.i(14989)
        // The server is queried only when the holder reports the device as not logged in. The
        // response's data is written back to the holder. AutoDispose ends the call with
        // lifecycleProvider, and errors are only printed, which leaves the flag unchanged.
        if (!LoginStateHolder.isDeviceLoggedIn()) {
            LoginService.getInstance().checkDeviceLogined()
                    .subscribeOn(ThreadSchedulers.getIoScheduler())
                    .map { it.data }
                    .to(AutoDispose.autoDisposable(lifecycleProvider))
                    .subscribe({ LoginStateHolder.setDeviceLoggedIn(it) }, { it.printStackTrace() })
        }
        AppMethodBeat.o(14989)
    }

    private fun setupEventBus(): Unit {
        AppMethodBeat.i(14990)
        eventHandler = EventSubscriber().apply {
            // handleMainEvent and handlePagerScroll stay subscribed until onDestroy calls
            // unsubscribeAll.
            subscribe(Consumer(::handleMainEvent), 3)
            subscribe(Consumer(::handlePagerScroll), 6)
        }
        AppMethodBeat.o(14990)
    }

    private fun switchToTab(): Unit {
        AppMethodBeat.i(14991)
        run result@{
            if (::pagerAdapter.isInitialized) {
                val fragment = pagerAdapter.findFragmentByPos(0) as? MainFragment ?: return@result
                // Maps "messageTab" to 1 and "mineTab" to 2. Any other value, including the
                // default "mainTab", maps to 0. The ref values are passed along with it.
                fragment.switchTab(when (tabName) {
                    "messageTab" -> 1
                    "mineTab" -> 2
                    else -> 0
                }, refSource, refTitle)
            }
        }
        AppMethodBeat.o(14991)
    }

    private fun handleMainEvent(event: Event): Unit {
        AppMethodBeat.i(14992)
        // The event's content is ignored, and any such event animates back to the main page.
        findViewById<MainViewPager>(R.id.content_view_pager).setCurrentItem(0, true)
        AppMethodBeat.o(14992)
    }

    private fun handlePagerScroll(event: FlagEvent): Unit {
        AppMethodBeat.i(14993)
        // When event.enabled is false, swiping stays off until a later event turns it back on.
        findViewById<MainViewPager>(R.id.content_view_pager).setScrollEnabled(event.enabled)
        AppMethodBeat.o(14993)
    }

    companion object {
        init {
            AppMethodBeat.i(14994)
            AppMethodBeat.o(14994)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reports each window focus change to AppMethodBeat.
        AppMethodBeat.at(this, hasFocus)
    }
}
