/*
 * Hosts a three-column grid of a user's video feed and drives its paging against an abstract data
 * source. onCreateView builds the CommonRecyclerLayout and the exposure handler. onViewCreated
 * registers the item factory, the click action and the play-count subscriber, and onDestroyView
 * ends exposure and drops those subscriptions. Subclasses supply getObservable and
 * convertToVoFromRemote: getDetailListInfo replaces the list from them and loadMore appends to it.
 * Both are guarded by the shared isRequest flag and the after cursor, where "-1" or empty means
 * there is no further page.
 */
package com.mivetia.android.biz.userinfo.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import autodispose2.autoDispose

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.sankuai.waimai.router.Router
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import com.mivetia.android.biz.userinfo.cache.VideoDocumentCache
import com.mivetia.android.biz.userinfo.vo.FeedItemViewObject
import com.mivetia.android.biz.userinfo.vo.FeedItemViewObjectFactory
import com.mivetia.android.core.event.TextEvent
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.net.exception.HttpRequestException
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerViewEx
import com.mivetia.android.core.ui.common_recycler_layout.LoadMoreFooterView
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry
import com.mivetia.android.core.ui.fragment.BaseFragment
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.mediator.DotExposureReporter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import com.mivetia.android.core.ui.common_recycler_layout.LoadingStateDelegate

abstract class UserFeedListFragment : BaseFragment(){
    companion object {
        /**
         * Read by every PatchProxy.proxy call in this class; whenever a call reports isSupported,
         * the value it returns is used in place of the method's own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

    }
    /**
     * Created in onCreateView and returned as the fragment's root view, so every member that
     * touches it must run after onCreateView.
     */
    internal lateinit var commonRecyclerLayout: CommonRecyclerLayout
    /**
     * Once onViewCreated registers it, this routes R.id.vo_action_user_feed_enter_flow clicks on
     * VideoDocumentModel items to enterFlow.
     */
    internal lateinit var actionDelegateProvider: LocalActionDispatcher
    /**
     * Given a factory in onViewCreated that turns VideoDocumentModel data into view objects.
     */
    internal lateinit var viewObjectProvider: FallbackRegistry

    /**
     * Paging cursor that is also sent to the flow screen; "-1" stops loadMore, and checkAfter
     * turns an empty value into "-1" as well.
     */
    internal var after: String = ""
    /**
     * 是否请求中
     */
    internal var isRequest: Boolean = false
    /**
     * 用户信息
     */
    internal var mUserInfo: UserInfo? = null
    /**
     * Read by isDataEmpty and enterFlow and emptied by resetData; enterFlow hands this exact list
     * to VideoDocumentCache, so its order decides each item's current_index.
     */
    var videoList: ArrayList<VideoDocumentModel> = arrayListOf()
    /**
     * 界面是否绘制完成
     */
    private var isLayoutComplete: Boolean = false
    /**
     * Built in onCreateView from the "service_dot" DotExposureReporter. It is started after a
     * first page or setData, receives clicked items in enterFlow and is ended in onDestroyView.
     */
    private var dotHandler: ExposureListener?=null
    /**
     * 频道
     */
    private var channel: String? = null
    /**
     * Assigned in initEventHandler from onViewCreated; onDestroyView reads it, so destroying a
     * view before onViewCreated ran would throw UninitializedPropertyAccessException.
     */
    internal lateinit var eventHandler: EventSubscriber


    /**
     * parseArguments runs first so channel is known, then the layout is built and configured
     * before the dispatcher, registry and exposure handler are created; the returned view is the
     * CommonRecyclerLayout itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PatchProxy.proxy(arrayOf(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 4231, arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java), View::class.java).apply {
            if (isSupported) {
                return result as View
            }
        }
        parseArguments()
        commonRecyclerLayout = CommonRecyclerLayout(inflater.context)
        commonRecyclerLayout.setPreload(true)
        commonRecyclerLayout.setPreloadSize(6)
        initRecyclerLayout()
        actionDelegateProvider = LocalActionDispatcher()
        viewObjectProvider = FallbackRegistry()
        // The exposure handler watches this layout and is tagged with path and fromPath.
        val dotReporter = Router.getService(DotExposureReporter::class.java, "service_dot")
        dotHandler = dotReporter.getListDotHandler(commonRecyclerLayout, path, fromPath)
        return commonRecyclerLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PatchProxy.proxy(arrayOf(view, savedInstanceState), this, changeQuickRedirect, false, 4232, arrayOf(View::class.java, Bundle::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        super.onViewCreated(view, savedInstanceState)
        viewObjectProvider.register(VideoDocumentModel::class.java, FeedItemViewObjectFactory::create)
        // Clicks with this action id on a VideoDocumentModel item reach enterFlow with the
        // context, position, model and view object.
        actionDelegateProvider.register(R.id.vo_action_user_feed_enter_flow, VideoDocumentModel::class.java, this::enterFlow)
        initEventHandler()
    }

    override fun onDestroyView() {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4233, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        super.onDestroyView()
        dotHandler?.onExposureEnd()
        // Unsubscribing here stops syncPlayCount from touching the adapter after the view is
        // destroyed.
        eventHandler.unsubscribeAll()
    }

    /**
     * 接收视频播放事件，同步播放量。
     */
    private fun initEventHandler() {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4234, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        // A fresh subscriber is made on each onViewCreated; registerEventHandler then attaches
        // listeners to it, and subclasses that override it may add their own.
        eventHandler = EventSubscriber()
        registerEventHandler()
    }

    open fun registerEventHandler() {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4235, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        // syncPlayCount receives each TextEvent this subscriber delivers.
        eventHandler.subscribe(Consumer(this::syncPlayCount), 10)
    }

    /**
     * Runs from onCreateView before any layout work; a missing arguments bundle leaves channel
     * null, and enterFlow then sends user_product as false.
     */
    open fun parseArguments() {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4236, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        arguments?.let {
            channel = it.getString("page_channel")
        }
    }

    /**
     * Wires the retry, footer and load-more callbacks, turns off pull-to-refresh and starts in the
     * loading state, which stays until a request result, setData or resetPage changes it.
     */
    private fun initRecyclerLayout() {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4237, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        val recyclerView = commonRecyclerLayout.commonRecyclerView
        initRecyclerView(recyclerView)
        // Retrying from the error view requests the first page again and shows the loading state
        // while it runs.
        commonRecyclerLayout.setErrorViewClickListener(View.OnClickListener {
            refreshPage()
            commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_LOADING)
        })
        commonRecyclerLayout.setFooterListener(footerClickListener)
        // Scrolling near the end calls loadMore, which ignores the call while a request runs or
        // when after is "-1".
        commonRecyclerLayout.setOnLoadMoreListener { _, _ -> loadMore() }
        commonRecyclerLayout.setPreload(true)
        commonRecyclerLayout.disableRefresh()
        commonRecyclerLayout.commonRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        commonRecyclerLayout.clearData()
        commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_LOADING)
        commonRecyclerLayout.footerView.setFullText(getString(R.string.footer_full_text))

