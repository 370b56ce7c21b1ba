/*
 * Shows the members of one community group in a paged list and opens a member's profile when one
 * is tapped. onCreate reads the group from the Intent, binds the layout, wires the list's empty,
 * error and paging callbacks, registers how a UserInfo becomes a list item and what its
 * open-profile action does, then observes the ViewModel and asks it for the first page. The
 * ViewModel's members, hasMore, loadMoreState and refreshState streams drive the list contents,
 * the footer and the loading, empty and error views. Page exposure is reported once on creation,
 * and a click is reported each time a profile is opened.
 */
package com.mivetia.android.biz.feed.community

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.community.viewmodel.MemberListViewModel
import com.mivetia.android.biz.feed.community.viewmodel.ViewModelFactory
import com.mivetia.android.biz.feed.community.vo.CommunityViewObjectFactory
import com.mivetia.android.biz.feed.databinding.ActivityCommunityMemberListBinding
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.common_recycler_layout.LoadMoreFooterView
import com.mivetia.android.core.ui.common_recycler_layout.OnLoadMoreListener
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry
import com.mivetia.android.mediator.activity.YYCheckBackActivity

/**
 * 社群成员列表页面Activity
 */
class CommunityMemberListActivity : YYCheckBackActivity() {

    /**
     * Assigned in onCreate by setContentView; any use before that throws because the property is
     * lateinit.
     */
    private lateinit var binding: ActivityCommunityMemberListBinding

    /**
     * Both providers are created in setupProviders, which runs before observeViewModel so that
     * toViewObjects never reads them uninitialized.
     */
    private lateinit var viewObjectProvider: FallbackRegistry
    private lateinit var actionDelegateProvider: LocalActionDispatcher

    /**
     * The empty-string defaults are replaced in readIntentExtras by whatever the Intent holds,
     * which is null when an extra is missing.
     */
    private var groupId: String? = ""
    private var groupAbbrev: String? = ""
    private var fromPath: String? = ""

    /**
     * Created on first access through ViewModelFactory and kept across configuration changes, so a
     * rotated Activity observes the same member data.
     */
    private val viewModel: MemberListViewModel by viewModels(
        factoryProducer = { ViewModelFactory() }
    )

    override fun getLayoutId() =
        R.layout.activity_community_member_list

