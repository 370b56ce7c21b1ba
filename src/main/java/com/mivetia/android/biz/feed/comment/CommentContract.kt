/*
 * Defines the MVP pair for the comment section. CommentView is a LifecycleHolder typed on
 * CommentPresenter and supplies the registry and dispatcher used to build rows. It receives lists
 * of ViewObject through callbacks named for the result of each load, reply expansion, post or
 * like. CommentPresenter exposes the video id and the operations that lead to those callbacks.
 * Reply loading passes the same CommentExpand and int type back to onReplyLoaded or
 * onReplyLoadFailed, so the view can tell which expander a result belongs to.
 */
package com.mivetia.android.biz.feed.comment

import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.comment.bean.CommentExpand
import com.mivetia.android.biz.feed.comment.lifecycle.LifecycleHolder
import com.mivetia.android.core.ui.common_recycler_layout.registry.FallbackRegistry
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.LocalActionDispatcher
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

/**
 * @ClassName CommentContract
 * @Description 评论页面的MVP
 */
interface CommentContract {
  interface CommentView : LifecycleHolder<CommentPresenter>{
    /**
     * 评论区 ViewObject
     */
    fun getViewObjectProvider(): FallbackRegistry

    /**
     * 评论区 Action provider
     */
    fun getActionDelegateProvider(): LocalActionDispatcher

    /**
     * 评论区评论加载成功
     */
    fun onCommentLoaded(
      data: List<ViewObject<*>>,
      isReload: Boolean,
      hasNext: Boolean
    )

    /**
     * 评论区评论加载失败
     */
    fun onLoadFailed(isReload: Boolean)

    /**
     * 评论区评论无更多评论
     */
    fun onNoMoreData()

    /**
     * 评论区被评论加载成功
     */
    fun onReplyLoaded(reply: CommentExpand, data: List<ViewObject<*>>, type: Int)

    /**
     * 评论区被评论加载失败
     */
    fun onReplyLoadFailed(reply: CommentExpand, type: Int)

    /**
     * 评论区数据为空
     */
    fun onEmptyData()

    /**
     * 评论发布结果回调
     */
    fun onPostCommentResult(comment: Comment?, isSecondaryComment: Boolean, resultCode: Int)

    /**
     * 评论点赞回调
     */
    fun onLikeCommentResult(isLike: Boolean, comment: Comment)

  }

  /**
   * Declares no lifecycle methods. The view's LifecycleHolder typing is the only link between the
   * two interfaces shown here.
   */
  interface CommentPresenter{

    fun getVideoId(): String

    /**
     * 加载评论区评论
     */
    fun loadReplies(reply: CommentExpand, type: Int)

    /**
     * 喜欢评论
     */
    fun supportComment(
      videoId: String,
      commentId: String,
      supportAuthorId: String,
      support: Boolean
    )

    /**
     * 喜欢评论
     */
    fun likeComment(comment: Comment, isSupport: Boolean)

    /**
     * The parent comment is nullable. The matching onPostCommentResult also takes a nullable
     * Comment, plus an isSecondaryComment flag and an int result code.
     */
    fun postComment(content: String, comment: Comment?, rootId: String, type: Int)

    /**
     * Takes the same first three parameters as postComment but returns a non-null Comment
     * directly, with no callback.
     */
    fun createComment(content: String, comment: Comment?, rootId: String): Comment

  }
}