        // Both stubs and the loading layout are stretched to fill the parent so the placeholder
        // covers the list area; on inflation the stub loses its gravity and the inner layout is
        // placed by a computed top margin.
        commonRecyclerLayout.emptyViewStub.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        commonRecyclerLayout.emptyViewStub.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        commonRecyclerLayout.emptyViewStub.setOnInflateListener { viewStub, inflated ->
            initStubLayoutParams(viewStub)
            val emptyLayout = inflated.findViewById<View>(R.id.empty_layout)
            initInflatedLayoutParams(emptyLayout)
        }

        commonRecyclerLayout.errorViewStub.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        commonRecyclerLayout.errorViewStub.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        commonRecyclerLayout.errorViewStub.setOnInflateListener { viewStub, inflated ->
            initStubLayoutParams(viewStub)
            val errorLayout = inflated.findViewById<View>(R.id.error_layout)
            initInflatedLayoutParams(errorLayout)
        }
        commonRecyclerLayout.loadingLayout.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        commonRecyclerLayout.loadingLayout.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun initStubLayoutParams(viewStub: ViewStub) {
        PatchProxy.proxy(arrayOf(viewStub), this, changeQuickRedirect, false, 4238, arrayOf(ViewStub::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        // The cast throws ClassCastException unless the stub sits in a FrameLayout; clearing
        // gravity leaves the inflated layout's top margin to decide its position.
        val layoutParams = viewStub.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.NO_GRAVITY
        viewStub.layoutParams = layoutParams
    }

    private fun initInflatedLayoutParams(view: View) {
        PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 4239, arrayOf(View::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.NO_GRAVITY
        // post defers the margin until after layout, because view.height is still 0 before the
        // view is measured.
        view.post {
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4262, arrayOf(), Void.TYPE).apply {
                if (isSupported) {
                    return@post
                }
            }
            // Centres the placeholder in the screen height left after 369dp. For a 2000px screen,
            // 369dp giving 1107px and a 300px view, the margin is (2000 - 1107 - 300) / 2 = 296px;
            // a view taller than the remainder gets a negative margin.
            layoutParams.topMargin = (ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(369f) - view.height) / 2
            view.layoutParams = layoutParams
        }

    }

    /**
     * 初始化ColumnNum相关recyclermaManager和pool
     */
    open fun initRecyclerView(recyclerView: CommonRecyclerViewEx) {
        PatchProxy.proxy(arrayOf(recyclerView), this, changeQuickRedirect, false, 4240, arrayOf(CommonRecyclerViewEx::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        recyclerView.setColumnNum(3)
        recyclerView.setLayoutType(0)
        recyclerView.setHasFixedSize(true)
        // The cast throws if the layout manager is not a GridLayoutManager; recycling children on
        // detach returns their views to the pool, which matters when the pool is shared below.
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        layoutManager.recycleChildrenOnDetach = true
        recyclerView.setItemViewCacheSize(3)
        // When nested in a BaseUserFragment, item views come from the parent's pool, so lists
        // under the same parent can reuse them if it hands out one pool.
        if ((parentFragment is BaseUserFragment) ) {
            recyclerView.setRecycledViewPool((parentFragment as BaseUserFragment).getRecycledViewPool())
        }
    }


    /**
     * 我的页面
     */
    internal fun isMinePage(): Boolean {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4241, arrayOf(), Boolean::class.javaPrimitiveType).apply {
            if (isSupported) {
                return result as Boolean
            }
        }
        // User ids are compared with null-safe access, so with no user info and no signed-in
        // account both sides are null and the result is true.
        return mUserInfo?.userId == AccountProvider.getAccount()?.user?.userId
    }

    /**
     * 网络请求回调
     */
    abstract fun convertToVoFromRemote(result: Any, isLoadMore: Boolean): List<ViewObject<*>>

    /**
     * 网络请求
     */
    abstract fun getObservable(): Observable<*>

    /**
     * String resource shown in tv_error_tips when the first page comes back empty.
     */
    abstract fun getEmptyMsgResId(): Int


    /**
     * feedType
     */
    abstract fun getType(): String

    /**
     * Loads the first page. It exits while another request runs or no user is set, clears the
     * cursor, and on success replaces every item with the converted result and decides whether
     * more pages exist. An ErrorType.EMPTY failure shows the empty page; any other error goes to
     * handleErrorPage(2). isRequest is cleared on completion, error or disposal, and the
     * subscription is bound to lifecycleProvider.
     */
    @SuppressLint("CheckResult")
    private fun getDetailListInfo() {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4242, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        if (isRequest || mUserInfo == null) {
            return
        }
        isRequest = true
        // Clearing the cursor first means that, unless convertToVoFromRemote sets a new value,
        // checkAfter reads it as empty and marks the list full.
        after = ""
        getObservable()
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate {
                isRequest = false
            }
            .doOnDispose {
                isRequest = false
            }
            .autoDispose(lifecycleProvider)
            .subscribe({
                // Each emission wipes the adapter before adding, so an observable that emits twice
                // leaves only the second result.
                commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_CONTENT)
                commonRecyclerLayout.adapter.removeAll()
                val list = convertToVoFromRemote(it, false)
                commonRecyclerLayout.adapter.addObjects(list)
                // checkAfter also sets the footer to full when there is no next cursor; the
                // load-more reset only runs when another page is available.
                if (checkAfter()) {
                    commonRecyclerLayout.resetRecyclerView()
                }
                // Exposure tracking starts only after items are in the adapter.
                dotHandler?.onExposureStart()
            }, { throwable ->
                // 空数据
                if (throwable is HttpRequestException && throwable.errorType == HttpRequestException.ErrorType.EMPTY) {
                    handleErrorPage(3)
                } else {
                    handleErrorPage(2)
                }
            })
    }

    /**
     * 加载错误处理
     */
    internal fun handleErrorPage(targetLoadingState: Int) {
        PatchProxy.proxy(arrayOf(targetLoadingState), this, changeQuickRedirect, false, 4243, arrayOf(Int::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        // Does nothing once the fragment is detached from its activity.
        activity ?: return
        // A value of 3 clears the items and shows the empty page with getEmptyMsgResId and no
        // refresh button. Any other value keeps the items, showing the error page only when
        // videoList is empty and the content otherwise.
        if (targetLoadingState == 3) {
            commonRecyclerLayout.adapter.removeAll()
            commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_EMPTY)

            // Both lookups expect the inflated empty layout to contain these ids; the cast throws
            // if tv_error_tips is absent or not a TextView, and a missing refresh button fails on
            // the visibility write.
            val empty = commonRecyclerLayout.findViewById<View>(R.id.tv_error_tips) as TextView
            empty.setText(getEmptyMsgResId())
            val mTvRefreshBtn = commonRecyclerLayout.findViewById<View>(R.id.tv_refresh_btn)
            mTvRefreshBtn.visibility = View.GONE
        } else {
            if (isDataEmpty()) {
                commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_ERROR)
            } else {
                commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_CONTENT)
            }
        }

    }


    /**
     * Appends the next page while showing the loading footer; it skips the call when the cursor is
     * "-1" or a request runs. An empty converted list ends paging; otherwise the items are
     * appended and checkAfter ends paging if the cursor is empty. FULL or EMPTY errors show the
     * full footer, and other errors show the error footer, whose retry calls this method again.
     */
    @SuppressLint("CheckResult")
    private fun loadMore() {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4244, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        // isRequest is shared with getDetailListInfo, so a first-page load and a page append never
        // run at the same time.
        if (after == "-1" || isRequest) {
            return
        }
        isRequest = true
        commonRecyclerLayout.footerView.status = LoadMoreFooterView.FooterStatus.loading

        getObservable()
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate {
                isRequest = false
            }
            .doOnDispose {
                isRequest = false
            }
            .autoDispose(lifecycleProvider)
            .subscribe({
                val list = convertToVoFromRemote(it, true)
                if (list.isNullOrEmpty()) {
                    after = "-1"
                    commonRecyclerLayout.footerView.status = LoadMoreFooterView.FooterStatus.full
                } else {
                    commonRecyclerLayout.adapter.addObjects(list)
                }
                // Resetting load-more after every success lets the scroll listener fire loadMore
                // again for the next page.
                commonRecyclerLayout.commonRecyclerView.resetLoadMore()
                commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_CONTENT)
                checkAfter()
            }, { throwable ->
                if (throwable is HttpRequestException && (throwable.errorType == HttpRequestException.ErrorType.FULL || throwable.errorType == HttpRequestException.ErrorType.EMPTY)) {
                    // The cursor is left unchanged here, so a later scroll can still call loadMore
                    // even though the footer reads full.
                    commonRecyclerLayout.footerView.status = LoadMoreFooterView.FooterStatus.full
                } else {
                    commonRecyclerLayout.footerView.status = LoadMoreFooterView.FooterStatus.error
                    // Redraws the list so the footer shows its error status.
                    commonRecyclerLayout.notifyDataSetChanged()
                }
            })
    }

