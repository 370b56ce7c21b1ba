/*
 * Shows one user's works or liked videos, opened at a given item, on top of VideoFlowFragment.
 * onCreateView reads the fragment arguments into fields before the base view is built. Those
 * fields then drive the data source, the tracking paths, the follow-guide choice and profile
 * navigation. Own-page checks compare userId with the signed-in account, and "left the opening
 * item" checks compare initPosition with currentPosition. Each method that calls PatchProxy.proxy
 * returns early, using the proxy's value where it returns one, when isSupported.
 */
package com.mivetia.android.biz.feed.video.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.video.activity.VideoListActivity
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.data.MyVideoStreamRepository
import com.mivetia.android.biz.feed.video.follow.HideFollowGuide
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.core.info_stream_architecutre.InfoStreamContract
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.info_stream_architecutre.data.InfoStreamData

class UserVideoFlowFragment : VideoFlowFragment() {

    /**
     * From the "userId" argument; compared with the signed-in account in isMinePage.
     */
    private var userId: String? = null
    /**
     * From "feed_after", passed as-is to MyVideoStreamRepository.
     */
    private var after: String? = null
    /**
     * "my" or "favorite" selects the path strings below; any other value falls back to
     * super.getPath().
     */
    private var feedType: String? = null
    /**
     * From "user_product"; when true, opening a profile always finishes the activity.
     */
    private var mIsUserProduction: Boolean = false

    /**
     * Index the feed opened at; seeds currentPosition and is the scroll target after each load.
     */
    private var initPosition = 0

    /**
     * Doc id of the opening item, compared with the current video in getEntryFromStockId.
     */
    private var initDocId = ""

