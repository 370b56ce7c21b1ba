package com.mivetia.android.biz.feed.community

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.mivetia.android.biz.feed.FeedResources
import com.mivetia.android.biz.feed.community.bean.CommunityVideoItemBean
import com.mivetia.android.biz.feed.community.repository.CommunityFeedRepository
import com.mivetia.android.biz.feed.community.player.VideoAutoPlayController
import com.mivetia.android.biz.feed.community.player.VideoPlayStateCache
import com.mivetia.android.biz.feed.community.vo.CommunityHeaderViewObject
import com.mivetia.android.biz.feed.export.bean.community.CommunityGroupModel
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.core.info_stream_architecutre.BaseInfoStreamPresenter
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.info_stream_architecutre.callback.DefaultCallback
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

class CommunityFragment : InfoStreamFragmentBase() {
    private var communityHeaderViewObject: CommunityHeaderViewObject? = null

    private var communityGroupModel: CommunityGroupModel? = null

    private var entryFromStockId: String? = null

    private var groupId: String? = null

    private var groupAbbrev: String? = null

    private var mPageCellPlayDetector: VideoAutoPlayController? = null

    var currentPosition = 0

    private var currentVideo: CommunityVideoItemBean? = null

    //播放器视图控制器
    private var playerViewController: PlayerViewController? = null

    private var listDotHandler: ExposureListener? = null

    override fun getLayoutId() = FeedResources.LayoutRes.fragment_community

    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        outState.putInt("currentPosition", currentPosition)
        // The cast means CommunityVideoItemBean must implement Parcelable, or saving state throws.
        outState.putParcelable("currentVideo", currentVideo as Parcelable?)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Restored before the presenter loads, so saved position and video override the defaults
        // of 0 and null.
        bundle?.let {
            currentPosition = it.getInt("currentPosition")
            currentVideo = it.getParcelable("currentVideo")
        }
        // Arguments are parsed before initLogic, presumably because groupId and groupAbbrev are
        // read when the repository is built.
        parseArguments()
        initView(view)
        initLogic()
    }

    override fun createPresenter(view: InfoStreamContract.InfoStreamView?): InfoStreamContract.InfoStreamPresenter {
        return object : BaseInfoStreamPresenter(
                view, CommunityFeedRepository(groupId, groupAbbrev),
                DefaultCallback()
        ) {
            override fun onInitSuccess(isRefresh: Boolean) {
                // Passes true whatever isRefresh was, so the first load is always handled as a
                // refresh.
                super.onInitSuccess(true)
                initVo(this)
                initListener()
            }

            override fun onLoadDataSuccess(
                    pair: Pair<Int, Pair<String, List<ViewObject<RecyclerView.ViewHolder>>>>,
                    loadType: InfoStreamContract.LoadType
            ) {
                // Cached play states belong to the old list; they are dropped before any rows,
                // header or not, are handed to the base presenter.
                VideoPlayStateCache.instance.clearAll()

                // Read before the header is inserted, so emptiness reflects only the loaded items.
                val list = pair.second?.second ?: ArrayList()
                val isEmptyList = list.isEmpty()

                super.onLoadDataSuccess(insertHeaderOrEmptyOnLoadData(this, pair), loadType)
                updateTitleBarUI()

                // An empty load leaves no video cell to play in, so the player is released.
                if (isEmptyList) {
                    playerViewController?.release()
                }
            }

            override fun onLoadFinished() {
                super.onLoadFinished()
                val count = view?.viewObjects?.size ?: 0
                // Only the header (and at most one more item) is present: treat as empty
                if (count <= 2) {
                    presenter?.view?.showState(5)

                    setRefreshEnabled(false)
                    showEmpty()
                } else {
                    setRefreshEnabled(true)
                    hideEmpty()
                }
            }
        }
    }

    companion object {
    }

}