    /**
     * The order matters: the extras must be read before the first refresh so the request carries
     * the group id, and the providers must exist before observers can turn members into list
     * items.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        com.tencent.matrix.trace.core.AppMethodBeat.i(15746)
        
        super.onCreate(savedInstanceState)

        // 读取Intent参数
        readIntentExtras()

        // Uses the layout from getLayoutId, so the binding and the declared layout cannot differ.
        binding = DataBindingUtil.setContentView(this, layoutId)

        // 设置状态栏
        setupStatusBar()

        // 设置RecyclerLayout
        setupRecyclerLayout()

        // 设置ViewObject和Action的Provider
        setupProviders()

        // 观察ViewModel的数据变化
        observeViewModel()

        // 请求数据
        viewModel.refreshMembers(groupId)

        // 上报曝光埋点
        reportExposeEvent()
        com.tencent.matrix.trace.core.AppMethodBeat.o(15746)
    }

    // 读取Intent参数
    private fun readIntentExtras() {
        com.tencent.matrix.trace.core.AppMethodBeat.i(15747)
        
        // getStringExtra returns null when the key is absent, so groupId can be null when it
        // reaches refreshMembers.
        groupId = intent?.getStringExtra("group_id")
        groupAbbrev = intent?.getStringExtra("group_abbrev")
        fromPath = intent?.getStringExtra("frompath")
        com.tencent.matrix.trace.core.AppMethodBeat.o(15747)
    }

    // 设置状态栏
    private fun setupStatusBar() {
        com.tencent.matrix.trace.core.AppMethodBeat.i(15748)
        StatusBarUtils.setPaddingSmart(binding.actionBar)
        StatusBarUtils.setLightStatusBar(this, false)
        com.tencent.matrix.trace.core.AppMethodBeat.o(15748)
    }

    // 设置RecyclerLayout
    private fun setupRecyclerLayout() {
        com.tencent.matrix.trace.core.AppMethodBeat.i(15749)
        
        // clearData runs first so the list starts with no items before any callbacks are attached.
        binding.listLayout.run {
            // 清理缓存数据
            clearData()

            // 设置空数据视图
            emptyViewStub.setOnInflateListener(RefreshButtonHider)

            // 设置错误视图
            errorViewStub.setOnInflateListener(ErrorSubTipsHider)
            // Tapping the error view repeats the first-page request for the same group.
            setErrorViewClickListener {
                viewModel.refreshMembers(groupId)
            }

            // 设置上拉加载和页脚监听器
            setOnLoadMoreListener(OnLoadMoreListener { curCount, totalCount ->
                viewModel.loadMoreMembers(groupId)
            })
            // Retry after an error and a manual load-more tap both make the same request, and
            // returning true marks each click as handled.
            setFooterListener(object : LoadMoreFooterView.FooterListener {
                override fun onRetryClick(): Boolean {
                    viewModel.loadMoreMembers(groupId)
                    return true
                }

                override fun onLoadMoreClick(): Boolean {
                    viewModel.loadMoreMembers(groupId)
                    return true
                }
            })
        }
        com.tencent.matrix.trace.core.AppMethodBeat.o(15749)
    }

    // 设置ViewObject和Action的Provider
    private fun setupProviders() {
        com.tencent.matrix.trace.core.AppMethodBeat.i(15750)
        actionDelegateProvider = LocalActionDispatcher()
        // Maps the UserInfo class to the factory that builds a member row; a type with no
        // registered factory gives no item.
        viewObjectProvider = FallbackRegistry().apply {
            register(UserInfo::class.java, CommunityViewObjectFactory::createMemberViewObject)
        }
        // Binds the open-detail action id for UserInfo items to openUserHome, so a tap on a member
        // row is routed through actionDelegateProvider to that method.
        actionDelegateProvider.register(
            R.id.vo_action_open_user_info_detail,
            UserInfo::class.java, this::openUserHome
        )
        com.tencent.matrix.trace.core.AppMethodBeat.o(15750)
    }

    // 观察ViewModel的数据变化
    private fun observeViewModel() {
        com.tencent.matrix.trace.core.AppMethodBeat.i(15751)
        
        // Each emission replaces every adapter item with the new list, then redraws it all.
        viewModel.members.observe(this as LifecycleOwner) { members ->
            members.toViewObjects().let {
                binding.listLayout.adapter.run {
                    setObjects(it, false)
                    notifyDataSetChanged()
                }
            }
        }

        // hasMore is set before members: true clears the list, which the members observer then
        // fills with the whole list again; false keeps it and redraws it.
        viewModel.hasMore.observe(this as LifecycleOwner) { refresh ->
            if (refresh)
                binding.listLayout.clearData()
            else
                binding.listLayout.notifyDataSetChanged()
        }

        // Codes 0, 1, 2, 3 and 5 each pick a footer status; any other code, or a missing footer,
        // leaves the footer as it is.
        viewModel.loadMoreState.observe(this) { loadMoreState ->
            binding.listLayout.footerView?.run {
                when (loadMoreState) {
                    0 -> setStatus(LoadMoreFooterView.FooterStatus.loading)
                    1 -> setStatus(LoadMoreFooterView.FooterStatus.error)
                    5 -> setStatus(LoadMoreFooterView.FooterStatus.invisible)
                    3 -> setStatus(LoadMoreFooterView.FooterStatus.full)
                    2 -> setStatus(LoadMoreFooterView.FooterStatus.idle)
                }
            }
        }

        // The state goes to the list layout first; codes 2 and 3 then set the error-tips text to
        // the failure or the empty message, and other codes change no text.
        viewModel.refreshState.observe(this) { state ->
            binding.listLayout.setLoadingState(state)
            when (state) {
                2 -> {
                    findViewById<TextView>(R.id.tv_error_tips).text = getString(R.string.error_member_list_tips)
                }

                3 -> {
                    findViewById<TextView>(R.id.tv_error_tips).text = getString(R.string.empty_member_list_tips)
                }
            }
        }
        com.tencent.matrix.trace.core.AppMethodBeat.o(15751)
    }

    // 将成员数据转换为ViewObject
    private fun List<UserInfo>.toViewObjects(): List<ViewObject<*>> =
        com.tencent.matrix.trace.core.AppMethodBeat.i(15752).run {
            // mapNotNull drops members the registry cannot turn into an item; for example, three
            // members with one unmatched give two rows.
            mapNotNull { member -> viewObjectProvider.create(member, this@CommunityMemberListActivity, actionDelegateProvider) }.also {
                com.tencent.matrix.trace.core.AppMethodBeat.o(15752)
            }
        }

    // 跳转到用户主页
    private fun openUserHome(
        context: Context,
        target: Int,
        member: UserInfo,
        vo: ViewObject<*>
    ) {
        com.tencent.matrix.trace.core.AppMethodBeat.i(15753)
        // The profile route gets the member's id and the whole UserInfo as a Parcelable.
        val request = DefaultUriRequest(context, "/user")
        request.putExtra("userId", member.userId)
        request.putExtra("userInfo", member as Parcelable)
        // Passes this page's own type, group_member_list, as the next page's source, not the
        // frompath this page received.
        request.putExtra("frompath", pageType)
        request.putExtra("source_group", groupAbbrev)
        request.start()

        // The click is reported after the navigation request has been started.
        reportClickEvent()
        com.tencent.matrix.trace.core.AppMethodBeat.o(15753)
    }

    // 上报曝光埋点
    private fun reportExposeEvent() {
        com.tencent.matrix.trace.core.AppMethodBeat.i(15754)
        // The source path and group abbreviation are sent as empty strings when their extras were
        // missing.
        OneTrackReporter.trackPage(
            "expose_group_member_list",
            pageType,
            fromPath.orEmpty(),
            mutableMapOf<String, Any?>().also { map ->
                map["source_group"] = groupAbbrev.orEmpty()
            }
        )
        com.tencent.matrix.trace.core.AppMethodBeat.o(15754)
    }

    // 上报点击埋点
    private fun reportClickEvent() {
        com.tencent.matrix.trace.core.AppMethodBeat.i(15755)
        OneTrackReporter.trackPage(
            "click_group_member_list",
            pageType,
            fromPath.orEmpty(),
            mutableMapOf<String, Any?>().also { map ->
                map["source_group"] = groupAbbrev.orEmpty()
            }
        )
        com.tencent.matrix.trace.core.AppMethodBeat.o(15755)
    }

    private object RefreshButtonHider : ViewStub.OnInflateListener {
        override fun onInflate(stub: ViewStub?, inflated: View?) {
            com.tencent.matrix.trace.core.AppMethodBeat.i(15769)
            // The !! throws if the stub inflates nothing; otherwise the empty view is shown with
            // its refresh button hidden.
            inflated!!.findViewById<View>(R.id.tv_refresh_btn).visibility = View.GONE
            com.tencent.matrix.trace.core.AppMethodBeat.o(15769)
        }
    }

    private object ErrorSubTipsHider : ViewStub.OnInflateListener {
        override fun onInflate(stub: ViewStub?, inflated: View?) {
            com.tencent.matrix.trace.core.AppMethodBeat.i(15771)
            // Hides the secondary error line, leaving only the tips text set by the refreshState
            // observer.
            inflated!!.findViewById<TextView>(R.id.tv_error_sub_tips).visibility = View.GONE
            com.tencent.matrix.trace.core.AppMethodBeat.o(15771)
        }
    }

    /**
     * Used as the page name in both tracking events and as the frompath extra when opening a
     * profile.
     */
    override fun getPageType(): String = "group_member_list"

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        com.tencent.matrix.trace.core.AppMethodBeat.at(this, hasFocus)
    }
}
