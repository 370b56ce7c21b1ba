/*
 * Shows a pull-to-refresh, paged list of interactive messages below a fixed header row, loading
 * pages from MessageService and turning each InteractiveMsg into a view object through a registry.
 * initView sets up the list, puts the header at index 0 and calls refresh. A refresh resets paging
 * to page 1 and replaces every row after the header, while reaching the end of the list appends
 * the next page. Handlers registered by action id open user, like-list or video screens for a
 * message row. Visibility changes report exposure and time on page, using the timestamp and the
 * scroll flag that the scroll listener sets.
 */
package com.mivetia.android.biz.msg

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import autodispose2.autoDispose

import com.sankuai.waimai.router.common.DefaultUriRequest
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.msg.bean.CommentUserInfo
import com.mivetia.android.biz.msg.bean.InteractiveMsg
import com.mivetia.android.biz.msg.data.MessageService
import com.mivetia.android.biz.msg.data.UnreadMsgHelper
import com.mivetia.android.biz.msg.vo.InteractiveMsgViewObject
import com.mivetia.android.biz.msg.vo.MessageFooterViewObject
import com.mivetia.android.biz.msg.vo.MessageHeaderViewObject
import com.mivetia.android.biz.msg.vo.MessageViewObjectFactory
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout
import com.mivetia.android.core.ui.common_recycler_layout.LoadMoreFooterView
import com.mivetia.android.core.ui.common_recycler_layout.OnLoadMoreListener
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.fragment.BaseFragment
import com.mivetia.android.core.ui.materialrefresh.RefreshListener
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.net.exception.HttpRequestException
import com.mivetia.android.core.stat.frame.OneTrackReporter

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import com.mivetia.android.core.ui.common_recycler_layout.LoadingStateDelegate

class MessageFragment : BaseFragment() {

    companion object {
        const val REQUEST_CODE_LETTER_LIST = 0
        /**
         * Page size sent with every request; a page with fewer rows than this marks the footer as
         * full, so no more pages are requested.
         */
        private const val LIMIT = 10
    }

    /**
     * Set whenever a scroll comes to rest, then read and cleared when the page is hidden, so
     * slide_show is reported at most once for each visible span.
     */
    private var hasScrolled = false
    private lateinit var messageHeaderViewObject: MessageHeaderViewObject
    private lateinit var actionDelegateProvider: LocalActionDispatcher
    private lateinit var viewObjectProvider: FallbackRegistry
    private var messageFooterViewObject: MessageFooterViewObject? = null
    /**
     * Next page to request. A full refresh sets it to 1 and each successful load adds one, so
     * after the first refresh a load-more asks for page 2.
     */
    private var page = 0
    /**
     * Set when the page becomes visible; on hiding, message_duration is now minus this value. For
     * example, shown at 1000 ms and hidden at 6000 ms gives 5000.
     */
    private var startMessageViewTimestamp = 0L

    /**
     * Looked up again on each access through requireView, so it can only be used while the
     * fragment has a view.
     */
    private val common_recycler_layout: CommonRecyclerLayout
        get() = requireView().findViewById(R.id.common_recycler_layout)

    private val action_bar: View
        get() = requireView().findViewById(R.id.action_bar)


    override fun getLayoutId(): Int {
        return R.layout.fragment_message
    }

