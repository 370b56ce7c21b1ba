/*
 * Shows one user's follow list and fans list as two ViewPager pages, each tab titled with a
 * formatted count. onCreate reads the user, the starting tab and the source path from the intent,
 * then builds the pages and connects the tabs. It subscribes to events last, and onDestroy
 * releases those subscriptions. Each page gets a "Mine" or "User" fragment, depending on whether
 * the shown user's id equals the logged-in account's id. Event handlers write new counts into the
 * shared userInfo and rewrite the matching tab title.
 */
package com.mivetia.android.biz.userinfo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.fragment.MineFansFragment
import com.mivetia.android.biz.userinfo.fragment.MineFollowFragment
import com.mivetia.android.biz.userinfo.fragment.tabTitles
import com.mivetia.android.biz.userinfo.fragment.UserFansFragment
import com.mivetia.android.biz.userinfo.fragment.UserFollowFragment
import com.mivetia.android.core.event.UserIdEvent
import com.mivetia.android.core.event.UserTimedEvent
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.ui.viewpager.FragmentPagerItemAdapter
import com.mivetia.android.core.utils.CountFormatter
import com.mivetia.android.mediator.activity.YYCheckBackActivity

/**
 * Description: 用户关注 or 粉丝列表
 */
class UserRelationListActivity : YYCheckBackActivity() {
    /**
     * These are bound in onCreate; as lateinit fields, reading one earlier throws.
     */
    private lateinit var backView: View
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var toolbarLayout: View

