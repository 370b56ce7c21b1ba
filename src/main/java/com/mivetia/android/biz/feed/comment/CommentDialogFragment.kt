/*
 * Hosts the comment sheet's view and wires it to CommentPresenter. The presenter loads comments
 * and replies and answers through the CommentView overrides here, which fill the
 * CommonRecyclerLayout adapter. Rows are built from Comment and CommentExpand data through
 * viewObjectProvider, and row taps come back through actionDelegateProvider to the handlers here.
 * Because the instance is kept across shows, needReload and the state from bindVideo or the
 * arguments decide in onStart whether to fetch again. Deletes call CommentApi directly; posts and
 * likes go through the presenter.
 */
package com.mivetia.android.biz.feed.comment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import autodispose2.AutoDispose
import autodispose2.ScopeProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.comment.bean.CommentExpand
import com.mivetia.android.biz.feed.comment.event.CommentEvent
import com.mivetia.android.biz.feed.comment.vo.CommentViewObject
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.core.event.VideoIdEvent
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout
import com.mivetia.android.core.ui.common_recycler_layout.LoadMoreFooterView
import com.mivetia.android.core.ui.common_recycler_layout.OnLoadMoreListener
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionHandler
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.toast.Toaster
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import com.sankuai.waimai.router.common.DefaultUriRequest
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.mivetia.android.core.ui.common_recycler_layout.LoadingStateDelegate

/**
 * The comment list sheet that the video feed, the video detail page and the community feed open
 * over a video: its comments with their replies, paging, likes, replies, the input bar and
 * deleting one's own. One instance is kept by its opener and rebound to each video (bindVideo).
 * A comment added or deleted is told to the opener (CommentInteractListener) and to every other
 * screen through the comment count event (code 7) and CommentEvent (code 15).
 */
class CommentDialogFragment : BottomSheetDialogFragment(), CommentContract.CommentView {

    /** What the opener hears of comments added to or deleted from the video at position. */
    interface CommentInteractListener {
        /**
         * position is the opener's own index, taken from newInstance or bindVideo and handed back
         * unchanged.
         */
        fun onCommentPosted(position: Int, comment: Comment)

        /**
         * removedCount is the number of comments the server says were removed, the comment plus
         * its replies, or 1 if the server sends no number.
         */
        fun onCommentRemoved(position: Int, comment: Comment, removedCount: Int)
    }

