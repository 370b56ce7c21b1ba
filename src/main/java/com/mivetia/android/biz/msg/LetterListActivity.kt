/*
 * Shows a paged list of official letters in a LoadingRecyclerLayout. onCreate configures the
 * layout, which asks requestPageOf for each page. requestPageOf fetches ten records from
 * MessageService on an IO thread and unwraps them with ResponseDataExtractor. Back on the main
 * thread, it advances pageIndex and reports whether more pages may follow. LetterVoFactoryFunction
 * turns each OfficialMsg into a view object, and tapping the user-info action opens the profile of
 * the official account named in remote config.
 */
package com.mivetia.android.biz.msg

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.util.Pair

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.msg.bean.OfficialMsg
import com.mivetia.android.biz.msg.data.MessageService
import com.mivetia.android.biz.msg.event.MessageItem
import com.mivetia.android.biz.msg.vo.MessageViewObjectFactory
import com.mivetia.android.core.event2.EventBus
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.common_recycler_layout.LoadingRecyclerLayout
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.registry.ViewObjectFactory
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import com.mivetia.android.mediator.config.RemoteConfigStore

import com.sankuai.waimai.router.common.DefaultUriRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class LetterListActivity : YYCheckBackActivity() {
    /**
     * Next page to request, starting at 1; it is reset to 1 on a refresh and advanced by one after
     * each page that loads.
     */
    private var pageIndex = 1

    /**
     * Looked up with findViewById on every access rather than cached.
     */
    private val recycler_layout: LoadingRecyclerLayout
        get() = findViewById(R.id.recycler_layout)

    override fun getLayoutId(): Int {
        return R.layout.activity_letter_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(17771);
        // When PatchProxy reports the call as supported, the method ends here without running its
        // body; the same guard opens the other methods in this class.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 3450, arrayOf<Class<*>>(Bundle::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(17771);
            return
        }
        super.onCreate(savedInstanceState)
        setupRecyclerLayout()
        OneTrackReporter.track("expose_notice_page", null)
        AppMethodBeat.o(17771);
    }

    private fun setupRecyclerLayout() {
        AppMethodBeat.i(17772);
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3451, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(17772);
            return
        }

        recycler_layout.overScrollMode = View.OVER_SCROLL_NEVER
        // The page code the layout passes in reaches requestPageOf, where 2 is treated as a
        // refresh.
        recycler_layout.setDataGetter { pageOf -> requestPageOf(pageOf) }
        recycler_layout.setPreload(true)
        recycler_layout.setReloadStatus(true)
        // The empty view is inflated lazily, so its refresh button is hidden and its text set only
        // when it first appears.
        recycler_layout.emptyViewStub.setOnInflateListener { _, view ->
            view.findViewById<TextView>(R.id.tv_refresh_btn).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_error_tips).text = getString(R.string.empty_page_no_letter)
        }
        recycler_layout.setErrorViewClickListener { view ->
            recycler_layout.refresh()
            AopAutoTrackHelper.trackViewOnClick(view)
        }

        // Binds OfficialMsg items to createOfficialViewObject; the casts widen the function to the
        // Any-typed shape ViewObjectCreatorAdapter takes.
        recycler_layout.registerViewObjectFactory(OfficialMsg::class.java, ViewObjectCreatorAdapter(
                LetterVoFactoryFunction(MessageViewObjectFactory) as Function4<Any?, Context, ActionListenerProvider, Marker, ViewObject<*>>) as ViewObjectFactory<OfficialMsg>)
        // onUserInfoClicked receives the tapped OfficialMsg but does not use it.
        recycler_layout.registerActionHandler(R.id.vo_action_open_user_info_detail, OfficialMsg::class.java, ::onUserInfoClicked)

        recycler_layout.refresh()
        AppMethodBeat.o(17772);
    }

    private fun requestPageOf(pageOf: Int): Observable<Pair<Int, List<*>>> {
        AppMethodBeat.i(17773);
        val result = PatchProxy.proxy(arrayOf<Any>(Integer.valueOf(pageOf)), this, changeQuickRedirect, false, 3452, arrayOf<Class<*>>(Integer.TYPE),
                        Observable::class.java)
        if (result.isSupported) {
            AppMethodBeat.o(17773);
            return result.result as Observable<Pair<Int, List<*>>>
        }
        // 如果是下拉刷新获取的数据，则重置页面数
        if (pageOf == 2) pageIndex = 1

        // pageIndex is read here, when the Observable is built, so the request asks for the page
        // number as it stands at this call.
        val ret: Observable<Pair<Int, List<*>>> = MessageService.getInstance().getOfficialMsgList(pageIndex, 10)
        .subscribeOn(Schedulers.io())
        .map(ResponseDataExtractor)
        .observeOn(AndroidSchedulers.mainThread())
        .map { officialMsg ->
            if (pageIndex == 1) {
                // Posted only for the first page, before pageIndex moves on.
                EventBus.getInstance().post(MessageItem(2, 0))
            }
            // Incremented only when a response arrives, so a failed load leaves pageIndex
            // unchanged and the next attempt asks for the same page.
            pageIndex += 1
            // Example: a refresh requests page 1; ten records yield status 1 and move pageIndex to
            // 2, while seven records yield status 2.
            val hasNext = officialMsg.records.size >= 10
            return@map Pair<Int, List<*>>(if (hasNext) 1 else 2, officialMsg.records)
        }
        AppMethodBeat.o(17773);
        return ret
    }

    private fun onUserInfoClicked(context: Context, id: Int, letter: OfficialMsg?, viewObject: ViewObject<*>?) {
        AppMethodBeat.i(17791);
        if (PatchProxy.proxy(arrayOf<Any?>(context, Integer.valueOf(id), letter, viewObject), this, changeQuickRedirect, false, 3463,
                        arrayOf<Class<*>>(Context::class.java, Integer.TYPE, OfficialMsg::class.java, ViewObject::class.java), Void.TYPE).isSupported) {
            AppMethodBeat.o(17791);
            return
        }
        openUserProfile()
        AppMethodBeat.o(17791);
    }

    private fun openUserProfile() {
        AppMethodBeat.i(17774);
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3453, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            AppMethodBeat.o(17774);
            return
        }

        // The profile opened is always the official account from remote config, whichever letter
        // was tapped.
        val userId = RemoteConfigStore.officialUserId
        val request = DefaultUriRequest(this, "/user")
        request.putExtra("userId", userId)
        request.putExtra("userInfo", UserInfo(userId))
        request.putExtra("frompath", "message")
        request.start()
        AppMethodBeat.o(17774);
    }

    override fun getPageId(): String {
        return "3"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes focus changes to Matrix method tracing after the normal handling.
        AppMethodBeat.at(this, hasFocus)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
