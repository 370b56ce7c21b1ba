package com.mivetia.android.biz.feed.community

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.xiaomi.bn.videoplayer.listener.PlayerListener
import com.mivetia.android.biz.feed.FeedResources
import com.mivetia.android.biz.feed.community.player.VideoAutoPlayController
import com.mivetia.android.biz.feed.community.vo.CommunityHeaderViewObject
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.feed.statistics.FeedExposureTracker
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.controller.VideoCacheManager
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.info_stream_architecutre.InfoStreamPresenter
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.materialrefresh.RefreshListener
import com.mivetia.android.core.ui.materialrefresh.v2.RefreshLayoutParamBuilder
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.ui.widget.FollowButton

class CommunityFragment : InfoStreamFragmentBase() {
    companion object {
        private const val PARAMS_GROUP_ABBREV = "group_abbrev"
    }

    private var mPageCellPlayDetector: VideoAutoPlayController? = null
    private var pauseManualNum: Int = 0

    private var playManualNum: Int = 0

    private var playerViewController: PlayerViewController? = null

    private var groupId: String? = null

    private var communityHeaderViewObject: CommunityHeaderViewObject? = null
    private var communityGroupModel: CommunityGroupModel? = null

    private var titleBar: ConstraintLayout? = null
    private var titleBarBackIv: AppCompatImageView? = null
    private var titleBarGroupAvatarIv: CircleImageView? = null
    private var titleBarGroupNameTv: AppCompatTextView? = null
    private var titleBarGroupDescTv: AppCompatTextView? = null
    private var titleBarJoinGroupButton: FollowButton? = null

    private var isActionBarVisible = false

    private var listDotHandler: ExposureListener? = null
    private var entryFromStockId: String? = null
    private var groupAbbrev: String? = null

    private fun parseArguments() {
        // The entrance document id is read from the "doc_id" argument; any missing argument leaves
        // its field null.
        entryFromStockId = arguments?.getString("doc_id")

        groupId = arguments?.getString("group_id")

        groupAbbrev = arguments?.getString(PARAMS_GROUP_ABBREV)
    }