    /**
     * Taken from the "userInfo" extra and possibly null; the sync handlers change its counts in
     * place.
     */
    private var userInfo: UserInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user_relation_list
    }

    /**
     * Reads viewPager, so it is valid only after onCreate: index 0 gives "8" and any other index
     * gives "9".
     */
    override fun getPageId(): String {
        // the first page is the follow list, the second one the fans list
        val itemPos = viewPager.currentItem
        if (itemPos == 0) {
            return "8"
        } else {
            return "9"
        }
    }

    /**
     * onCreate overwrites both with the intent extras, so a missing extra leaves null, not these
     * defaults.
     */
    private var tab: String? = "关注"
    private var fromPath: String? = ""

    /**
     * Assigned at the end of onCreate and released in onDestroy.
     */
    private lateinit var eventHandler: EventSubscriber

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extras must be read before setupViewPager, because the page bundles and
        // isCurrentUser read these fields.
        userInfo = intent.getParcelableExtra("userInfo")
        tab = intent.getStringExtra("tab")
        fromPath = intent.getStringExtra("frompath")

        backView = findViewById(R.id.iv_back)
        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)
        toolbarLayout = findViewById(R.id.toolbar_layout)
        backView.setOnClickListener { finish() }
        // The adapter must exist before setupTabs calls setupWithViewPager.
        setupViewPager()
        setupTabs()

        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary), 0)
        StatusBarUtils.setLightStatusBar(this, false)
        StatusBarUtils.addMarginTopEqualStatusBarHeight(toolbarLayout)
        setupEventHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the sync handlers from touching views after the activity is destroyed.
        eventHandler.unsubscribeAll()
    }

    private fun setupViewPager() {
        val adapterBuilder = FragmentPagerItemAdapter.Builder(this, supportFragmentManager)
        //初始化fragment
        for (pageTitle in tabTitles) {
            // Each page gets its own bundle; userId is null when userInfo is null.
            val bundle = Bundle()
            bundle.putString("page_channel", pageTitle)
            bundle.putBoolean("isPullRefreshEnabled", false)
            bundle.putString("userId", userInfo?.userId)
            bundle.putString("frompath", fromPath)
            // Only the exact title "关注" gets the follow page; any other title gets a fans page.
            if (pageTitle == "关注") {
                // Example: with followCount 0 or a null userInfo, the title is "关注 " followed by
                // formatCount(0).
                val tabTitle = pageTitle + " " + CountFormatter.formatCount(
                    userInfo?.followCount ?: 0
                )
                // The logged-in user's own lists use the Mine fragments; other users' lists use
                // the User fragments.
                if (isCurrentUser()) {
                    adapterBuilder.addPage(tabTitle, MineFollowFragment::class.java, bundle)
                } else {
                    adapterBuilder.addPage(tabTitle, UserFollowFragment::class.java, bundle)
                }
            } else {
                val tabTitle = pageTitle + " " + CountFormatter.formatCount(
                    userInfo?.fansCount ?: 0
                )
                if (isCurrentUser()) {
                    adapterBuilder.addPage(tabTitle, MineFansFragment::class.java, bundle)
                } else {
                    adapterBuilder.addPage(tabTitle, UserFansFragment::class.java, bundle)
                }
            }
        }

        val adapter = adapterBuilder.build()
        viewPager.adapter = adapter
        // "关注" opens page 0; any other value, including null, opens page 1.
        viewPager.currentItem = if (tab == "关注") 0 else 1
    }

    private fun setupTabs() {
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addOnTabSelectedListener(TabSelectedListener())
        // setupWithViewPager builds tabs from the adapter's pages, so updateTabTitles runs after
        // it to rewrite tabs 0 and 1 from the current counts.
        tabLayout.setupWithViewPager(viewPager)
        updateTabTitles()
    }

    private fun updateTabTitles() {
        var tab: TabLayout.Tab? = tabLayout.getTabAt(0)
        tab?.let {
            it.text = tabTitles[0] + " " + CountFormatter.formatCount(
                userInfo?.followCount ?: 0
            )
        }

        tab = tabLayout.getTabAt(1)
        tab?.let {
            it.text = tabTitles[1] + " " + CountFormatter.formatCount(
                userInfo?.fansCount ?: 0
            )
        }
    }

    private fun setupEventHandler() {
        // Each consumer casts the incoming Event to the type its sync method takes.
        eventHandler = com.mivetia.android.core.event2.EventSubscriber().apply {
            subscribe(FunctionConsumer {
                syncFollowCount(it as UserTimedEvent)
            }, 9)
            subscribe(FunctionConsumer {
                syncFansCount(it as UserIdEvent)
            }, 8)
        }
    }

    private class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
        }
    }

    /**
     * Called from syncFollowCount and uses the same title format as setupViewPager.
     */
    fun updateFollowTabTitle() {
        var tab: TabLayout.Tab? = tabLayout.getTabAt(0)
        tab?.let {
            it.text = tabTitles[0] + " " + CountFormatter.formatCount(
                userInfo?.followCount ?: 0
            )
        }
    }

    fun updateFansTabTitle() {
        var tab: TabLayout.Tab? = tabLayout.getTabAt(1)
        tab?.let {
            it.text = tabTitles[1] + " " + CountFormatter.formatCount(
                userInfo?.fansCount ?: 0
            )
        }
    }

    /**
     * Returns the field itself, the same object the sync handlers update.
     */
    fun getUserInfo(): UserInfo? {
        return userInfo
    }

    /**
     * When userInfo and the account are both null, or both ids are null, null == null makes this
     * true.
     */
    private fun isCurrentUser(): Boolean {
        return userInfo?.userId == AccountProvider.getAccount()?.user?.userId
    }

    /**
     * TextUtils.equals compares without failing on null ids. Example: for userId "a" and time 12,
     * a matching event sets followCount to 12 and retitles tab 0.
     */
    private fun syncFollowCount(event: UserTimedEvent) {
        if (TextUtils.equals(event.userId, userInfo?.userId)) {
            userInfo?.let {
                it.followCount = event.time
                updateFollowTabTitle()
            }
        }
    }

    /**
     * Same as syncFollowCount, but the event's time goes into fansCount and tab 1 is retitled.
     */
    private fun syncFansCount(event: UserIdEvent) {
        if (TextUtils.equals(event.userId, userInfo?.userId)) {
            userInfo?.let {
                it.fansCount = event.time
                updateFansTabTitle()
            }
        }
    }

    companion object {
        /**
         * Puts the arguments under the extra keys that onCreate reads back.
         */
        fun start(activity: Activity, userInfo: UserInfo, tab: String, fromPath: String) {
            val intent = Intent(activity, UserRelationListActivity::class.java)
            intent.putExtra("userInfo", userInfo)
            intent.putExtra("tab", tab)
            intent.putExtra("frompath", fromPath)
            activity.startActivity(intent)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes this activity and the focus state to AppMethodBeat after the framework handles
        // the change.
        AppMethodBeat.at(this,hasFocus)
    }
}
