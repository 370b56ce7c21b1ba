/*
 * Hosts three child screens (video flow, message, mine) under a bottom tab bar and switches among
 * them. onViewCreated reads the "tab", "ref" and "refTitle" arguments, registers the three entries
 * with a FragmentSwitcher keyed by tags "0", "1" and "2", then wires the tab bar, event
 * subscriptions and a login-status consumer. Every later tab change goes through switchTab, which
 * reports timing measured from currentTime, shows the child whose tag equals the position, toggles
 * the progress container, recolours the bar and queues that tab's dialogs. Tabs 1 and 2 need a
 * logged-in account, and logging out forces tab 0.
 */
package com.mivetia.android

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import autodispose2.AutoDispose
import com.google.gson.JsonObject
import com.xiaomi.bn.utils.coreutils.JsonUtils
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.biz.dialog.DialogSequence
import com.mivetia.android.biz.feed.video.fragment.VideoFlowFragment
import com.mivetia.android.biz.login.LoginManager
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.msg.MessageFragment
import com.mivetia.android.biz.state.ColdStartState
import com.mivetia.android.biz.userinfo.fragment.MineFragment
import com.mivetia.android.core.event.FlagEvent
import com.mivetia.android.core.event.MessageContentEvent
import com.mivetia.android.core.event.PlaceholderEvent
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.bottomlayout.BottomItem
import com.mivetia.android.core.ui.bottomlayout.BottomItemListener
import com.mivetia.android.core.ui.bottomlayout.BottomTabLayout
import com.mivetia.android.core.ui.fragment.BaseFragment
import com.mivetia.android.core.ui.fragment.FragmentEntry
import com.mivetia.android.core.ui.fragment.FragmentSwitcher
import com.mivetia.android.core.utils.DebugUtils
import com.mivetia.android.core.utils.DeviceModeUtils
import com.mivetia.android.core.utils.TestEnvUtils
import com.mivetia.android.mediator.DotExposureReporter
import com.mivetia.android.mediator.NotificationMediator
import com.sankuai.waimai.router.Router
import io.reactivex.rxjava3.functions.Consumer

class MainFragment: BaseFragment() {
    /**
     * Tab position picked by initParams from the "tab" argument; only initView reads it, to set
     * the starting tab, ColdStartState and dialogs.
     */
    private var index = 0

    /**
     * Created in initView and null before that, which is why every call goes through ?.
     */
    private var mFragmentHandler: FragmentSwitcher? = null

    /**
     * Makes setProgressContainer hand the containers to the video-flow child at most once.
     */
    private var isProgressContainerSet = false

    /**
     * Holds the subscriptions made in initLogic until onDestroy releases them all.
     */
    private val mEventHandler = EventSubscriber()

    /**
     * These three views are looked up through requireView() on every access, so they throw while
     * no view exists; switchTab checks view first for this reason.
     */
    private val bottom_tab_layout: BottomTabLayout get() = requireView().findViewById(R.id.bottom_tab_layout)

    private val cl_main_container: ConstraintLayout get() = requireView().findViewById(R.id.cl_main_container)

    private val fl_progress_container: ViewGroup get() = requireView().findViewById(R.id.fl_progress_container)

