/*
 * Builds the shared user-profile screen: onCreateView inflates one layout and binds its views,
 * then onViewCreated reads the arguments and sets up the collapsing header, status bar, click
 * handlers, tabs and a ViewPager of list fragments, in that order, before setting hasInit.
 * requestUserInfo loads the profile through UserHomeRepository on the IO scheduler and stores
 * mUserInfo and videoHome. It then renders, in order, the header, the tab counts and the child
 * lists. The pager adapter's instantiate callback records the fragments at mineIndex and
 * favoriteIndex, so list updates and page resets reach only pages the pager has already created.
 * Subclasses extend behaviour through the open init, update and error hooks.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import autodispose2.autoDispose
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.xiaomi.bn.utils.coreutils.AppContext
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.xiaomi.bn.utils.coreutils.ViewUtils
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.activity.UserRelationListActivity
import com.mivetia.android.biz.userinfo.bean.VideoHomeModel
import com.mivetia.android.biz.userinfo.ui.FavorSyncView
import com.mivetia.android.core.ui.QMUICustomTypefaceSpan
import com.mivetia.android.core.ui.fragment.BaseFragment
import com.mivetia.android.core.ui.multipletheme.widget.ThemeExpandTextView
import com.mivetia.android.core.ui.viewpager.FragmentPagerItemAdapter
import com.mivetia.android.core.ui.widget.FollowButton
import com.mivetia.android.core.utils.CountFormatter
import com.xiaomi.bn.utils.image.RequestManagers
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.userinfo.relation.UserHomeRepository
import com.mivetia.android.biz.userinfo.dialog.LikeCountDialog
import com.mivetia.android.mediator.VideoPlaybackGuide
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * Whether the shown user is the signed-in one (isSelf) decides which list fragment classes are
 * built and which header and sync controls appear.
 */
abstract class BaseUserFragment : BaseFragment() {
    /**
     * Bundle key for userId. onSaveInstanceState writes it, and onCreateView reads it back only
     * when no userId is already set.
     */
    private val saveStateUserId = "SaveState.UserId"

    lateinit var rootView: ConstraintLayout
    lateinit var contentViewPager: ViewPager
    private lateinit var loadingViewStub: ViewStub
    private lateinit var errorViewStub: ViewStub
    private lateinit var tabLayout: TabLayout
    private lateinit var motionLayout: View
    private lateinit var statusBarBgView: View
    private lateinit var toolbarLayout: View
    private lateinit var labelLayout: View

    lateinit var appBarLayout: AppBarLayout
    lateinit var moreLabelView: View
    private lateinit var titleView: TextView
    lateinit var backView: View
    lateinit var settingView: View
    private lateinit var userNameView: TextView
    lateinit var userDescView: ThemeExpandTextView
    private lateinit var userIconView: ImageView
    lateinit var followCountView: TextView
    lateinit var fansCountView: TextView
    lateinit var likeCountView: TextView


    private lateinit var genderTextView: TextView
    private lateinit var genderLayout: View
    private lateinit var genderIconView: ImageView
    private lateinit var ageView: TextView
    private lateinit var constellationView: TextView
    private lateinit var toolbarBg: View

    lateinit var favorSyncView: FavorSyncView
    lateinit var toolbarFollowButton: FollowButton
    lateinit var headerFollowButton: FollowButton


    private var loadingViewLayout: View? = null
    private var errorViewLayout: View? = null


    /**
     * Owner of the profile. requestUserInfo does nothing while it is null, and isSelf compares it
     * with the signed-in account's id.
     */
    var userId: String? = null
    /**
     * Last loaded video summary. Its counts drive the tab titles, the favorite sync banner and the
     * automatic switch to the favorite page.
     */
    var videoHome: VideoHomeModel? = null

    /**
     * Pager positions found by title in ProfileTabs.tabTitles. If a title is absent, indexOf gives
     * -1 and no page position ever matches it.
     */
    var mineIndex = ProfileTabs.tabTitles.indexOf("作品")
    var favoriteIndex = ProfileTabs.tabTitles.indexOf("点赞")
    lateinit var pagerAdapter: FragmentPagerItemAdapter