    override fun getPath(): String {
        return "message"
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            startMessageViewTimestamp = System.currentTimeMillis()
            OneTrackReporter.track("expose_interact_page", null)
        } else {
            OneTrackReporter.trackPage(
                "message_view", path,
                fromPath, mutableMapOf<String, Any?>().apply {
                    if (hasScrolled) {
                        hasScrolled = false
                        put("slide_show", 1)
                    }
                    put("message_duration", System.currentTimeMillis() - startMessageViewTimestamp)
                }
            )
        }
    }

    fun refresh() {

        // refresh can be called from outside before the view exists or after it is gone, when the
        // view lookup yields null.
        if (view?.findViewById<CommonRecyclerLayout>(R.id.common_recycler_layout) == null) {
            return
        }
        common_recycler_layout.setRefreshing(true)
        loadInteractiveMsgList(false)
        // After reloading the list, the official unread count is fetched and the header badge is
        // redrawn. This needs messageHeaderViewObject, which initView creates before its first
        // refresh.
        UnreadMsgHelper.fetchOfficialUnreadCount(Consumer<Int> {
            messageHeaderViewObject.refreshBadge()
        })
    }


    private fun initView() {
        // 适配状态栏
        val params = action_bar.layoutParams as LinearLayout.LayoutParams
        params.topMargin = StatusBarUtils.getStatusBarHeight()
        action_bar.layoutParams = params

        initVo()
        common_recycler_layout.overScrollMode = View.OVER_SCROLL_NEVER
        common_recycler_layout.isNestedScrollingEnabled = true
        common_recycler_layout.footerView.idleText = ""
        common_recycler_layout.enableRefresh()
        common_recycler_layout.clearData()
        common_recycler_layout.setFooterListener(footerClickListener)
        // The offset and limit passed in are ignored; paging follows the fragment's own page
        // counter and LIMIT.
        common_recycler_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore(offset: Int, limit: Int) {
                loadInteractiveMsgList(true)
            }
        })

        common_recycler_layout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll that settles to idle counts, however short.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hasScrolled = true
                }
            }
        })

        //下拉刷新监听
        val refreshListener = object : RefreshListener() {
            override fun onRefresh() {
                refresh()
            }
        }
        common_recycler_layout.setRefreshListener(refreshListener)
        common_recycler_layout.setLoadingDesc("正在刷新")
        common_recycler_layout.footerView.setTextColor(Color.parseColor("#FFc1c1c1"))
        // The header goes in before the first refresh; removeFrom(1) relies on it being
        // at index 0.
        common_recycler_layout.adapter.addObject(createHeaderVo())
        refresh()
    }


    /**
     * Must run before createHeaderVo and convertToVo, since both use these lateinit registries.
     */
    private fun initVo() {
        actionDelegateProvider = LocalActionDispatcher()
        viewObjectProvider = FallbackRegistry()
        viewObjectProvider.register(
            InteractiveMsg::class.java,
            MessageViewObjectFactory::createInteractiveViewObject
        )
        actionDelegateProvider.register(R.id.vo_action_open_user_info_detail,
            InteractiveMsg::class.java,
            ::openUserHome)
        actionDelegateProvider.register(R.id.vo_action_open_comment_support_list,
            InteractiveMsg::class.java,
            ::openCommentSupportList)

        actionDelegateProvider.register(R.id.vo_action_open_video_detail,
            InteractiveMsg::class.java,
            ::openVideoDetail)
    }

    private fun openUserHome(
        view: Context,
        adapterPosition: Int,
        dataSource: InteractiveMsg,
        action: ViewObject<*>
    ) {
        // Uses only the first user, so the list must be non-empty and hold CommentUserInfo items.
        val user = dataSource.userInfoList[0] as CommentUserInfo
        DefaultUriRequest(view, "/user")
            .putExtra("userId", user.id)
            .putExtra(
                "userInfo",
                UserInfo(
                    user.id,
                    user.imgUrl,
                    user.thumbnailHeadIcon,
                    user.name
                ) as Parcelable
            )
            .putExtra("frompath", path)
            .start()
    }

    private fun openCommentSupportList(
        view: Context,
        adapterPosition: Int,
        dataSource: InteractiveMsg,
        action: ViewObject<*>
    ) {
        // Joins all user ids with commas and then drops the trailing comma, so ids 7 and 9 give
        // "7,9". An empty list gives an empty string.
        val buffer = StringBuilder()
        for (i in 0 until dataSource.userInfoList.size) {
            buffer.append((dataSource.userInfoList[i] as CommentUserInfo).id)
            buffer.append(",")
        }
        if (buffer.length > 0) {
            buffer.deleteCharAt(buffer.length - 1)
        }
        DefaultUriRequest(requireContext(), "/comment_support_list")
            .putExtra("page_channel", "点赞")//点赞列表
            .putExtra("userId", buffer.toString())
            .start()
    }

    private fun openVideoDetail(
        view: Context,
        adapterPosition: Int,
        dataSource: InteractiveMsg,
        action: ViewObject<*>
    ) {
        DefaultUriRequest(requireContext(), "/video_detail")
            .putExtra("video_id", dataSource.videoId)
            .putExtra("top_comment_id", dataSource.id)
            .putExtra("fromReviewid", dataSource.pid)
            .putExtra("show_comment", true)
            .start()
        // Reported after the screen is started. commentDegree depends on whether pid is empty, and
        // meassage_type is 1 only when typeId is 101.
        OneTrackReporter.trackPage(
            "message_click", path,
            fromPath, mutableMapOf<String, Any?>().apply {
                put("reviewid", dataSource.id)
                put("fromReviewid", dataSource.pid)
                put(
                    "commentDegree",
                    if (dataSource.pid.isNullOrEmpty()) "一级" else "二级"
                )
                put(
                    "meassage_type",
                    if (dataSource.typeId == 101) 1 else 0
                )
                put(
                    "message_number",
                    dataSource.count
                )
            }
        )
    }


    private val footerClickListener: LoadMoreFooterView.FooterListener =
        object : LoadMoreFooterView.FooterListener {
            // Retry and load-more clicks both pass false, so they reload from page 1 and do not
            // append the next page.
            override fun onRetryClick(): Boolean {
                loadInteractiveMsgList(false)
                return true
            }

            override fun onLoadMoreClick(): Boolean {
                loadInteractiveMsgList(false)
                return true
            }
        }

    /**
     * When isSingleRefresh is true, the next page is appended and the footer shows loading. When
     * it is false, paging resets to page 1 and the rows after the header are replaced.
     */
    private fun loadInteractiveMsgList(isSingleRefresh: Boolean) {
        if (!isSingleRefresh) {
            page = 1
        } else {
            common_recycler_layout.footerView.status = LoadMoreFooterView.FooterStatus.loading
        }
        // The request runs on the IO scheduler. A non-200 status throws inside doOnNext, which
        // sends the error to the error consumer. Only the data list reaches the main thread.
        MessageService.getInstance().getInteractiveMsgList(page, LIMIT)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .doOnNext(ResponseStatusChecker)
            .map(ResponseDataExtractor)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(Action {
                // doFinally also runs on error or dispose, so the refresh spinner from refresh()
                // always stops. Load-more never turned it on, so it is left alone there.
                if (!isSingleRefresh) {
                    common_recycler_layout.setRefreshing(false)
                }
            })
            .autoDispose(lifecycleProvider)
            .subscribe(Consumer<List<InteractiveMsg>> { responses ->
                page++
                val result = convertToVo(responses)
                if (!isSingleRefresh) {
                    // Keeps the header at index 0 and drops every older row, including a footer
                    // row left by an earlier empty result.
                    common_recycler_layout.adapter.removeFrom(1)
                    common_recycler_layout.adapter.addObjects(result)
                    common_recycler_layout.adapter.notifyDataSetChanged()
                    // With no messages, the footer view object is added as a placeholder row and
                    // the load-more footer is hidden. A short page, for example 4 rows with LIMIT
                    // 10, marks the footer as full.
                    if (result.isEmpty()) {
                        common_recycler_layout.adapter.addObject(createFooterVo())
                        common_recycler_layout.footerView.status = LoadMoreFooterView.FooterStatus.gone
                    } else if (result.size < LIMIT) {
                        common_recycler_layout.footerView.status = LoadMoreFooterView.FooterStatus.full
                    }
                } else {
                    common_recycler_layout.adapter.addObjects(result)
                    if (result.size < LIMIT) {
                        common_recycler_layout.footerView.status = LoadMoreFooterView.FooterStatus.full
                    }
                }
                // Switches the layout to its content state after every successful load, including
                // an empty one.
                common_recycler_layout.setLoadingState(LoadingStateDelegate.STATE_CONTENT)
            }, Consumer<Throwable> {
                // A failed full refresh leaves the current rows unchanged; only a failed load-more
                // shows the error footer, which the user can tap to retry.
                if (isSingleRefresh) {
                    common_recycler_layout.footerView.status = LoadMoreFooterView.FooterStatus.error
                }
            })
    }


    /**
     * The field is stored so refresh can redraw the header badge. It is created once, in initView.
     */
    private fun createHeaderVo(): MessageHeaderViewObject {
        messageHeaderViewObject = MessageHeaderViewObject(
            requireContext(), Any(),
            actionDelegateProvider, viewObjectProvider
        )
        return messageHeaderViewObject
    }

    /**
     * Built once and reused, so each empty refresh adds the same footer object.
     */
    private fun createFooterVo(): MessageFooterViewObject {
        if (messageFooterViewObject == null) {
            messageFooterViewObject = MessageFooterViewObject(
                requireContext(), Any(),
                actionDelegateProvider, viewObjectProvider
            )
        }
        return messageFooterViewObject!!
    }

    private fun convertToVo(
        models: List<InteractiveMsg>
    ): List<InteractiveMsgViewObject> {
        val vos = mutableListOf<InteractiveMsgViewObject>()
        for (model in models) {
            // Uses the factory registered for InteractiveMsg in initVo. The cast assumes that
            // factory returns an InteractiveMsgViewObject.
            val vo = viewObjectProvider.create(
                model, activity,
                actionDelegateProvider
            ) as InteractiveMsgViewObject
            vos.add(vo)
        }
        return vos
    }

    /**
     * Marks the exception handled and throws it for any status other than 200, so only successful
     * responses reach ResponseDataExtractor.
     */
    private object ResponseStatusChecker : Consumer<BaseResponse<List<InteractiveMsg>>> {
        override fun accept(response: BaseResponse<List<InteractiveMsg>>) {
            if (response.status != 200) {
                throw HttpRequestException(
                    HttpRequestException.ErrorType.STATUS,
                    "request status error. , status=${response.status}"
                ).apply { markHandled(true) }
            }
        }
    }

    private object ResponseDataExtractor :
        Function<BaseResponse<List<InteractiveMsg>>, List<InteractiveMsg>> {
        override fun apply(response: BaseResponse<List<InteractiveMsg>>): List<InteractiveMsg> {
            // Returns the response data as is; the subscriber treats it as the list for the
            // requested page.
            return response.data
        }
    }
}
