package com.mivetia.android.biz.feed.community

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.xiaomi.bn.utils.coreutils.NumberUtils
import com.xiaomi.bn.videoplayer.listener.SimplePlayerListener
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.community.model.CommunityDataSource
import com.mivetia.android.biz.feed.community.player.VideoPlayStateCache
import com.mivetia.android.biz.feed.community.vo.CommunityHeaderViewObject
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.controller.VideoCacheManager
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.info_stream_architecutre.InfoStreamPresenter
import com.mivetia.android.core.ui.common_recycler_layout.ViewPagerLayoutManager
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionDelegateProviderImpl
import com.mivetia.android.core.ui.common_recycler_layout.provider.ViewObjectProviderImpl
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.ui.widget.FollowButton
import com.mivetia.android.core.utils.GlideHelper
import com.mivetia.android.core.utils.NumberFormatUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.math.abs

class CommunityFragment : InfoStreamFragmentBase() {


    private var communityGroupModel: CommunityGroupModel? = null

    private var communityHeaderViewObject: CommunityHeaderViewObject? = null

    private lateinit var eventHandler: EventSubscriber

    private var playerViewController: PlayerViewController? = null

    private var realPlayDuration: Long = 0

    private var mainScope: CoroutineScope = MainScope()

    private var endLocation = IntArray(2)
    private val nameOriginLeftMargin = 0

    private var isActionBarVisible = false
    private var isStatusBarTransparent = false

    private var titleBar: ConstraintLayout? = null
    private var titleBarGroupAvatarIv: CircleImageView? = null
    private var titleBarJoinGroupButton: FollowButton? = null
    private var titleBarGroupNameTv: AppCompatTextView? = null
    private var titleBarGroupDescTv: AppCompatTextView? = null

    private var yMoveRate: Float = 0f

    private val simplePlayerListener = object : SimplePlayerListener() {
    }


    private fun insertHeaderOnLoadData(
        infoStreamPresenter: InfoStreamPresenter,
        list: MutableList<ViewObject<RecyclerView.ViewHolder>>
    ): List<ViewObject<RecyclerView.ViewHolder>> {
        // Assumes the presenter's data source is a CommunityDataSource; any other type throws
        // ClassCastException.
        communityGroupModel = (infoStreamPresenter.dataSource as CommunityDataSource).groupModel
        // The header is always inserted at index 0, using an empty model when the group is still
        // null.
        list.add(0, createHeaderVo(communityGroupModel ?: CommunityGroupModel()) as ViewObject<RecyclerView.ViewHolder>)
        return list
    }

    /**
     * 测量结束位置
     */
    private fun measureEndPosition() {
        // Measured only once, while the location is still unset, and never re-measured afterwards.
        if (isLocationInValid(endLocation)) {
            titleBarGroupNameTv?.getLocationOnScreen(endLocation)
        }
    }

    private fun onScrolled() {
        // The animation needs the header's name view plus the start, end and status bar positions;
        // it does nothing until all of them are measured.
        if (communityHeaderViewObject?.hasNameView() != true) {
            return
        }
        if (isLocationInValid(endLocation)) {
            return
        }
        val statusBarLocation = IntArray(2)
        communityHeaderViewObject!!.fillLocationOnScreen(statusBarLocation)
        if (isLocationInValid(statusBarLocation)) {
            return
        }
        val startLocation = communityHeaderViewObject!!.location
        if (isLocationInValid(startLocation)) {
            return
        }
        val xLength: Int = abs(startLocation[0] - endLocation[0])
        val yLength: Int = abs(startLocation[1] - endLocation[1])
        // Progress of the header name toward the title bar: the distance from the header's start
        // location to the status bar location, divided by the vertical gap between the start and
        // end locations; at 1 or more the header name has reached the title bar.
        yMoveRate = abs(startLocation[1] - statusBarLocation[1]).toFloat() / yLength

        //根据 yMove 计算 对应view 的偏移量和字体大小，并赋值
        if (yMoveRate >= 1) {
            setStatusBarTransparent(false)
            setActionBarVisible(true)
        } else {
            setStatusBarTransparent(true)
            setActionBarVisible(false)
            // Rounded to two decimals so the text sizes below change in steps of 0.01 of the full
            // range instead of on every pixel of scroll.
            yMoveRate = NumberUtils.roundTo(yMoveRate, 2)
            // Name shrinks from 24 to 14 as the rate goes from 0 to 1; e.g. at 0.5 it is 19, and
            // the description goes from 13 to 9, here 11.
            communityHeaderViewObject!!.setNameTextSize(24 - yMoveRate * 10)
            communityHeaderViewObject!!.setDescTextSize(13 - yMoveRate * 4)
            val lp = communityHeaderViewObject!!.nameTextView!!.layoutParams as ConstraintLayout.LayoutParams
            // Left margin grows linearly with progress up to the full horizontal distance between
            // the start and end positions, so the name slides toward the title bar name.
            lp.leftMargin = (nameOriginLeftMargin + xLength * yMoveRate).toInt()
            communityHeaderViewObject!!.nameTextView!!.layoutParams = lp
        }
    }