    /**
     * Assigned only by the adapter's instantiate callback, so these stay null until the pager
     * creates those pages; resetVideoListPage needs both of them set.
     */
    private var mineFeedListFragment: UserFeedListFragment? = null
    private var favoriteFeedListFragment: UserFeedListFragment? = null

    /**
     * Created on first use by getRecycledViewPool and then kept, so repeated calls return the same
     * pool.
     */
    private var recycledViewPool: RecyclerView.RecycledViewPool? = null

    var fromUser = true
    private var fromRec = false
    var sourceGroup: String? = null

    /**
     * Stays -1 when the "home_source" argument is missing.
     */
    var homeSource = -1

    var mUserInfo: UserInfo? = null
    /**
     * Blocks overlapping loads: it is set before subscribing and cleared in doFinally.
     */
    private var isRequest: Boolean = false
    var hasInit: Boolean = false //视图是否初始化完成

    /**
     * The repository is created on first access through getRepository.
     */
    private val homeRepository by lazy { UserHomeRepository() }

    /**
     * Inflates without attaching to the container and binds every lateinit view; all of these must
     * be set before onViewCreated runs the init steps. A userId restored from saved state never
     * replaces one that was set before the view was created.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(
            R.layout.fragment_user_info,
            container,
            false
        ) as ConstraintLayout
        savedInstanceState?.let {
            if (userId == null) {
                userId = it.getString(saveStateUserId)
            }
        }
        motionLayout = rootView.findViewById(R.id.motion_layout)
        appBarLayout = rootView.findViewById(R.id.app_bar_layout)
        statusBarBgView = rootView.findViewById(R.id.status_bar_bg)
        toolbarLayout = rootView.findViewById(R.id.toolbar_layout)
        toolbarBg = rootView.findViewById(R.id.toolbar_background)
        contentViewPager = rootView.findViewById(R.id.view_pager)

        labelLayout = rootView.findViewById(R.id.ll_label_layout)
        tabLayout = rootView.findViewById(R.id.tab_layout)

        errorViewStub = rootView.findViewById(R.id.error_view_stub)
        loadingViewStub = rootView.findViewById(R.id.loading_view_stub)
        titleView = rootView.findViewById(R.id.tv_user_title)
        backView = rootView.findViewById(R.id.iv_back)
        settingView = rootView.findViewById(R.id.iv_user_edit)
        userNameView = rootView.findViewById(R.id.tv_user_name)
        userDescView = rootView.findViewById(R.id.tv_user_desc)
        userIconView = rootView.findViewById(R.id.iv_user_icon)

        followCountView = rootView.findViewById(R.id.tv_follows_count)
        fansCountView = rootView.findViewById(R.id.tv_fans_count)
        likeCountView = rootView.findViewById(R.id.tv_likes_count)
        moreLabelView = rootView.findViewById(R.id.iv_more_label)
        genderTextView = rootView.findViewById(R.id.tv_gender)
        genderLayout = rootView.findViewById(R.id.cl_gender)
        genderIconView = rootView.findViewById(R.id.iv_gender)
        ageView = rootView.findViewById(R.id.tv_age)
        constellationView = rootView.findViewById(R.id.tv_constellation)
        toolbarFollowButton = rootView.findViewById(R.id.toolbar_follow_button)
        headerFollowButton = rootView.findViewById(R.id.header_follow_button)
        favorSyncView = rootView.findViewById(R.id.favor_sync)
        return rootView
    }

    /**
     * Order matters: parseIntent must run before initViewPager because getChildFragmentBundle
     * reads fromRec. hasInit is set last, so resetVideoListPage ignores any call made during
     * setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseIntent()
        initHeaderLayout()
        initStatusBar()
        initView()
        initIndicator()
        initViewPager()
        hasInit = true
    }

    /**
     * Nothing is written when userId is null, so a restore then leaves it null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        userId?.let { outState.putString(saveStateUserId, it) }
    }

    /**
     * Missing keys fall back to the field defaults: fromUser true, homeSource -1, fromRec false.
     * sourceGroup becomes an empty string when only the key is missing, but null when there are no
     * arguments at all.
     */
    private fun parseIntent() {
        fromUser = arguments?.getBoolean("from_user", true) ?: true
        homeSource = arguments?.getInt("home_source", -1) ?: -1
        fromRec = arguments?.getBoolean("from_rec", false) ?: false
        sourceGroup = arguments?.getString("source_group", "")
    }