    /**
     * For example, a guest viewing feedType "favorite" opened at index 5 gets
     * "guesthome-likes-list" while currentPosition is 5 and "guesthome-likes-feed" after scrolling
     * to 6.
     */
    override fun getPath(): String {
        AppMethodBeat.i(16445)
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2491,
                arrayOf<Class<*>?>(), String::class.java)
        if (result.isSupported) {
            val value = result.result as String
            AppMethodBeat.o(16445)
            return value
        }
        val path = when {
            isMinePage() -> when {
                (feedType=="my") && (initPosition==currentPosition) -> "home-works-list"
                (feedType=="my") && (initPosition!=currentPosition) -> "home-works-feed"
                (feedType=="favorite") && (initPosition==currentPosition) -> "home-likes-list"
                (feedType=="favorite") && (initPosition!=currentPosition) -> "home-likes-feed"
                else -> super.getPath()
            }
            else -> {
                when {
                    (feedType=="my") && (initPosition==currentPosition) -> "guesthome-works-list"
                    (feedType=="my") && (initPosition!=currentPosition) -> "guesthome-works-feed"
                    (feedType=="favorite") && (initPosition==currentPosition) -> "guesthome-likes-list"
                    (feedType=="favorite") && (initPosition!=currentPosition) -> "guesthome-likes-feed"
                    else -> super.getPath()
                }
            }
        }
        AppMethodBeat.o(16445)
        return path
    }

    /**
     * At the opening item the result is empty. Elsewhere it is the matching "-list" path, so on
     * the own page with feedType "my", scrolling from index 2 to 3 changes "" to
     * "home-works-list".
     */
    override fun getFromPath(): String {
        AppMethodBeat.i(16446)
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2492,
                arrayOf<Class<*>?>(), String::class.java)
        if (result.isSupported) {
            val value = result.result as String
            AppMethodBeat.o(16446)
            return value
        }
        val fromPath = when {
            isMinePage() -> when {
                ((feedType=="my") && (initPosition==currentPosition)) -> ""
                ((feedType=="my") && (initPosition!=currentPosition)) -> "home-works-list"
                ((feedType=="favorite") && (initPosition==currentPosition)) -> ""
                ((feedType=="favorite") && (initPosition!=currentPosition)) -> "home-likes-list"
                else -> super.getPath()
            }
            else -> {
                when {
                    ((feedType=="my") && (initPosition==currentPosition)) -> ""
                    ((feedType=="my") && (initPosition!=currentPosition)) -> "guesthome-works-list"
                    ((feedType=="favorite") && (initPosition==currentPosition)) -> ""
                    ((feedType=="favorite") && (initPosition!=currentPosition)) -> "guesthome-likes-list"
                    else -> super.getPath()
                }
            }
        }
        AppMethodBeat.o(16446)
        return fromPath
    }

    override fun getPageType(): Int {
        return 2
    }

    /**
     * Returns initDocId while another video is current and "" while the opening one is. A null
     * currentVideo never equals the non-null initDocId, so it also returns initDocId.
     */
    override fun getEntryFromStockId(): String {
        AppMethodBeat.i(16447)
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2493,
                arrayOf<Class<*>?>(), String::class.java)
        if (result.isSupported) {
            val value = result.result as String
            AppMethodBeat.o(16447)
            return value
        } else {
            val currentVideo = currentVideo
            val stockId = if (currentVideo?.docId != initDocId) initDocId else ""
            AppMethodBeat.o(16447)
            return stockId
        }
    }

    /**
     * Only a hosting VideoListActivity is asked to bind its containers, after the base attach.
     */
    override fun onAttach(context: Context) {
        AppMethodBeat.i(16448)
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 2494,
                        arrayOf<Class<*>?>(Context::class.java), Void.TYPE)
                .isSupported) {
            AppMethodBeat.o(16448)
            return
        }
        super.onAttach(context)
        if (context is VideoListActivity) {
            context.bindContainers()
        }
        AppMethodBeat.o(16448)
    }

    /**
     * parseArguments must run before super.onCreateView so the fields and currentPosition hold
     * argument values during base view setup.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(16449)
        val result = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 2495,
                arrayOf<Class<*>?>(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java)
        if (result.isSupported) {
            val value = result.result as View?
            AppMethodBeat.o(16449)
            return value
        } else {
            parseArguments()
            val view = super.onCreateView(inflater, container, savedInstanceState)
            AppMethodBeat.o(16449)
            return view
        }
    }

    /**
     * Builds a new repository from the parsed fields on each call, so it relies on parseArguments
     * having run.
     */
    override fun getDataSource(): DataSource {
        AppMethodBeat.i(16450)
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2496,
                arrayOf<Class<*>?>(), DataSource::class.java)
        val dataSource = if (result.isSupported) {
            result.result as DataSource
        } else {
            MyVideoStreamRepository(userId, feedType, after)
        }
        AppMethodBeat.o(16450)
        return dataSource
    }

    /**
     * Turns off refresh in both the base flag and the recycler layout, then listens for load
     * completion to jump back to the opening item.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppMethodBeat.i(16451)
        if (PatchProxy.proxy(arrayOf<Any?>(view, savedInstanceState), this, changeQuickRedirect, false, 2497,
                        arrayOf<Class<*>?>(View::class.java, Bundle::class.java), Void.TYPE)
                .isSupported) {
            AppMethodBeat.o(16451)
            return
        }
        super.onViewCreated(view, savedInstanceState)
        setPullToRefreshEnable(false)
        commonRecyclerLayout.disableRefresh()
        presenter.addListener(object : InfoStreamContract.Listener {
            override fun onDataLoaded(pair: androidx.core.util.Pair<Int, InfoStreamData<Any>>?, refresh: Boolean, loadType: InfoStreamContract.LoadType?) {

            }

            override fun onLoadComplete() {
                AppMethodBeat.i(16459)
                if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2504,
                                arrayOf<Class<*>?>(), Void.TYPE)
                        .isSupported) {
                    AppMethodBeat.o(16459)
                    return
                }
                // With arguments present, every completed load scrolls to initPosition; without
                // them nothing moves.
                if (arguments != null) {
                    commonRecyclerLayout?.layoutManager?.scrollToPosition(initPosition)
                }
                AppMethodBeat.o(16459)
            }
        })
        AppMethodBeat.o(16451)
    }

    /**
     * Only a guest viewing a works feed gets HideFollowGuide; otherwise followGuideStrategy is not
     * changed here.
     */
    override fun initFollowGuideStrategy() {
        AppMethodBeat.i(16452)
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2498,
                        arrayOf<Class<*>?>(), Void.TYPE)
                .isSupported) {
            AppMethodBeat.o(16452)
            return
        }
        if (!isMinePage() && feedType=="my") {
            followGuideStrategy = HideFollowGuide()
        }
        AppMethodBeat.o(16452)
    }

    /**
     * Opens the author's profile only when the feed is not user production and the author differs
     * from this page's user; otherwise the activity finishes. TextUtils.equals treats two nulls as
     * equal.
     */
    override fun onOpenUserProfile(context: Context, bean: VideoItemBean, position: Int) {
        AppMethodBeat.i(16453)
        if (PatchProxy.proxy(arrayOf<Any?>(context, bean, position), this, changeQuickRedirect, false, 2499,
                        arrayOf<Class<*>?>(Context::class.java, VideoItemBean::class.java, Int::class.javaPrimitiveType), Void.TYPE)
                .isSupported) {
            AppMethodBeat.o(16453)
            return
        }
        if (!mIsUserProduction && !TextUtils.equals(bean.userInfo?.userId, userId)) {
            super.onOpenUserProfile(context, bean, position)
        } else {
            activity?.finish()
        }
        AppMethodBeat.o(16453)
    }

    /**
     * 是否是个人 Home 页面
     */
    private fun isMinePage(): Boolean {
        AppMethodBeat.i(16454)
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2500,
                arrayOf<Class<*>?>(), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            val value = result.result as Boolean
            AppMethodBeat.o(16454)
            return value
        } else {
            // With no account or account user id, the right side is null, so this is true only if
            // userId is also null, which needs missing arguments.
            val isMine = userId == AccountProvider.getAccount()?.user?.userId
            AppMethodBeat.o(16454)
            return isMine
        }
    }

    private fun parseArguments() {
        AppMethodBeat.i(16455)
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 2501,
                        arrayOf<Class<*>?>(), Void.TYPE)
                .isSupported) {
            AppMethodBeat.o(16455)
            return
        }
        // Without arguments every field keeps its default and currentPosition is untouched;
        // missing string keys read as "", a missing index as 0.
        arguments?.let {
            userId = it.getString("userId", "")
            after = it.getString("feed_after", "")
            feedType = it.getString("feed_type", "")
            initPosition = it.getInt("current_index", 0)
            initDocId = it.getString("current_docid", "")
            mIsUserProduction = it.getBoolean("user_product", false)
            // This puts getPath and getFromPath in their opening-item cases until the user
            // scrolls.
            currentPosition = initPosition
        }
        AppMethodBeat.o(16455)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(16458)
        super.onDestroyView()
        AppMethodBeat.o(16458)
    }

    companion object {
        /**
         * Null unless assigned from outside; every PatchProxy.proxy call here, including the
         * listener's, receives it.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