    private fun initView(view: View) {
        // The status bar placeholder is resized to the device status bar height so content starts
        // below it.
        val statusBar = requireView().findViewById<View>(FeedResources.FeedResourceIds.status_bar)
        val lp = statusBar.layoutParams
        lp.height = StatusBarUtils.statusBarHeight()
        requireView().findViewById<View>(FeedResources.FeedResourceIds.status_bar).layoutParams = lp

        titleBar = view.findViewById(FeedResources.FeedResourceIds.title_bar)
        titleBarBackIv = view.findViewById<AppCompatImageView>(FeedResources.FeedResourceIds.title_bar_back_iv)?.apply {
            setOnClickListener {
                activity?.onBackPressed()
            }
        }
        titleBarGroupAvatarIv = view.findViewById(FeedResources.FeedResourceIds.title_bar_group_avatar_iv)
        titleBarGroupNameTv = view.findViewById(FeedResources.FeedResourceIds.title_bar_group_name_tv)
        titleBarGroupDescTv = view.findViewById(FeedResources.FeedResourceIds.title_bar_group_desc_tv)
        titleBarJoinGroupButton = view.findViewById(FeedResources.FeedResourceIds.title_bar_join_group_button)
        // Posted so the end position is measured after the title bar has been laid out.
        titleBar?.apply {
            post {
                measureEndPosition()
            }
        }
        isActionBarVisible = true
        // State 1 means the user has joined, 0 otherwise; a missing group model reads as not
        // joined.
        titleBarJoinGroupButton?.setState(if (communityGroupModel?.currentUserJoin == true) 1 else 0)
        titleBarJoinGroupButton?.setOnClickListener {
            if (ThrottleUtils.isThrottled()) return@setOnClickListener
            // not logged in yet: the join happens in the callback after login
            if (!checkAndLogin {
                        onJoinGroupBtnClicked(requireContext(), communityGroupModel?.currentUserJoin == true)
                    }) return@setOnClickListener
            onJoinGroupBtnClicked(requireContext(), communityGroupModel?.currentUserJoin == true)
        }
        // The bar starts hidden although the flag was set true just above, so setActionBarVisible
        // sees a change from visible to hidden.
        setActionBarVisible(false)

        commonRecyclerLayout = view.findViewById(FeedResources.FeedResourceIds.recycler_layout)
        commonRecyclerLayout.commonRecyclerView.isVerticalScrollBarEnabled = true
        commonRecyclerLayout.commonRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        commonRecyclerLayout.commonRecyclerView.setHasFixedSize(true)
        commonRecyclerLayout.setRefreshLayoutParam(
                RefreshLayoutParamBuilder()
                        .setEnablePull(true)
                        .setEnableLoadMore(false)
                        .setProgressOffset(48)
                        .setColors(resources.getIntArray(FeedResources.ArrayRes.material_colors))
        )
        commonRecyclerLayout.setRefreshListener(object : RefreshListener() {
            override fun onRefreshStart() {
                super.onRefreshStart()
                communityHeaderViewObject?.playEntranceAnimation()
            }

            override fun onPullProgress(headPullProgress: Float) {
                super.onPullProgress(headPullProgress)
                // A negative pull progress resets the scale to 0; otherwise the background grows
                // by a fifth of the progress, e.g. progress 0.5 gives 0.1.
                if (headPullProgress >= 0) {
                    communityHeaderViewObject?.setBackgroundScale(headPullProgress * 0.2f)
                } else {
                    communityHeaderViewObject?.setBackgroundScale(0f)
                }
            }
        })
        commonRecyclerLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                onScrolled()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // On scroll idle, a false result from addViewObject for the header shows the
                // action bar and an opaque status bar, then returns before the video cache is told
                // about the selected item. Without a header object the method also returns early,
                // so cache selection only runs when a header exists and was added.
                if (newState == 0) {
                    communityHeaderViewObject?.let {
                        if (!commonRecyclerLayout.addViewObject(it)) {
                            setActionBarVisible(true)
                            setStatusBarTransparent(false)
                            return
                        }
                    } ?: return
                }

                // Idle selects the current position for caching; any other scroll state deselects
                // it, so dragging or settling always releases the item.
                if (newState == 0) {
                    VideoCacheManager.onItemSelected(currentPosition, false)
                } else {
                    VideoCacheManager.onItemDeselected(currentPosition, false)
                }
            }
        })
        initCommonRecyclerLayout(commonRecyclerLayout)
        // This second listener is set after initCommonRecyclerLayout; if setRefreshListener
        // replaces rather than adds, the earlier one driving the header animation and scale no
        // longer receives callbacks.
        commonRecyclerLayout.setRefreshListener(object : RefreshListener() {
            override fun onRefresh() {
                refresh()
            }
        })

        commonRecyclerLayout.setLoadingDesc("正在刷新")
        commonRecyclerLayout.footerView.setTextColor(Color.parseColor("#FFc1c1c1"))
        commonRecyclerLayout.footerView.setFullText(getString(FeedResources.StringRes.community_no_more))

        playerViewController = PlayerViewController(requireContext(), lifecycle)
        playerViewController?.addListener(simplePlayerListener)
    }

    private fun initLogic() {
        // Auto-play resets both manual pause and play counters before starting the chosen
        // position.
        mPageCellPlayDetector = VideoAutoPlayController(this, commonRecyclerLayout.commonRecyclerView) { position ->
            pauseManualNum = 0
            playManualNum = 0
            startPlay(position)
        }

        initEventHandler()
        trackExposeGroup()

        // The tracker needs the recycler view, so it is created after initView has set
        // commonRecyclerLayout.
        listDotHandler = FeedExposureTracker(
            recyclerView = commonRecyclerLayout.commonRecyclerView,
            entranceDocId = entryFromStockId,
            entranceGroupAbbrev = groupAbbrev,
            path = path,
            fromPath = fromPath
        )
    }

    private fun insertHeaderOrEmptyOnLoadData(presenter: InfoStreamPresenter, pair: Pair<Int, Pair<String?, MutableList<ViewObject<RecyclerView.ViewHolder>>?>?>): Pair<Int, Pair<String?, MutableList<ViewObject<RecyclerView.ViewHolder>>?>?> {
        // When the loaded pair carries no list, the header and empty item go into a fresh list
        // that is not attached to the returned pair, so the caller only sees the pair unchanged.
        val objList = pair.second?.second ?: mutableListOf()
        val isEmpty = objList.isEmpty()
        insertHeaderOnLoadData(presenter, objList)
        // for empty info stream
        if (isEmpty) {
            // The empty placeholder is appended after the header insert, so on an empty load it
            // sits below the header rather than replacing it; isEmpty is read before the insert so
            // the header alone does not count as content.
            objList.add(createEmptyVo() as ViewObject<RecyclerView.ViewHolder>)
        }
        return pair
    }

    private val simplePlayerListener = object : PlayerListener() {
    }

}