    private fun initHeaderLayout() {
        // The collapsed header keeps room for the status bar height plus 90dp.
        motionLayout.minimumHeight = StatusBarUtils.getStatusBarHeight() + ScreenUtils.dpToPx(90f)
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                val totalScrollRange = appBarLayout?.totalScrollRange ?: 0
                // Returns when nothing can scroll, which avoids dividing by zero, and ignores
                // offsets beyond the scroll range.
                if (totalScrollRange == 0 || Math.abs(offset) > totalScrollRange) {
                    return
                }
                // scale runs from 0 (expanded) to 1 (collapsed). accelerScale stays 0 below 0.8
                // and then rises as 5*scale-4: 0.8 gives 0, 0.9 gives 0.5, 1.0 gives 1. The
                // toolbar items therefore fade in over the last fifth of the collapse.
                val scale = Math.abs(offset) / totalScrollRange.toFloat()
                val accelerScale = if (scale < 0.8f) 0f else 5 * scale - 4
                statusBarBgView.alpha = accelerScale
                toolbarFollowButton.alpha = accelerScale
                toolbarBg.alpha = accelerScale
                titleView.alpha = accelerScale

                // The label row stays opaque for the first half of the collapse, then fades out
                // linearly: scale 0.75 gives alpha 0.5, and scale 1 gives 0.
                if (scale > 0.5f) {
                    labelLayout.alpha = 2 * (1.0f - scale)
                } else {
                    labelLayout.alpha = 1.0f
                }
            }
        })

        //修正下statusBarBgView的高度
        val layoutParams = statusBarBgView.layoutParams as ConstraintLayout.LayoutParams
        // Sizes the status bar background to the real status bar height, read at runtime.
        layoutParams.height = StatusBarUtils.getStatusBarHeight()
        statusBarBgView.layoutParams = layoutParams
    }

    /**
     * Makes the status bar transparent and turns light-status-bar mode off; nothing happens while
     * the fragment has no activity.
     */
    private fun initStatusBar() {
        activity?.let {
            StatusBarUtils.setStatusBarColor(it as Activity, (Color.TRANSPARENT), 0)
            StatusBarUtils.setLightStatusBar(it, false)
        }
    }

    /**
     * Adds two empty tabs and a listener. setupWithViewPager in initViewPager later repopulates
     * the tabs from the adapter's page titles.
     */
    private fun initIndicator() {
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())

        tabLayout.addOnTabSelectedListener(TabSelectedListener())
    }


    /**
     * The avatar click opens the photo preview with a fade transition and logs a "dp_btn" event.
     * Before the profile has loaded, mUserInfo is null, so the extras are null and author_id is
     * sent as an empty string.
     */
    open fun initView() {
        userIconView.setOnClickListener {
            activity?.let {
                val builder = DefaultUriRequest(it, "/photoPreview")
                    .putExtra("from_user", fromUser)
                    .putExtra("userId", mUserInfo?.userId)
                    .putExtra("user_icon_url", mUserInfo?.headIcon)
                builder.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .start()
            }

            OneTrackReporter.trackPage(
                "dp_btn", path, fromPath,
                mutableMapOf<String, Any?>().apply { put("author_id", mUserInfo?.userId ?: "") }
            )
        }



        // Enlarges the back button's touch area by 10dp beyond its bounds.
        ViewUtils.expandTouchArea(backView, ScreenUtils.dpToPx(10f))
        backView.setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Builds one page per entry in ProfileTabs.tabTitles. The two known titles get the owner's
     * classes when isSelf is true and the visitor's classes otherwise; every other title gets a
     * plain UserFeedListFragment. isSelf is read here, once, so userId must already be set when
     * the view is created.
     */
    open fun initViewPager() {
        val typeBuilder = FragmentPagerItemAdapter.Builder(context, childFragmentManager)
        for (channel in ProfileTabs.tabTitles) {
            when (channel) {
                "作品" -> typeBuilder.addPage(
                    channel,
                    if (isSelf()) MyProductListFragment::class.java else UserProductListFragment::class.java,
                    getChildFragmentBundle(channel)
                )
                "点赞" -> typeBuilder.addPage(
                    channel,
                    if (isSelf()) MyFavoriteListFragment::class.java else UserFavoriteListFragment::class.java,
                    getChildFragmentBundle(channel)
                )
                else -> typeBuilder.addPage(
                    channel,
                    UserFeedListFragment::class.java,
                    getChildFragmentBundle(channel)
                )
            }
        }
        pagerAdapter = typeBuilder.build()
        // Only UserFeedListFragment instances are recorded, and only when their position equals
        // mineIndex or favoriteIndex.
        pagerAdapter.setOnInstantiateFragmentListener { position, fragment, _ ->
            if (fragment is UserFeedListFragment) {
                when (position) {
                    mineIndex -> mineFeedListFragment = fragment
                    favoriteIndex -> {
                        favoriteFeedListFragment = fragment
                    }
                }
            }
        }
        contentViewPager.adapter = pagerAdapter
        contentViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // The sync banner is hidden on the mine page. On the favorite page it shows only for
            // the owner with a nonzero likeVideoCount. Before videoHome loads, the null count does
            // not equal 0, so the owner sees the banner. Any other page leaves the banner as it
            // is.
            override fun onPageSelected(position: Int) {
                if (position == mineIndex) {
                    if (favorSyncView.visibility == View.VISIBLE) {

                        favorSyncView.visibility = View.GONE
                    }

                } else if (position == favoriteIndex) {
                    if (videoHome?.likeVideoCount == 0 || !isSelf()) {
                        favorSyncView.visibility = View.GONE
                    } else {
                        favorSyncView.visibility = View.VISIBLE

                    }
                }
            }
        })


        tabLayout.setupWithViewPager(contentViewPager)

    }

    /**
     * Open, so subclasses can add keys. Every child page receives its channel title and the
     * fromRec flag.
     */
    open fun getChildFragmentBundle(channel: String): Bundle {
        return Bundle().apply {
            putString("page_channel", channel)
            putBoolean("from_rec", fromRec)
        }
    }

    /**
     * All three callbacks are empty, so selecting a tab does nothing beyond what TabLayout and the
     * ViewPager link already do.
     */
    private class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

    }


    /**
     * Adds a formatted count after each tab title when the count is positive, and shows the bare
     * title when it is zero or negative. Does nothing until videoHome is loaded, and needs
     * pagerAdapter to be built already.
     */
    private fun updateNavigator(myVideo: Int, favoriteVideo: Int) {
        if (videoHome != null) {
            updateTabText(
                mineIndex,
                if (myVideo > 0) "${pagerAdapter.getPageTitle(mineIndex)} ${CountFormatter.formatCount(
                    myVideo.toLong()
                )}" else "${pagerAdapter.getPageTitle(
                    mineIndex
                )}"
            )
            updateTabText(
                favoriteIndex,
                if (favoriteVideo > 0) "${pagerAdapter.getPageTitle(
                    favoriteIndex
                )} ${CountFormatter.formatCount(favoriteVideo.toLong())}" else "${pagerAdapter.getPageTitle(
                    favoriteIndex
                )}"
            )
        }
    }

    /**
     * An index with no tab, such as -1, makes getTabAt return null, and nothing changes.
     */
    fun updateTabText(index: Int, text: String) {
        val tab = tabLayout.getTabAt(index)
        tab?.text = text
    }


    /**
     * Pushes the loaded data into the recorded child fragments. The casts throw if a recorded
     * fragment is not of the expected base type. selectedTabPosition is the first value of the
     * repository result and decides whether the sync banner is bound.
     */
    private fun updateListView(selectedTabPosition: Int) {
        val videoHome = this.videoHome ?: return
        if (mineFeedListFragment != null) {
            (mineFeedListFragment as BaseProductListFragment).update(
                mUserInfo, videoHome.myVideo, videoHome.myVideoAfter
            )

        }
        if (favoriteFeedListFragment != null) {

            if (videoHome.likeVideoCount != 0 && isSelf() && selectedTabPosition == 2) {

                favorSyncView.visibility = View.VISIBLE
                // The tab title is updated before favoriteCount is reduced, so it subtracts from
                // the old total. For example, favoriteCount 10 with 3 deleted shows 7 on the tab,
                // and then favoriteCount becomes 7. The max keeps it from going below 0.
                favorSyncView.bind(object : FavorSyncView.OnSyncCompleteListener {
                    override fun onSyncComplete(deletedItemCount: Int) {
                        updateFavorCount(deletedItemCount)
                        //清空
                        videoHome.likeVideoCount = 0
                        videoHome.favoriteCount = Math.max(videoHome.favoriteCount - deletedItemCount, 0)
                        onInvalidVideoCleared()
                    }
                }, videoHome.likeVideoCount)
                // An exposure event is sent each time the banner is bound.
                OneTrackReporter.track("expose_clean_item", null)
            } else {
                favorSyncView.visibility = View.GONE
            }
            (favoriteFeedListFragment as BaseFavoriteListFragment).update(
                mUserInfo, videoHome.favoriteVideo, videoHome.favoriteVideoAfter
            )

        }

        // 作品为空，点赞列表不为空，自动切换到点赞列表
        if (videoHome.myCount <= 0 && videoHome.favoriteCount > 0) {
            // Switches only while the mine page is showing, so a page the user has already moved
            // to is kept.
            if (contentViewPager.currentItem == mineIndex) {
                contentViewPager.setCurrentItem(favoriteIndex, true)
            }
        }
    }

    /**
     * Loads on the IO scheduler and delivers on the main thread with errors delayed. autoDispose
     * cancels the load when the lifecycle ends. On success, the pair's second value holds userInfo
     * and videoHome, and its first value goes to updateListView. Errors are printed and passed to
     * onRequestError.
     */
    fun requestUserInfo() {
        if (userId == null || isRequest) {
            return
        }
        isRequest = true
        getRepository().loadUserHome(userId!!)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .doFinally {
                // Runs after success, error or disposal alike, so a later call can request again.
                isRequest = false
            }
            .autoDispose(lifecycleProvider)
            .subscribe({
                mUserInfo = it.second.userInfo
                videoHome = it.second.videoHome

                if (!videoHome?.myVideo.isNullOrEmpty()) {
                    videoHome?.apply {
                        this.myCount = videoHome?.myCount ?: 0
                    }
                }
                // Play flags are set on the video items before the lists receive them, and the
                // header is drawn before the lists update.
                initVideoPlayState()
                updateUserTopView()
                updateListView(it.first)
            }, {
                it.printStackTrace()
                onRequestError()
            })
    }

    /**
     * Draws the header first, then the tab counts, which treat a missing videoHome as zero counts.
     */
    private fun updateUserTopView() {
        updateUserInfo()
        updateNavigator(
            videoHome?.myCount ?: 0,
            videoHome?.favoriteCount ?: 0
        )
    }

    /**
     * Open hook; it does nothing while mUserInfo is null.
     */
    open fun updateUserInfo() {
        mUserInfo?.let(this::renderUserInfo)
    }

    /**
     * Gives each item of myVideo the fromRec flag and marks it as playing when its id equals the
     * current play id from the routed "service_video_feed" service. If that service is missing,
     * the id is null, and TextUtils.equals matches only items whose videoId is also null.
     */
    private fun initVideoPlayState() {
        videoHome?.myVideo?.forEach {
            it.fromRec = fromRec
            val videoGuide =
                Router.getService(VideoPlaybackGuide::class.java, "service_video_feed") as VideoPlaybackGuide?
            val currentPlayVideoId = videoGuide?.getCurrentPlayVideoId()
            it.isPlaying = TextUtils.equals(it.videoId, currentPlayVideoId)
        }
    }

    /**
     * Loads the small avatar through the application context with a placeholder and a circle crop,
     * then fills the name, description, labels, profile details and counts, and re-attaches the
     * count click handlers on every call.
     */
    fun renderUserInfo(userInfo: UserInfo) {
        RequestManagers.getFromContext(AppContext.getContext())
            .load(userInfo.getSmallAvatar())
            .apply(RequestOptions.placeholderOf(R.drawable.default_user_icon))
            .apply(RequestOptions.circleCropTransform())
            .into(userIconView)


        // Both the toolbar title and the header name use the width-limited nickname from
        // getSplitNickName.
        titleView.text = getSplitNickName(userInfo.nickName)
        userNameView.text = getSplitNickName(userInfo.nickName)
        // The expandable description measures its lines against the screen width minus 40dp.
        userDescView.setTextWidth(ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(40f))

        // An empty description shows the edit prompt to the owner (an empty string when no
        // activity is attached) and the no-description text to others. A null result becomes an
        // empty string at the call below.
        val descText = when {
            userInfo.userDesc.isNullOrEmpty() -> {
                if (isSelf()) activity?.getString(R.string.edit_personal_description)
                    ?: "" else activity?.getText(R.string.no_personal_description)
            }
            else -> {
                userInfo.userDesc
            }
        }
        // A current status of 1 or 2 is passed on as 2; any other value is passed as 1.
        val status = userDescView.expandStatus
        val needResetStatus = status != 1 && status != 2
        userDescView.setExpandableText(
            descText ?: "",
            if (needResetStatus) 1
            else 2
        )

        //他人主页，如果没标签，则不显示标签相关ui
        if (!isSelf() && !userInfo.hasOneLabel()) {
            labelLayout.visibility = View.GONE
        } else {
            labelLayout.visibility = View.VISIBLE
        }

        //自己主页
        // 没有all标签，则显示添加入口
        //有tag则调整marginStart
        if (isSelf() && !userInfo.hasAllLabel()) {
            moreLabelView.visibility = View.VISIBLE
            (moreLabelView.layoutParams as ConstraintLayout.LayoutParams).let {
                if (userInfo.hasOneLabel()) {
                    it.marginStart = ScreenUtils.dpToPx(5f)
                    it.goneStartMargin = ScreenUtils.dpToPx(5f)
                } else {
                    it.marginStart = 0
                    it.goneStartMargin = 0
                }
                moreLabelView.layoutParams = it
            }

        } else {
            moreLabelView.visibility = View.GONE
        }

        // A gender of 0 shows male, any positive value shows female, and a negative value hides
        // the gender view.
        if (userInfo.gender >= 0) {
            genderLayout.visibility = View.VISIBLE
            if (userInfo.gender == 0) {
                genderTextView.setText(R.string.user_sex_male)
                genderIconView.setImageResource(R.drawable.ic_user_male)
            } else {
                genderTextView.setText(R.string.user_sex_female)
                genderIconView.setImageResource(R.drawable.ic_user_female)
            }
        } else {
            genderLayout.visibility = View.GONE
        }
        // Age is shown only when it is positive.
        if (userInfo.age > 0) {
            ageView.visibility = View.VISIBLE
            ageView.text = "${userInfo.age}"
        } else {
            ageView.visibility = View.GONE
        }

        if (userInfo.constellation.isNullOrEmpty()) {
            constellationView.visibility = View.GONE
        } else {
            constellationView.visibility = View.VISIBLE
            constellationView.text = userInfo.constellation
        }
        // Each count is drawn as a styled number, a space, then its label. The follow and fans
        // views open the relation list with "关注" and "粉丝" respectively.
        followCountView.text =
            TextUtils.concat(getSpannableString(userInfo.followCount), " ", getString(R.string.text_subscribe))
        followCountView.setOnClickListener {
            gotoUserRelationListActivity("关注")
        }

        fansCountView.text =
            TextUtils.concat(getSpannableString(userInfo.fansCount), " ", getString(R.string.fans_text))
        fansCountView.setOnClickListener {
            gotoUserRelationListActivity("粉丝")
        }

        likeCountView.text =
            TextUtils.concat(getSpannableString(userInfo.likeCount), " ", getString(R.string.get_thumbs_up))
        likeCountView.setOnClickListener {
            // The dialog receives "home" for the owner and "guesthome" for others; nothing opens
            // while no context is attached.
            context?.let { it1 ->
                val pageName = if (isSelf()) "home" else "guesthome"
                LikeCountDialog(it1, userInfo, pageName).show()
            }

        }
    }


    /**
     * Truncates by width, not length: characters that match the range cost 2 and others cost 1,
     * within a budget of 20. Copying stops at the first character that would pass 20. For example,
     * "abc" followed by nine matching characters keeps "abc" and eight of them (3+16=19; the next
     * would make 21).
     */
    private fun getSplitNickName(name: String?): String {
        if (name == null) return ""
        val pattern = "[\u0391-\uFFE5]".toRegex()
        val stringBuilder = StringBuilder()
        var count = 0
        for (index in name.indices) {
            val cha = name.substring(index, index + 1)
            count += if (pattern.containsMatchIn(cha)) {
                2
            } else {
                1
            }
            if (count > 20) {
                break
            }
            stringBuilder.append(cha)
        }
        return stringBuilder.toString()
    }

    /**
     * Formats the count with CountFormatter and spans the whole text in white, in the bundled
     * asset typeface, at 19dp. The typeface is loaded from assets on every call, and
     * requireContext throws if the fragment is detached.
     */
    fun getSpannableString(num: Long): SpannableString {
        val colorSpan = ForegroundColorSpan(Color.WHITE)

        val typefaceSpan = QMUICustomTypefaceSpan(
            "",
            Typeface.createFromAsset(requireContext().assets, "fonts/Mitype2018-100.otf")
        )
        val sizeSpan = AbsoluteSizeSpan(ScreenUtils.dpToPx(19f))
        return SpannableString(CountFormatter.formatCount(num)).apply {
            setSpan(colorSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(typefaceSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(sizeSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Acts only when the view is set up and both list fragments have been recorded; otherwise the
     * call is ignored.
     */
    open fun resetVideoListPage(reload: Boolean) {
        if (hasInit && isChildFragmentInitialized()) {
            mineFeedListFragment!!.resetPage(mUserInfo, reload)
            favoriteFeedListFragment!!.resetPage(mUserInfo, reload)
        }
    }


    /**
     * When no account is signed in and userId is null, this compares null with null and returns
     * true.
     */
    fun isSelf() = userId == AccountProvider.getAccount()?.user?.userId

    private fun isChildFragmentInitialized(): Boolean {
        return mineFeedListFragment != null && favoriteFeedListFragment != null
    }

    /**
     * Open hook; by default, a failed load resets both list pages and asks them to reload.
     */
    open fun onRequestError() {
        resetVideoListPage(true)
    }

    /**
     * Cleared before the view is torn down, so resetVideoListPage ignores calls made after the
     * view is gone.
     */
    override fun onDestroyView() {
        hasInit = false
        super.onDestroyView()
    }





    /**
     * Returns without opening anything until the profile has loaded and an activity is attached;
     * the type string and this page's path are passed on.
     */
    private fun gotoUserRelationListActivity(type: String) {
        if (mUserInfo == null || activity == null) return
        UserRelationListActivity.start(requireActivity(), mUserInfo!!, type, getPath())
    }

    private fun getRepository(): UserHomeRepository = homeRepository

    /**
     * Redraws the follow count in the same format as renderUserInfo, without touching the click
     * handler.
     */
    fun updateFollowCountView(followCount: Long) {
        followCountView.text = TextUtils.concat(
            getSpannableString(followCount), " ",
            getString(R.string.text_subscribe)
        )
    }

    fun updateFansCountView(fansCount: Long) {
        fansCountView.text = TextUtils.concat(
            getSpannableString(fansCount), " ",
            getString(R.string.fans_text)
        )
    }

    fun updateLikeCountView(likeCount: Long) {
        likeCountView.text = TextUtils.concat(
            getSpannableString(likeCount), " ",
            getString(R.string.get_thumbs_up)
        )
    }

    /**
     * The pool is created on the first call, and later calls return the same instance.
     */
    fun getRecycledViewPool(): RecyclerView.RecycledViewPool {
        if (recycledViewPool == null) {
            recycledViewPool = RecyclerView.RecycledViewPool()
        }
        return recycledViewPool!!
    }



    /**
     * Shows favoriteCount minus the deleted count after the favorite tab title. When nothing was
     * deleted, the bare title is shown even if favorites remain. Does nothing while videoHome is
     * null.
     */
    private fun updateFavorCount(deletedVideosCount: Int) {
        if (videoHome != null) {
            updateTabText(
                favoriteIndex,
                if (deletedVideosCount > 0) "${pagerAdapter.getPageTitle(
                    favoriteIndex
                )} ${CountFormatter.formatCount(((videoHome?.favoriteCount ?: 0) - deletedVideosCount).toLong())}" else "${pagerAdapter.getPageTitle(
                    favoriteIndex
                )}"
            )

        }
    }

    /**
     * Empty hook, called after a favorite sync finishes and the counts have been adjusted.
     */
    open fun onInvalidVideoCleared() {

    }
}