    companion object {
        /**
         * Argument keys that newInstance writes. onCreate reads them only when bindVideo has not
         * already set a video.
         */
        private const val KEY_VIDEO = "video"
        private const val KEY_POSITION = "position"
        private const val KEY_TOP_COMMENT_ID = "top_comment_id"
        private const val KEY_TOP_REPLY_ID = "top_reply_id"
        private const val KEY_OBJ_TYPE = "obj_type"
        private const val KEY_PATH = "path"
        private const val KEY_GROUP_ABBREV = "group_abbrev"

        /** Reply pages: the first one of a comment, or a later one. */
        private const val REPLY_FIRST_PAGE = 0
        /**
         * Passed to loadReplies: the first page while expand.isFirstRequest holds, and the next
         * page after that.
         */
        private const val REPLY_NEXT_PAGE = 1

        /**
         * JvmOverloads lets Java callers leave out groupAbbrev, which is then null.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            bean: VideoItemBean,
            position: Int,
            topCommentId: String,
            topReplyId: String,
            objType: String,
            path: String,
            groupAbbrev: String? = null
        ): CommentDialogFragment {
            val fragment = CommentDialogFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(KEY_VIDEO, bean)
                putInt(KEY_POSITION, position)
                putString(KEY_TOP_COMMENT_ID, topCommentId)
                putString(KEY_TOP_REPLY_ID, topReplyId)
                putString(KEY_OBJ_TYPE, objType)
                putString(KEY_PATH, path)
                putString(KEY_GROUP_ABBREV, groupAbbrev)
            }
            return fragment
        }
    }

    /**
     * Scope that ends the delete request. When none is set, lifecycleProvider falls back to
     * UNBOUND.
     */
    private var scopeProvider: ScopeProvider? = null
    private var commentInteractListener: CommentInteractListener? = null

    /**
     * Set by bindVideo or, on first create, by the arguments. While it is null, onStart and reload
     * do nothing.
     */
    private var video: VideoItemBean? = null
    private var position: Int = 0
    /**
     * Pinned comment and reply ids, where empty means none. After a reload, a non-empty
     * topCommentId makes the first row fade.
     */
    private var topCommentId: String = ""
    private var topReplyId: String = ""
    private var objType: String = ""
    private var path: String = ""
    private var groupAbbrev: String? = null

    /** Set when the sheet must load its list again the next time it shows. */
    private var needReload = true

    /**
     * Maps each row's data type and style number to its view object factory. Filled in onCreate
     * and exposed through getViewObjectProvider.
     */
    private val viewObjectProvider = FallbackRegistry()
    /**
     * Routes row click ids to the handlers registered in onCreate.
     */
    private val actionDelegateProvider = LocalActionDispatcher()
    /**
     * Built on the first onStart that has a video and kept after that; reload rebinds it to the
     * current video and pinned ids.
     */
    private var presenter: CommentPresenter? = null

    /**
     * Views of the current layout, cleared in onDestroyView because the kept instance outlives its
     * view.
     */
    private var recyclerLayout: CommonRecyclerLayout? = null
    private var countView: TextView? = null
    /**
     * Built the first time the input opens and reused, so a draft stays between opens until
     * clearInput runs.
     */
    private var commentDialog: CommentDialog? = null

    fun setScopeProvider(scopeProvider: ScopeProvider?) {
        this.scopeProvider = scopeProvider
    }

    fun setCommentInteractListener(listener: CommentInteractListener?) {
        this.commentInteractListener = listener
    }

    /**
     * UNBOUND never ends, so without a set provider the delete request is not disposed by any
     * lifecycle.
     */
    override val lifecycleProvider: ScopeProvider
        get() = scopeProvider ?: ScopeProvider.UNBOUND

    /**
     * Points the kept sheet at another video (or the same one); the list loads again when the
     * video changed or reload asks for it.
     */
    @JvmOverloads
    fun bindVideo(
        bean: VideoItemBean,
        position: Int,
        topCommentId: String,
        topReplyId: String,
        objType: String,
        path: String,
        reload: Boolean,
        groupAbbrev: String? = null
    ) {
        // A forced reload, another video id, or another pinned comment or reply sets the flag. It
        // is never cleared here, so a reload already pending still happens. For example, rebinding
        // the same video with reload false after the view was destroyed still reloads.
        if (reload || video?.videoId != bean.videoId || this.topCommentId != topCommentId || this.topReplyId != topReplyId) {
            needReload = true
        }
        this.video = bean
        this.position = position
        this.topCommentId = topCommentId
        this.topReplyId = topReplyId
        this.objType = objType
        this.path = path
        this.groupAbbrev = groupAbbrev
        // A rebind to another video starts a blank reply, so its draft doesn't carry over.
        commentDialog?.clearInput()
    }

    /** Shows the sheet unless it is already added or the host can no longer take fragments. */
    fun showSafely(fragmentManager: FragmentManager, tag: String) {
        // show would throw on a host whose state is saved, and adding a fragment that is already
        // added fails, so both cases return without showing.
        if (isAdded || fragmentManager.isStateSaved) {
            return
        }
        show(fragmentManager, tag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only while no video is set, so values from an earlier bindVideo win
        // over them.
        if (video == null) {
            arguments?.let {
                video = it.getParcelable(KEY_VIDEO)
                position = it.getInt(KEY_POSITION)
                topCommentId = it.getString(KEY_TOP_COMMENT_ID) ?: ""
                topReplyId = it.getString(KEY_TOP_REPLY_ID) ?: ""
                objType = it.getString(KEY_OBJ_TYPE) ?: ""
                path = it.getString(KEY_PATH) ?: ""
                groupAbbrev = it.getString(KEY_GROUP_ABBREV)
            }
        }
        // Comment is registered twice, once with style 1 and once with style 2, and the number
        // CommentItemStyleFunction gives picks the factory. CommentExpand rows use style 3.
        viewObjectProvider.register(Comment::class.java, CommentItemStyleFunction, 1, CommentViewObjectFactory)
        viewObjectProvider.register(Comment::class.java, CommentItemStyleFunction, 2, CommentReplyFactory)
        viewObjectProvider.register(CommentExpand::class.java, ExpandItemStyleFunction, 3, CommentExpandViewObjectFactory)
        // Tapping a comment opens the input as a reply to that comment.
        actionDelegateProvider.register(R.id.vo_action_item_comment_click, Comment::class.java, ActionHandler { _, _, comment, _ -> openCommentInput(comment) })
        // A tap toggles the like by asking for the opposite of isLiked; the row redraws in
        // onLikeCommentResult.
        actionDelegateProvider.register(R.id.vo_action_item_comment_like_click, Comment::class.java, ActionHandler { _, _, comment, _ -> presenter?.likeComment(comment, !comment.isLiked) })
        actionDelegateProvider.register(R.id.vo_action_item_comment_delete, Comment::class.java, ActionHandler { _, _, comment, _ -> deleteComment(comment) })
        // The avatar and the nickname both open the author's page, and the replied nickname opens
        // the replied user's page. openUser skips null or empty ids.
        actionDelegateProvider.register(R.id.vo_action_comment_avatar_click, Comment::class.java, ActionHandler { context, _, comment, _ -> openUser(context, comment.userId) })
        actionDelegateProvider.register(R.id.vo_action_comment_nickname_click, Comment::class.java, ActionHandler { context, _, comment, _ -> openUser(context, comment.userId) })
        actionDelegateProvider.register(R.id.vo_action_comment_replied_nickname_click, Comment::class.java, ActionHandler { context, _, comment, _ -> openUser(context, comment.repliedUserId) })
        actionDelegateProvider.register(R.id.vo_action_item_comment_expand_click, CommentExpand::class.java, ActionHandler { _, _, expand, vo -> onExpandClick(expand, vo) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_comment_dialog, container, false)
        countView = root.findViewById(R.id.tv_comment_count)
        root.findViewById<View>(R.id.iv_close_comment).setOnClickListener { dismissAllowingStateLoss() }
        root.findViewById<View>(R.id.tv_comment_input).setOnClickListener { openCommentInput(null) }
        val layout: CommonRecyclerLayout = root.findViewById(R.id.comment_common_recycler_layout)
        // Scrolling loads more only from the idle footer. A load in progress, a full list or an
        // error footer starts nothing.
        layout.setOnLoadMoreListener(OnLoadMoreListener { _, _ ->
            if (layout.footerView.status == LoadMoreFooterView.FooterStatus.idle) {
                layout.footerView.status = LoadMoreFooterView.FooterStatus.loading
                presenter?.loadComments(false)
            }
        })
        layout.setFooterListener(object : LoadMoreFooterView.FooterListener {
            // Retry and the load-more button start a load from any footer state, unlike scrolling.
            override fun onRetryClick(): Boolean {
                layout.footerView.status = LoadMoreFooterView.FooterStatus.loading
                presenter?.loadComments(false)
                return true
            }

            override fun onLoadMoreClick(): Boolean {
                layout.footerView.status = LoadMoreFooterView.FooterStatus.loading
                presenter?.loadComments(false)
                return true
            }
        })
        // Tapping the error view starts over from the first page.
        layout.setErrorViewClickListener { reload() }
        recyclerLayout = layout
        return root
    }

    override fun onStart() {
        super.onStart()
        // Without a video there is nothing to load, and the sheet stays blank.
        val bean = video ?: return
        if (presenter == null) {
            // The presenter is built once, for the first video. Later videos reach it through
            // bindVideo inside reload.
            presenter = CommentPresenter(requireContext(), this, bean.videoId ?: "")
        }
        // The opener's count shows at once, until onCommentLoaded replaces it with the server's
        // total.
        updateCount(bean.commentCount)
        if (needReload) {
            reload()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The kept instance gets a new view on its next show, which has to be filled again.
        recyclerLayout = null
        countView = null
        needReload = true
    }

    private fun reload() {
        val bean = video ?: return
        // Cleared before loading. onLoadFailed sets it again when a reload fails, so the next show
        // retries.
        needReload = false
        // The presenter is rebound first, so the first page is requested for the current video and
        // pinned ids.
        presenter?.bindVideo(bean.videoId ?: "", topCommentId, topReplyId)
        recyclerLayout?.setLoadingState(LoadingStateDelegate.STATE_LOADING)
        // true asks for the first page. The old rows stay until the result arrives and
        // onCommentLoaded removes them.
        presenter?.loadComments(true)
    }

    private fun updateCount(count: Long) {
        // Negative counts show as zero; for example, -3 is shown as "0".
        countView?.text = getString(R.string.comment_title, count.coerceAtLeast(0L).toString())
    }

    /** The input dialog, bound to the comment to reply to, or to none for a new comment. */
    private fun openCommentInput(replyTo: Comment?) {
        val context = context ?: return
        // The dialog and its submit callback are built once and serve every later reply target.
        val dialog = commentDialog ?: CommentDialog(context, object : CommentDialog.CommentSubmitListener {
            override fun onSubmit(content: String, replyTarget: Any?) {
                // A null target, or one that is not a Comment, means a new top-level comment.
                val target = replyTarget as? Comment
                // A reply belongs to the thread of its top-level comment.
                val rootId = if (target == null) "" else (target.parentCommentId ?: target.id ?: "")
                // Type 1 is a top-level comment with an empty root id, and type 2 is a reply. For
                // example, replying to reply R under comment C sends C's id as the root, because
                // R's parentCommentId is C.
                presenter?.postComment(content, target, rootId, if (target == null) 1 else 2)
            }
        }).also { commentDialog = it }
        // The target is set on every open, so one dialog switches between replying and commenting.
        dialog.bindReplyTarget(replyTo?.userName, replyTo)
        dialog.show()
    }

    private fun openUser(context: Context, userId: String?) {
        // A null or empty id has no page to open, so nothing is routed.
        if (userId.isNullOrEmpty()) return
        // Routes to the user page through the URI router, with the sheet's path as frompath.
        DefaultUriRequest(context, "/user")
            .putExtra("userId", userId)
            .putExtra("frompath", path)
            .start()
    }

    private fun onExpandClick(expand: CommentExpand, vo: ViewObject<*>) {
        // Without a view there is no list to change.
        val adapter = recyclerLayout?.adapter ?: return
        if (expand.state == CommentExpand.ExpandState.COLLAPSE) {
            // Collapsing takes back the replies that expanding brought in and starts over.
            val expandIndex = adapter.indexOfObject(vo)
            // Walks back from the expand row over this comment's loaded replies. It stops at the
            // first row that is not one, or that is among the inline replies. For example, rows
            // [C, r1, r2, r3, r4, expand] with inline [r1, r2] put the expand row at 5 and stop at
            // 3, so rows 3 to 4 go.
            var start = expandIndex
            val inline = expand.comment.replyList
            while (start > 0) {
                val data = adapter.getObjectAt(start - 1)?.data
                if (data !is Comment || data.parentCommentId != expand.comment.id || inline.contains(data)) break
                start--
            }
            if (start < expandIndex) {
                adapter.removeRange(start, expandIndex - 1)
            }
            // The count of replies left to show returns to those not shown inline; for example, 10
            // replies with 2 inline give 8.
            expand.afterReplyCount = expand.comment.replyCount - inline.size
            // Clearing the cursor and setting isFirstRequest makes the next tap fetch the first
            // page again.
            expand.after = ""
            expand.isFirstRequest = true
            expand.state = CommentExpand.ExpandState.EXPAND
            vo.notifyChanged()
            return
        }
        // Otherwise replies are fetched. The row redraws now, and again when onReplyLoaded or
        // onReplyLoadFailed answers.
        presenter?.loadReplies(expand, if (expand.isFirstRequest) REPLY_FIRST_PAGE else REPLY_NEXT_PAGE)
        vo.notifyChanged()
    }

    private fun deleteComment(comment: Comment) {
        // Without a presenter there is no video id, so nothing is deleted.
        val videoId = presenter?.getVideoId() ?: return
        // The request runs on the IO scheduler and answers on the main thread. Only responses that
        // pass ResponseSuccessPredicate reach the success block, and AutoDispose drops the request
        // when the scope ends.
        CommentApi.getApi().deleteComment(videoId, comment.id ?: "")
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .filter(ResponseSuccessPredicate)
            .to(AutoDispose.autoDisposable(lifecycleProvider))
            .subscribe({ response ->
                // The server answers how many comments went: the comment and its replies.
                val removedCount = response.data?.toIntOrNull() ?: 1
                removeRows(comment)
                // The count drops by the removed number, but never below zero. For example, 5
                // comments and a removal of 3 (a comment with two replies) leave 2.
                val count = Math.max((video?.commentCount ?: 0L) - removedCount, 0L)
                video?.commentCount = count
                updateCount(count)
                // The presenter's total is kept equal to the count shown.
                presenter?.let { it.total = count.toInt() }
                // The video's new count goes out, and CommentEvent carries the removed comment
                // with action 2.
                VideoIdEvent(videoId, count).post()
                CommentEvent(comment, count, 2).post()
                commentInteractListener?.onCommentRemoved(position, comment, removedCount)
            }, DeleteErrorConsumer)
    }

    /** Takes out the comment's row, and for a top-level comment its replies and expand row. */
    private fun removeRows(comment: Comment) {
        val adapter = recyclerLayout?.adapter ?: return
        // Loops over a copy because rows are removed from the adapter inside the loop.
        val objects = ArrayList(adapter.objects)
        for (vo in objects) {
            val data = vo.data
            // A row goes if it holds the comment itself, a reply to it when the comment is
            // top-level (no parentCommentId), or its expand row. Deleting a reply removes only
            // that reply's row.
            val gone = data == comment ||
                (data is Comment && comment.parentCommentId.isNullOrEmpty() && data.parentCommentId == comment.id) ||
                (data is CommentExpand && data.comment == comment)
            if (gone) {
                adapter.removeObject(vo)
            }
        }
        // A reply that goes also leaves its thread's inline list.
        for (vo in adapter.objects) {
            (vo.data as? Comment)?.replyList?.remove(comment)
        }
        // An empty list shows the empty state and stops load-more.
        if (adapter.objects.isEmpty()) {
            onEmptyData()
        }
    }

    override fun getViewObjectProvider(): FallbackRegistry = viewObjectProvider

    override fun getActionDelegateProvider(): LocalActionDispatcher = actionDelegateProvider

    override fun onCommentLoaded(data: List<ViewObject<*>>, isReload: Boolean, hasNext: Boolean) {
        val layout = recyclerLayout ?: return
        // A reload replaces the list, so the old rows go before the new ones are added.
        if (isReload) {
            layout.adapter.removeAll()
            presenter?.let {
                // The sheet shows the server's count, and the opener's card follows it.
                video?.commentCount = it.total.toLong()
                updateCount(it.total.toLong())
            }
        }
        layout.adapter.addObjects(data)
        layout.setLoadingState(LoadingStateDelegate.STATE_CONTENT)
        // hasNext keeps the footer idle for further scrolling; otherwise it shows full.
        layout.footerView.status = if (hasNext) LoadMoreFooterView.FooterStatus.idle else LoadMoreFooterView.FooterStatus.full
        if (isReload && topCommentId.isNotEmpty()) {
            // The pinned comment (first row) flashes once to show where it is.
            (layout.adapter.objects.firstOrNull() as? CommentViewObject)?.let {
                it.setShouldFade(true)
                it.notifyChanged()
            }
        }
    }

    override fun onLoadFailed(isReload: Boolean) {
        val layout = recyclerLayout ?: return
        if (isReload) {
            // A failed first page marks the sheet for reload so the next show tries again. A
            // failed later page only turns the footer to error, and retry starts that page again.
            needReload = true
            layout.setLoadingState(LoadingStateDelegate.STATE_ERROR)
        } else {
            layout.footerView.status = LoadMoreFooterView.FooterStatus.error
        }
    }

    override fun onNoMoreData() {
        recyclerLayout?.footerView?.status = LoadMoreFooterView.FooterStatus.full
    }

    override fun onReplyLoaded(reply: CommentExpand, data: List<ViewObject<*>>, type: Int) {
        val adapter = recyclerLayout?.adapter ?: return
        // Identity finds the very expand object the request was made for. If that row is gone, as
        // after a reload or a delete, the result is dropped.
        val index = adapter.objects.indexOfFirst { it.data === reply }
        if (index < 0) return
        // Replies are inserted above the expand row, which moves to index + data.size and redraws;
        // for example, an expand row at 5 with 3 new replies moves to 8.
        adapter.addObjects(index, data)
        adapter.getObjectAt(index + data.size)?.notifyChanged()
    }

    override fun onReplyLoadFailed(reply: CommentExpand, type: Int) {
        val adapter = recyclerLayout?.adapter ?: return
        // Only the expand row redraws, and a network error toast shows.
        adapter.objects.firstOrNull { it.data === reply }?.notifyChanged()
        Toaster.showShort(R.string.toast_net_error)
    }

    override fun onEmptyData() {
        recyclerLayout?.let {
            // Shows the empty message and turns off further paging.
            it.setCustomEmptyState(getString(R.string.comment_empty))
            it.disableLoadMore()
        }
    }

    /**
     * A posted comment goes to the top of the list, a reply right under the comment it answers;
     * the count goes up everywhere.
     */
    override fun onPostCommentResult(comment: Comment?, isSecondaryComment: Boolean, resultCode: Int) {
        // A null comment means the post failed. The input keeps its text because clearInput is not
        // called.
        if (comment == null) {
            Toaster.showShort(R.string.comment_fail)
            return
        }
        val videoId = presenter?.getVideoId() ?: return
        // The count rises by one for a comment and for a reply alike.
        val count = (video?.commentCount ?: 0L) + 1
        video?.commentCount = count
        updateCount(count)
        presenter?.let { it.total = count.toInt() }
        recyclerLayout?.let { layout ->
            val vo = presenter?.createViewObject(comment)
            if (vo != null) {
                val adapter = layout.adapter
                // A top-level comment goes at index 0. A reply goes right after the row whose id
                // equals repliedCommentId, or at the end when that row is not loaded; for example,
                // a replied row at 4 gives index 5.
                var index = 0
                if (isSecondaryComment) {
                    val target = adapter.objects.indexOfFirst { (it.data as? Comment)?.id == comment.repliedCommentId }
                    index = if (target >= 0) target + 1 else adapter.objects.size
                }
                // An empty list is showing its empty or loading state, so it switches to content
                // before the first row goes in.
                if (adapter.objects.isEmpty()) {
                    layout.setLoadingState(LoadingStateDelegate.STATE_CONTENT)
                }
                adapter.addObject(index, vo)
                (vo as? CommentViewObject)?.setShouldFade(true)
                // Scrolls to the new row so the poster sees it.
                layout.commonRecyclerView.scrollToPosition(index)
            }
        }
        Toaster.showShort(R.string.comment_success)
        // The draft is cleared only after a post succeeds.
        commentDialog?.clearInput()
        VideoIdEvent(videoId, count).post()
        // Action 1 marks an added comment, just as 2 marks a deleted one in deleteComment.
        CommentEvent(comment, count, 1).post()
        commentInteractListener?.onCommentPosted(position, comment)
    }

    override fun onLikeCommentResult(isLike: Boolean, comment: Comment) {
        // Only the row holding this very comment object redraws; isLike is not read here.
        recyclerLayout?.adapter?.objects?.firstOrNull { it.data === comment }?.notifyChanged()
    }
}