    /**
     * The retry and load-more footer clicks both call loadMore and report the click handled;
     * inside this object, this in the PatchProxy calls refers to the listener, not the fragment.
     */
    private val footerClickListener = object : LoadMoreFooterView.FooterListener {
        override fun onRetryClick(): Boolean {
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4256, arrayOf(), Boolean::class.javaPrimitiveType).apply {
                if (isSupported) {
                    return result as Boolean
                }
            }
            loadMore()
            return true
        }

        override fun onLoadMoreClick(): Boolean {
            PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4257, arrayOf(), Boolean::class.javaPrimitiveType).apply {
                if (isSupported) {
                    return result as Boolean
                }
            }
            loadMore()
            return true
        }
    }

    /**
     * Throws for any status other than 200 and tags the exception as a logout. Thrown inside
     * getObservable's chain, its STATUS type reaches the error consumers: getDetailListInfo shows
     * the error page and loadMore the error footer.
     */
    internal fun checkLoadError(status: Int) {
        PatchProxy.proxy(arrayOf(status), this, changeQuickRedirect, false, 4245, arrayOf(Int::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        // 失败
        if (status != 200) {
            throw HttpRequestException(
                HttpRequestException.ErrorType.STATUS,
                "request status error. status=$status"
            ).apply {
                isLogout = true
            }
        }
    }

    /**
     * Switches the page to another user without requesting data. With isNeedRefresh it calls
     * handleErrorPage(2) before resetData, so the error or content state follows the old
     * videoList; otherwise it shows loading in the page and the footer. It then stores info,
     * clears the items and scrolls to the top.
     */
    fun resetPage(info: UserInfo?, isNeedRefresh: Boolean) {
        PatchProxy.proxy(arrayOf(info, isNeedRefresh), this, changeQuickRedirect, false, 4246, arrayOf(UserInfo::class.java, Boolean::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        if(isNeedRefresh){
            handleErrorPage(2)
        }else{
            commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_LOADING)
            commonRecyclerLayout.footerView.status = LoadMoreFooterView.FooterStatus.loading
        }
        mUserInfo = info
        resetData()
        commonRecyclerLayout.adapter.removeAll()
        commonRecyclerLayout.commonRecyclerView.scrollToPosition(0)
        commonRecyclerLayout.adapter.notifyDataSetChanged()
        // The field is cleared here, but setData reads its own parameter of the same name, not
        // this field.
        isLayoutComplete = false
    }

    /**
     * Pushes prebuilt items: the adapter contents are replaced, the page shows content and
     * checkAfter sets the footer from the current cursor. The isLayoutComplete parameter shadows
     * the field, and exposure starts only when it is false.
     */
    fun setData(list: List<ViewObject<*>>, isLayoutComplete: Boolean) {
        PatchProxy.proxy(arrayOf(list, isLayoutComplete), this, changeQuickRedirect, false, 4247, arrayOf(List::class.java, Boolean::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        commonRecyclerLayout.commonRecyclerView.scrollToPosition(0)
        commonRecyclerLayout.adapter.setObjects(list, true)
        commonRecyclerLayout.resetRecyclerView()
        commonRecyclerLayout.setLoadingState(LoadingStateDelegate.STATE_CONTENT)
        checkAfter()
        if (!isLayoutComplete) {
            dotHandler?.onExposureStart()
        }
    }

    /**
     * Only reachable from the error view's click listener; it requests the first page.
     */
    private fun refreshPage() {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4248, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        getDetailListInfo()
    }

    /**
     * Returns whether another page can be requested. An empty or "-1" cursor becomes "-1" and the
     * footer is set to full: after "" gives false, while after "abc" gives true with nothing
     * changed.
     */
    internal fun checkAfter(): Boolean {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4249, arrayOf(), Boolean::class.javaPrimitiveType).apply {
            if (isSupported) {
                return result as Boolean
            }
        }
        if (after == "-1" || TextUtils.isEmpty(after)) {
            after = "-1"
            commonRecyclerLayout.footerView.status = LoadMoreFooterView.FooterStatus.full
            return false
        }
        return true
    }

    /**
     * Reads videoList, not the adapter, so the answer depends on what has been put in that list.
     */
    fun isDataEmpty(): Boolean {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4250, arrayOf(), Boolean::class.javaPrimitiveType).apply {
            if (isSupported) {
                return result as Boolean
            }
        }
        return videoList.isEmpty()
    }


    /**
     * Clears only videoList; adapter items and the cursor are left as they are.
     */
    fun resetData() {
        PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, 4251, arrayOf(), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        videoList.clear()
    }

    /**
     * Opens the "/video_list" route for a clicked item after giving the whole videoList to
     * VideoDocumentCache. The extras carry the feed type, cursor, the item's position, its docId
     * and the user id; user_product is true only when channel equals the literal compared below.
     */
    private fun enterFlow(context: Context, index: Int, model: VideoDocumentModel, vo: ViewObject<*>) {
        PatchProxy.proxy(arrayOf(context, index, model, vo), this, changeQuickRedirect, false, 4252, arrayOf(Context::class.java, Int::class.java, VideoDocumentModel::class.java, ViewObject::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        VideoDocumentCache.setDocuments(videoList)
        // indexOf matches by equals and gives -1 when the model is not in videoList, for example
        // after resetData.
        val currentIndex = videoList.indexOf(model)
        DefaultUriRequest(
            context,
            "/video_list"
        )
            .putExtra("feed_type", getType())
            .putExtra("feed_after", after)
            .putExtra("current_index", currentIndex)
            .putExtra("current_docid", model.docId)
            .putExtra("userId", mUserInfo?.userId)
            .putExtra("user_product", TextUtils.equals("作品",channel))
            .start()

        // Records the clicked view object with the exposure handler once navigation has started.
        dotHandler?.onItemExposed(vo)
    }


    /**
     * For a TextEvent whose text equals an item's videoId, adds one to that model's viewCount (41
     * becomes 42, for example) and refreshes the count shown by the item.
     */
    private fun syncPlayCount(it: TextEvent) {
        PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 4253, arrayOf(TextEvent::class.java), Void.TYPE).apply {
            if (isSupported) {
                return
            }
        }
        commonRecyclerLayout.adapter.objects.forEach { vo ->
            if (vo !is FeedItemViewObject) {
                return@forEach
            }
            // The cast assumes each FeedItemViewObject holds a VideoDocumentModel and throws
            // otherwise.
            val model = vo.data as VideoDocumentModel
            if (TextUtils.equals(model.videoId, it.text)) {
                model.viewCount += 1
                vo.updateViewCount(model.viewCount)
                // Because forEach is inline, this return leaves syncPlayCount itself, so only the
                // first matching item is updated.
                return
            }
        }
    }


}