    private fun setStatusBarTransparent(transparent: Boolean) {
        // Skips the change when the state is unchanged, so repeated scroll callbacks do not reset
        // the color each time.
        if (isStatusBarTransparent == transparent) {
            return
        }
        if (transparent) {
            requireView().findViewById<View>(R.id.status_bar).setBackgroundColor(Color.TRANSPARENT)
        } else {
            requireView().findViewById<View>(R.id.status_bar).setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.theme_black
                )
            )
        }
        isStatusBarTransparent = transparent
    }

    private fun setActionBarVisible(visible: Boolean) {
        // Same guard as for the status bar: the views are only touched when the visibility
        // actually flips.
        if (isActionBarVisible == visible) {
            return
        }
        if (visible) {
            titleBarGroupAvatarIv?.visibility = View.VISIBLE
            titleBarGroupNameTv?.visibility = View.VISIBLE
            titleBarGroupDescTv?.visibility = View.VISIBLE
            titleBarJoinGroupButton?.visibility = View.VISIBLE
            titleBar?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.theme_black))
        } else {
            titleBarGroupAvatarIv?.visibility = View.GONE
            // The name and description are made INVISIBLE rather than GONE so they keep their
            // place in the layout.
            titleBarGroupNameTv?.visibility = View.INVISIBLE
            titleBarGroupDescTv?.visibility = View.INVISIBLE
            titleBarJoinGroupButton?.visibility = View.GONE
            titleBar?.setBackgroundColor(Color.TRANSPARENT)
        }
        isActionBarVisible = visible
    }

    private fun updateTitleBarUI() {
        communityGroupModel?.let { groupModel ->
            GlideHelper.with(requireContext())
                .load(groupModel.groupIcon)
                .a(com.mivetia.android.core.R.drawable.default_avatar)
                .into(titleBarGroupAvatarIv!!)
            titleBarGroupNameTv?.text = getSplitNickName(groupModel.groupName)
            updateViewCountUI()
            titleBarJoinGroupButton?.setState(if (groupModel.currentUserJoin) 1 else 0)

        }
    }

    private fun updateViewCountUI(){
        communityGroupModel?.let { groupModel ->
            titleBarGroupDescTv?.let {
                it.text = String.format(
                    getString(R.string.community_desc),
                    NumberFormatUtils.formatCountShort(groupModel.viewCount),
                    NumberFormatUtils.formatCountShort(groupModel.userCount)
                )
            }
            communityHeaderViewObject?.refreshDescText()
        }
    }


    private fun getSplitNickName(content: String?): String {
        if (content == null) {
            return ""
        }
        // Chars from U+0391 up to U+FFE5 (Greek, CJK, full-width forms) count as 2 and all others
        // as 1; the name is cut before the char that pushes the total past 20, e.g. ten CJK chars
        // fit but an eleventh is dropped.
        val reg = "[\u0391-\uFFE5]"
        var count = 0
        val sb = StringBuilder()
        for (char in content) {
            count += if (char.toString().matches(reg.toRegex())) 2 else 1
            if (count > 20) {
                return sb.toString()
            }
            sb.append(char)
        }
        return sb.toString()
    }

    private fun isLocationInValid(startLocation: IntArray): Boolean {
        // A zero x or y counts as unmeasured, so a view sitting exactly at screen coordinate 0 is
        // also treated as invalid and skips the scroll animation.
        return startLocation.size != 2 || startLocation[0] == 0 || startLocation[1] == 0
    }


    override fun onVisibilityChanged(isVisibleToUser: Boolean) {
        super.onVisibilityChanged(isVisibleToUser)
        if (isVisibleToUser) {
            playerViewController?.pause()
            commonRecyclerLayout.adapter.onVisible()
            playerViewController?.addListener(simplePlayerListener)
            updateVideoUserIfNeeded()
            dotVideoExposureEvent()
            trackVideoValidExpose()
        } else {
            // The duration is reported before it is reset, so each time the page becomes hidden
            // the report covers only that visible period.
            playerViewController?.onPause()
            commonRecyclerLayout.adapter.onInvisible()
            playerViewController?.removeListener(simplePlayerListener)
            dotVideoViewEvent()
            trackVideoPlayDuration()
            realPlayDuration = 0
        }
    }

    override fun onStop() {
        super.onStop()
        VideoCacheManager.cancelCache()
        realPlayDuration = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The scope is cancelled here and not recreated, so coroutines launched on it after the
        // view is rebuilt will not run.
        mainScope.cancel()
        playerViewController?.destroy()
        (commonRecyclerLayout.layoutManager as? ViewPagerLayoutManager)?.setPageListener(null)
        eventHandler.unsubscribeAll()
        VideoPlayStateCache.clearAll()
    }

    private fun createHeaderVo(groupModel: CommunityGroupModel): CommunityHeaderViewObject {
        return CommunityHeaderViewObject(
            requireContext(),
            groupModel,
            presenter.actionDelegateProvider as ActionDelegateProviderImpl,
            presenter.viewObjectProvider as ViewObjectProviderImpl
        ).also {
            // Keeps a reference to the newest header so the scroll and count updates change the
            // one that is on screen.
            this.communityHeaderViewObject = it
        }
    }

}