    companion object{
        // Tags double as tab positions: switchTab shows position.toString(), so "0" must stay
        // video flow, "1" message and "2" mine.
        private const val TAG_FRAGMENT_VIDEO_FLOW = "0"

        private const val TAG_FRAGMENT_MESSAGE = "1"

        private const val TAG_FRAGMENT_MINE = "2"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    override fun getPath(): String {
        return "global"
    }

    /**
     * Tag of the child shown first; initParams sets it before initView reads it.
     */
    private var fragmentTag = TAG_FRAGMENT_VIDEO_FLOW

    private var ref: String = ""
    private var refTitle: String = ""

    /**
     * Order matters: initParams must set fragmentTag and index before initView uses them, and
     * initView builds mFragmentHandler and the tab bar before initLogic subscribes.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initParams()
        initView()
        initLogic()
        showTestEnv()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads message counts on every resume so the message tab dot reflects changes made
        // elsewhere.
        checkMessageCountState()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            // On becoming visible, a logged-out user on tab 1 or 2 is sent back to tab 0, and the
            // duration clock restarts.
            checkLogout()
            currentTime = System.currentTimeMillis()
        }
    }

    override fun getFragmentTitle(): String {
        // On tab 0 the title comes from the visible child if it is a VideoFlowFragment, else the
        // tag "0"; the other tabs return their tags.
        return when (bottom_tab_layout.currentTab) {
            0 -> {
                (mFragmentHandler?.getVisibleFragment() as? VideoFlowFragment)?.getFragmentTitle()
                    ?: TAG_FRAGMENT_VIDEO_FLOW
            }
            1 -> {
                TAG_FRAGMENT_MESSAGE
            }
            else -> {
                TAG_FRAGMENT_MINE
            }
        }
    }

    override fun getFragmentTrackEx(): String {
        val pageSource = when (bottom_tab_layout.currentTab) {
            0 -> "main"
            1 -> "message"
            else -> "home"
        }
        return JsonObject().apply {
            addProperty("tab_source", pageSource)
            // Duration here is whole seconds, for example 4500 ms elapsed gives 4, whereas
            // getViewNavTrackMap and switchTab report milliseconds.
            addProperty("duration", (System.currentTimeMillis() - currentTime) / 1000)
        }.toString()
    }

    /**
     * Same tab_source mapping as getFragmentTrackEx, but duration is raw milliseconds since
     * currentTime.
     */
    fun getViewNavTrackMap(): Map<String, Any> {
        val pageSource = when (bottom_tab_layout.currentTab) {
            0 -> "main"
            1 -> "message"
            else -> "home"
        }
        return mapOf(
            "tab_source" to pageSource,
            "duration" to (System.currentTimeMillis() - currentTime)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the event subscriptions and the login consumer so neither calls back into this
        // destroyed fragment; clearLoginListener also clears listeners held by LoginManager.
        mEventHandler.unsubscribeAll()
        LoginManager.getInstance().removeStatusConsumer(loginConsumer)
        LoginManager.getInstance().clearLoginListener()
    }

    private fun initParams() {
        // Missing arguments or keys fall back to empty strings.
        ref = arguments?.getString("ref") ?: ""
        refTitle = arguments?.getString("refTitle") ?: ""
        // A missing or unknown "tab" value falls back to the video-flow tab, like "mainTab"; for
        // example "mineTab" gives tag "2" and index 2.
        when (arguments?.getString("tab") ?: "mainTab") {
            "mainTab" -> {
                fragmentTag = TAG_FRAGMENT_VIDEO_FLOW
                index = 0
            }
            "messageTab" -> {
                fragmentTag = TAG_FRAGMENT_MESSAGE
                index = 1
            }
            "mineTab" -> {
                fragmentTag = TAG_FRAGMENT_MINE
                index = 2
            }
            else -> {
                fragmentTag = TAG_FRAGMENT_VIDEO_FLOW
                index = 0
            }
        }
    }

    private fun initView() {
        // childFragmentManager keeps the tab children nested inside this fragment.
        mFragmentHandler = FragmentSwitcher(childFragmentManager)

        // The video-flow child receives this fragment's own arguments, so launch extras reach it;
        // the message child gets an empty bundle.
        val defaultFragmentArgs = arguments ?: Bundle.EMPTY

        val args = listOf<FragmentEntry>(
            FragmentEntry(TAG_FRAGMENT_VIDEO_FLOW, VideoFlowFragment::class.java, R.id.content_layout, defaultFragmentArgs, VideoFlowNoOpAction),
            FragmentEntry(TAG_FRAGMENT_MESSAGE, MessageFragment::class.java, R.id.content_layout, Bundle.EMPTY, MessageNoOpAction),
            FragmentEntry(
                TAG_FRAGMENT_MINE,
                MineFragment::class.java,
                R.id.content_layout,
                Bundle().apply {
                    // The mine child always gets these fixed values, whatever the launch
                    // arguments.
                    putBoolean("from_user", false)
                    putInt("home_source", 0)
                },
                MineNoOpAction
            )
        )

        for (arg in args){
            mFragmentHandler?.register(arg)
        }

        // Shows the starting child before the tab bar is built; every show call here passes false.
        mFragmentHandler?.show(fragmentTag, false)

        // Item order must match tab positions 0, 1, 2 and the child tags.
        val bottomItemList = arrayListOf<BottomItem>()
        bottomItemList.add(
            BottomItem(
                getString(R.string.bottom_bar_title_main),
                R.drawable.icon_main_selected,
                R.drawable.icon_main_unselected
            ).apply {
                isSelected = true
            }
        )
        bottomItemList.add(
            BottomItem(
                getString(R.string.bottom_bar_title_message),
                R.drawable.icon_msg_selected,
                R.drawable.icon_msg_unselected
            )
        )
        bottomItemList.add(
            BottomItem(
                getString(R.string.bottom_bar_title_mine),
                R.drawable.icon_mine_selected,
                R.drawable.icon_mine_unselected
            )
        )
        bottom_tab_layout.setTabData(bottomItemList)
        bottom_tab_layout.setOnTabSelectListener(object : BottomItemListener {

            override fun onItemSelected(i: Int) {
                // For tabs 1 and 2 a logged-out user gets the login flow with page "message_page"
                // or "me_page"; the immediate switch is skipped and the callback calls
                // switchTab(i), whatever Boolean it receives.
                if (i == 1 || i == 2) {
                    if (!checkAndLogin(if (i == 1) "message_page" else "me_page") { switchTab(i) }) return
                }

                // Tab 0, or a logged-in user, switches at once.
                switchTab(i)
            }

            override fun onItemReselected(i: Int) {
                // Reselecting refreshes only when the visible child is a VideoFlowFragment; only
                // then is the tab icon refreshed too.
                if (refresh()) {
                    bottom_tab_layout.refreshTab(i)
                }
            }
        })
        bottom_tab_layout.setRefreshIcon(R.drawable.icon_refresh)
        bottom_tab_layout.currentTab = index
        // Hands the containers to the video-flow child at start, whatever the starting tab.
        setProgressContainer()
        // Starts the clock that the tracking durations measure from.
        currentTime = System.currentTimeMillis()
        adaptViewSize()

        // Records the starting tab in shared ColdStartState.count; switchTab updates it on every
        // change.
        ColdStartState.count = index
        checkDialog(index)

        // ref is passed as the extra, so a "push" ref on the message tab reports a dot exposure
        // with refTitle as the trace id.
        dotExposeEvent(index, ref, refTitle)
    }


    private fun adaptViewSize(){
        // Width divided by height; for example 1080 by 2400 gives 0.45.
        val toDouble =
            ScreenUtils.getScreenWidth().toDouble() / ScreenUtils.getScreenHeight()
        val isIpad = (toDouble.compareTo(0.5625f) < 0)

        // The bar is transparent only on tab 0 when the ratio is at least 0.5625: 1080 by 1920
        // gives exactly 0.5625, so transparent there, while 0.45 gives theme_black even on tab 0.
        val backColor = if (bottom_tab_layout.currentTab == 0 && isIpad.not()) {
            ContextCompat.getColor(requireContext(), R.color.transparent)
        } else {
            ContextCompat.getColor(requireContext(), R.color.theme_black)
        }
        bottom_tab_layout.setBackgroundColor(backColor)


    }

    private fun initLogic() {
        // Any PlaceholderEvent hides the bar's refresh icon.
        mEventHandler.subscribe(object : Consumer<PlaceholderEvent> {
            override fun accept(event: PlaceholderEvent) {
                bottom_tab_layout.hideRefreshIcon()
            }
        }, 4)
        mEventHandler.subscribe(object : Consumer<MessageContentEvent> {
            override fun accept(event: MessageContentEvent) {
                // Bad or missing JSON is caught and logged, leaving the dot as it was.
                try {
                    val jsonObject = JsonUtils.fromJson(
                        event.messageCntJson,
                        JsonObject::class.java
                    )
                    // Missing keys count as 0.
                    val addCount = jsonObject.get("addCount")?.asInt ?: 0
                    val noticeCount = jsonObject.get("noticeCount")?.asInt ?: 0
                    // show is true only with new additions and no notices, for example addCount 3
                    // and noticeCount 0; otherwise show is false and noticeCount goes as the
                    // count.
                    val showDot = (addCount > 0 && noticeCount == 0)
                    updateTabDot(showDot, noticeCount)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 14)

        // Registered here and removed in onDestroy.
        LoginManager.getInstance().addStatusConsumer(loginConsumer)
    }

    /**
     * A property initialised at construction, so it already exists when initLogic registers it
     * despite appearing later in the class.
     */
    private val loginConsumer = object : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            handleLoginState(t)
        }

        private fun handleLoginState(isLogin: Boolean) {
            // Any login change re-reads the dot; a logout also returns to tab 0.
            checkMessageCountState()
            if (isLogin.not()) {
                switchTab(0)
            }
        }
    }


    /**
     * -1 until initView sets it; reset on every tab switch and whenever the fragment becomes
     * visible.
     */
    private var currentTime: Long = -1

    /**
     * extra and traceId matter only to dotExposeEvent.
     */
    fun switchTab(position: Int, extra: String = "", traceId: String = "") {
        // Login callbacks can arrive after the view is gone, and the view lookups below need a
        // view.
        if (view == null) return

        // Reports time spent on the tab being left, so it must run before currentTab changes;
        // afterwards getSource would name the new tab.
        val pageSource = getSource(bottom_tab_layout.currentTab)
        OneTrackReporter.track("view_nav", mapOf(
            "tab_source" to pageSource,
            "duration" to (System.currentTimeMillis() - currentTime)
        ))
        bottom_tab_layout.currentTab = position
        // Relies on the tags equalling the positions.
        mFragmentHandler?.show(position.toString(), false)
        showProgressContainerOrNot(position == 0)
        adaptViewSize()

        val source = getSource(position)
        OneTrackReporter.track("click_nav_btn", mapOf(
            "tab_source" to source
        ))
        currentTime = System.currentTimeMillis()
        // Posts whether the main tab is now showing.
        FlagEvent(position == 0).post()
        // Runs after currentTab is set, so arriving on tab 1 clears the dot and reloads messages.
        refreshMessageInfoIfNeed()

        ColdStartState.count = position
        checkDialog(position)
        dotExposeEvent(position, extra , traceId)
    }

    private fun getSource(position: Int) = when (position) {
        0 -> "main"
        1 -> "message"
        else -> "home"
    }

    private fun refresh(): Boolean {
        // Returns true only when the visible child is a VideoFlowFragment and has been told to
        // refresh; any other case, including no visible child, returns false.
        mFragmentHandler?.getVisibleFragment()?.let { fragment ->
            if (fragment is VideoFlowFragment) {
              fragment.refresh()
              return true
            }
            return false
        }
        return false
    }

    private fun refreshMessageInfoIfNeed(){
        // Entering the message tab clears its dot and reloads the message child.
        if (bottom_tab_layout.currentTab == 1){
            bottom_tab_layout.showDot(1, false, 0)
            (mFragmentHandler?.findFragment(TAG_FRAGMENT_MESSAGE) as MessageFragment).refresh()
        }
    }

    /**
     * 显示当前Tab对应的dialog
     */
    private fun checkDialog(position: Int) {
        // With no activity no dialogs are shown; the stream keeps only false results, is disposed
        // with lifecycleProvider, and errors are printed.
        activity?.apply {
            dialogQueueHelper.showDialog(this, position)
                .filter(NegatingPredicate)
                .to(AutoDispose.autoDisposable(lifecycleProvider))
                .subscribe(NoOpConsumer, PrintStackTraceFunction)
        }
    }

    private fun setProgressContainer() {
        if (isProgressContainerSet.not()) {
            (mFragmentHandler?.findFragment(TAG_FRAGMENT_VIDEO_FLOW) as? VideoFlowFragment)?.let {
                it.setContainer(cl_main_container, fl_progress_container)
            }
            // Set even when no video-flow child is found, so later calls never retry.
            isProgressContainerSet = true
        }
    }

    /**
     * 仅首页Tab显示进度圈容器
     */
    private fun showProgressContainerOrNot(isMainPlayer: Boolean) {
        // Only tab 0 shows the container, and showing it also runs the one-time setup.
        fl_progress_container.visibility =
            if (isMainPlayer) {
                setProgressContainer()
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun checkLogout() {
        // 未登录态情况下不在首页Tab时切回首页
        val account = AccountProvider.getAccount()
        // A null account counts as logged out.
        if (account == null || !account.isLogin()) {
            if (bottom_tab_layout.currentTab != 0) {
                switchTab(0)
            }
        }
    }

    /**
     * Returns true at once when logged in; otherwise starts login with the consumer and returns
     * false, and with a null account nothing starts.
     */
    private fun checkAndLogin(page: String, consumer: Consumer<Boolean>): Boolean {
        val account = AccountProvider.getAccount()
        if (account != null && account.isLogin()) {
            return true
        }
        AccountProvider.getAccount()?.login(requireActivity(), page, consumer)

        return false
    }

    private fun checkMessageCountState() {
        val account = AccountProvider.getAccount()
        if (account != null && account.isLogin()) {
            // With no registered mediator nothing happens and the dot stays as it was.
            val mediator = Router.getService(NotificationMediator::class.java, "service_message")
            mediator?.checkMessageCountState(object :
                Consumer<Pair<Int, Int>> {
                override fun accept(pair: Pair<Int, Int>) {
                    handleCount(pair)
                }

                private fun handleCount(pair: Pair<Int, Int>) {
                    // Null pair members count as 0, the same rule as the MessageContentEvent
                    // handler.
                    val addCount = pair.first ?: 0
                    val noticeCount = pair.second ?: 0
                    val showDot = (addCount > 0 && noticeCount == 0)
                    updateTabDot(showDot, noticeCount)
                }
            })

        } else {
            // Logged-out users never see the message dot.
            bottom_tab_layout.showDot(1, false, 0)
        }
    }

    private fun updateTabDot(show: Boolean, count: Int) {
        // While tab 1 is showing, its dot stays hidden whatever the counts.
        if (bottom_tab_layout.currentTab != 1) {
            bottom_tab_layout.showDot(1, show, count)
        } else {
            bottom_tab_layout.showDot(1, false, 0)
        }
    }

    private fun showTestEnv() {
        // The label is built only in debug mode or a test environment.
        if (DebugUtils.isDebugMode() || TestEnvUtils.isTestEnv()) {
            var env: String? = null
            // A label is set when the flag-zero check is false or in a test environment, checking
            // isTestFlagThree first, then isPreviewNet.
            if (!TestEnvUtils.isTestFlagZero() || TestEnvUtils.isTestEnv()) {
                env = if (TestEnvUtils.isTestFlagThree()) "QA"
                else if (TestEnvUtils.isPreviewNet()) "TEST"
                else "OFCL"
            }
            if (!DeviceModeUtils.isDefaultMode()) {
                // A non-default device mode adds a line: env "QA" in special mode gives "QA\nF_M",
                // and a null env gives just "F_M".
                env = "${if (env == null) "" else env + "\n"}${if (DeviceModeUtils.isSpecialMode()) "F_M" else "N_M"}"
            }
            // No view is added when neither step produced a label.
            if (TextUtils.isEmpty(env)) return
            val tv = TextView(context)
            tv.text = env
            tv.textSize = 10F
            tv.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.holo_orange_dark))
            tv.setTypeface(tv.typeface, Typeface.BOLD)
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // Pins the label to the bottom-start corner of the main container.
            lp.startToStart = ConstraintSet.PARENT_ID
            lp.bottomToBottom = ConstraintSet.PARENT_ID
            cl_main_container.addView(tv, lp)
        }
    }

    private fun dotExposeEvent(position: Int, extra: String = "", traceId: String = "") {
        // Reports only when landing on tab 1 with extra "push".
        if (position == 1 && TextUtils.equals(extra, "push")) { // 接收到push消息后，定位到消息页面，埋点
            Router.getService(DotExposureReporter::class.java, "service_dot")?.dotMessageExpose("message", traceId)
        }
    }


    /**
     * Created on the first checkDialog call and reused, so one sequence serves every tab switch.
     */
    private val dialogQueueHelper by lazy {
        DialogSequence()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
