/*
 * Pages a video's comments and a comment's replies, builds list rows for them, and posts and likes
 * comments. All of this shares a little state: videoId, the after cursor, hotIds and the loading
 * flag. bindVideo switches the target video. loadComments(true) must then start it, because
 * bindVideo keeps the old cursor. Each request runs on the IO scheduler, answers on the main
 * thread and is tied to the view's lifecycle through AutoDispose, so an answer that comes after
 * the view's lifecycle ends is not delivered. createComment builds the local copy of a new
 * comment, and postComment later fills in its server id.
 */
package com.mivetia.android.biz.feed.comment

import android.content.Context
import autodispose2.AutoDispose
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.comment.bean.CommentExpand
import com.mivetia.android.biz.feed.comment.bean.CommentResponse
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * The comment sheet's presenter (CommentContract): pages a video's comments and a comment's
 * replies through CommentApi, turns them into rows through the view's registry, and posts and
 * likes comments. Every answer is reported back to the view on the main thread.
 */
class CommentPresenter(
    private val context: Context,
    private val view: CommentContract.CommentView,
    private var videoId: String
) : CommentContract.CommentPresenter {

    /** Pinned comment and reply asked for by the opener (a message or a shared link). */
    private var topCommentId: String = ""
    /**
     * Sent with topCommentId on the first comment page; only topCommentId goes along with reply
     * pages.
     */
    private var topReplyId: String = ""

    /** Cursor of the next comment page; empty before the first page. */
    private var after: String = ""

    /** Ids of the hot comments of the first page, which later pages leave out. */
    private var hotIds: String = ""

    /**
     * Stops loadComments from starting a second page while one is in flight, since both pages
     * would read and write the same after cursor.
     */
    private var loading = false

    /** Comment count of the video as the server last gave it; the sheet keeps it up to date. */
    var total: Int = 0

    override fun getVideoId(): String = videoId

    /**
     * A new video clears loading, so its first page can start while the old video's request is
     * still running; that old answer is later dropped by the videoId check. The after cursor and
     * hotIds are left as they were.
     */
    fun bindVideo(videoId: String, topCommentId: String, topReplyId: String) {
        if (videoId != this.videoId) loading = false
        this.videoId = videoId
        this.topCommentId = topCommentId
        this.topReplyId = topReplyId
    }

    /**
     * Loads the first page (isReload) or the next one. The first page is the pinned comment, the
     * hot comments, then the newest; each comment is followed by its inline replies and, when it
     * has more, an expand row.
     */
    fun loadComments(isReload: Boolean) {
        // Extra calls made during a load are ignored, not queued.
        if (loading) return
        loading = true
        // Clearing the cursor and hot ids makes the server send the first page again, with the
        // pinned and hot comments.
        if (isReload) {
            after = ""
            hotIds = ""
        }
        // The video id is captured at request time; both handlers compare it with the current one.
        val requestVideoId = videoId
        CommentApi.getApi().getCommentList(requestVideoId, after, hotIds, topCommentId, topReplyId)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(view.lifecycleProvider))
            .subscribe({ response ->
                // An answer for a video the sheet has left meanwhile is dropped.
                if (requestVideoId != videoId) return@subscribe
                // Cleared before the status check, so a failed page can be asked for again.
                loading = false
                val data = response.data
                if (response.status != 200 || data == null) {
                    view.onLoadFailed(isReload)
                    return@subscribe
                }
                // total is refreshed from every page, not only the first.
                total = data.total
                val comments = ArrayList<Comment>()
                if (isReload) {
                    // Only the first page carries the pinned comment and the hot list; they are
                    // placed ahead of the newest comments.
                    data.top?.let { comments.add(it) }
                    comments.addAll(data.hotCommentList)
                    // The ids are joined with commas, and a null id becomes an empty entry (ids a,
                    // null, b give "a,,b"). Later pages send this string so the server leaves the
                    // hot comments out.
                    hotIds = data.hotCommentList.joinToString(",") { it.id ?: "" }
                }
                comments.addAll(data.commentList)
                // An empty cursor from the server marks the last page.
                val hasNext = !data.after.isEmpty()
                after = data.after
                // Only a first page can report empty data; an empty later page still reaches
                // onCommentLoaded as an empty list, followed by onNoMoreData.
                if (isReload && comments.isEmpty()) {
                    view.onEmptyData()
                    return@subscribe
                }
                view.onCommentLoaded(createViewObjects(comments), isReload, hasNext)
                if (!hasNext) {
                    view.onNoMoreData()
                }
            }, { error ->
                if (requestVideoId == videoId) loading = false
                error.printStackTrace()
                view.onLoadFailed(isReload)
            })
    }

    /** Rows of top-level comments: the comment, its inline replies and an expand row if more. */
    private fun createViewObjects(comments: List<Comment>): List<ViewObject<*>> {
        val result = ArrayList<ViewObject<*>>()
        for (comment in comments) {
            // The provider can return null for a model it has no row for; such models are skipped.
            createViewObject(comment)?.let { result.add(it) }
            for (reply in comment.replyList) {
                // Each inline reply records its thread root, so its row knows which thread it
                // belongs to.
                reply.parentCommentId = comment.id
                createViewObject(reply)?.let { result.add(it) }
            }
            // With replyCount 5 and 2 inline replies, the expand row offers 3 more; no row is
            // added when nothing is left.
            val rest = comment.replyCount - comment.replyList.size
            if (rest > 0) {
                createViewObject(CommentExpand(comment, rest))?.let { result.add(it) }
            }
        }
        return result
    }

    /**
     * The view's provider picks the row type for the model and hands it the view's action
     * delegates; the result is null when the model has no row.
     */
    fun createViewObject(model: Any): ViewObject<*>? {
        return view.getViewObjectProvider().create(model, context, view.getActionDelegateProvider())
    }

    /**
     * Loads the next page of a comment's replies, leaving out the replies already shown; type is
     * handed back unchanged.
     */
    override fun loadReplies(reply: CommentExpand, type: Int) {
        val root = reply.comment
        // These are the inline replies from the comment page, so the server does not return them
        // again.
        val shownIds = root.replyList.joinToString(",") { it.id ?: "" }
        // LOADING is set before the request starts; both failure paths put back EXPAND so the row
        // can be tapped again.
        reply.state = CommentExpand.ExpandState.LOADING
        // A null cursor is sent as empty, which asks for the first reply page.
        CommentApi.getApi().getReplyList(videoId, root.id ?: "", reply.after ?: "", shownIds, topCommentId)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(view.lifecycleProvider))
            .subscribe({ response ->
                val data: CommentResponse? = response.data
                if (response.status != 200 || data == null) {
                    reply.state = CommentExpand.ExpandState.EXPAND
                    view.onReplyLoadFailed(reply, type)
                    return@subscribe
                }
                val rows = ArrayList<ViewObject<*>>()
                for (comment in data.commentList) {
                    // Loaded replies point to the thread root, like the inline ones.
                    comment.parentCommentId = root.id
                    createViewObject(comment)?.let { rows.add(it) }
                }
                reply.isFirstRequest = false
                reply.after = data.after
                // With 3 replies left and a page of 2, the count drops to 1; a page larger than
                // the count stops at 0.
                reply.afterReplyCount = Math.max(reply.afterReplyCount - data.commentList.size, 0)
                // Without a next cursor every reply is shown, and the row turns into "collapse".
                reply.state = if (data.after.isEmpty()) CommentExpand.ExpandState.COLLAPSE else CommentExpand.ExpandState.EXPAND
                view.onReplyLoaded(reply, rows, type)
            }, { error ->
                error.printStackTrace()
                reply.state = CommentExpand.ExpandState.EXPAND
                view.onReplyLoadFailed(reply, type)
            })
    }

    /**
     * Sends the like and ignores the answer: nothing is changed locally, and errors are only
     * printed.
     */
    override fun supportComment(videoId: String, commentId: String, supportAuthorId: String, support: Boolean) {
        CommentApi.getApi().favoriteComment(supportAuthorId, videoId, commentId, support)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(view.lifecycleProvider))
            .subscribe({ }, Throwable::printStackTrace)
    }

    /**
     * Likes or unlikes a comment; the comment changes once the server has taken it, then the view
     * redraws it.
     */
    override fun likeComment(comment: Comment, isSupport: Boolean) {
        // A null author or comment id is sent as an empty string.
        CommentApi.getApi().favoriteComment(comment.userId ?: "", videoId, comment.id ?: "", isSupport)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(view.lifecycleProvider))
            .subscribe({ response ->
                if (response.status == 200) {
                    comment.isLiked = isSupport
                    // Unliking a comment at 0 likes stays at 0: max(0 - 1, 0) = 0.
                    comment.likeCount = Math.max(comment.likeCount + if (isSupport) 1 else -1, 0L)
                    view.onLikeCommentResult(isSupport, comment)
                }
            }, Throwable::printStackTrace)
    }

    /**
     * Posts the text as a comment on the video (comment null) or as a reply to comment. The view
     * gets the new comment with its server id, or null and the failing status.
     */
    override fun postComment(content: String, comment: Comment?, rootId: String, type: Int) {
        // The local copy is built before the request, so the view receives it with the user's
        // profile already filled in.
        val created = createComment(content, comment, rootId)
        // An empty reply target makes this a top-level post on the video.
        CommentApi.getApi().postComment(videoId, comment?.id ?: "", content)
            .subscribeOn(ThreadSchedulers.getIoScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(view.lifecycleProvider))
            .subscribe({ response ->
                if (response.status == 200 && response.data != null) {
                    // Only the id comes from the server; every other field keeps the local value.
                    created.id = response.data.commentId
                    view.onPostCommentResult(created, comment != null, response.status)
                } else {
                    view.onPostCommentResult(null, comment != null, response.status)
                }
            }, { error ->
                error.printStackTrace()
                // -1 stands in for the status when the request itself failed, since no server
                // status exists then.
                view.onPostCommentResult(null, comment != null, -1)
            })
    }

    /**
     * The timestamp comes from the device clock; no id is given here, because postComment fills it
     * in from the server's answer.
     */
    override fun createComment(content: String, comment: Comment?, rootId: String): Comment {
        // The user's fields are read directly, so a signed-in user is expected.
        val user = UserManager.getInstance().user
        val created = Comment(
            text = content,
            userId = user.userId,
            userName = user.nickName,
            headIcon = user.headIcon,
            thumbnailHeadIcon = user.thumbnailHeadIcon,
            videoId = videoId,
            isOwnComment = true,
            timestamp = System.currentTimeMillis(),
            gender = user.gender
        )
        // The reply target's author is copied for display, and parentCommentId takes rootId. When
        // replying to a reply, rootId is the thread root, not the replied comment.
        if (comment != null) {
            created.repliedCommentId = comment.id
            created.repliedUserId = comment.userId
            created.repliedUserName = comment.userName
            created.repliedUserAvatar = comment.getSmallAvatar()
            created.repliedUserGender = comment.gender
            created.parentCommentId = rootId
        }
        return created
    }
}
