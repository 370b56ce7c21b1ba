/*
 * Hosts a VideoDetailFragment in fl_container and adds a bottom comment bar that, once the user is
 * logged in, opens a reused CommentDialog and posts its text through CommentApi. A successful post
 * builds a local Comment from the current account and passes it to the fragment's
 * onCommentSuccess. A global layout listener on the content view closes the dialog whenever the
 * soft keyboard is judged hidden. Every method first asks PatchProxy whether a replacement is
 * supported; if so it skips its body, returning proxy.result when it has a return value. Each
 * method also pairs AppMethodBeat.i with AppMethodBeat.o, using the same id on every exit path.
 */
package com.mivetia.android.biz.feed.video.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import autodispose2.autoDispose

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.CommentDialog
import com.mivetia.android.biz.feed.comment.CommentApi
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.comment.bean.PostCommentResult
import com.mivetia.android.biz.feed.video.fragment.VideoDetailFragment
import com.mivetia.android.biz.login.LoginManager
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.account.Account
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.ui.toast.CustomToast
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.utils.GlideHelper
import com.mivetia.android.mediator.activity.YYCheckBackActivity

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

class VideoDetailActivity : YYCheckBackActivity() {


    companion object {
        /**
         * Exposed as a static field, and passed to every PatchProxy.proxy call in this class,
         * including the one inside the keyboard listener.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /***
     * 视频详情
     */
    private lateinit var fragment: VideoDetailFragment

    /**
     * Created on the first tap and reused afterwards, so one dialog keeps its state across opens;
     * also read by the keyboard listener and by onDestroy.
     */
    private var commentDialog: CommentDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(16194)
        if (PatchProxy.proxy(
                arrayOf(savedInstanceState),
                this,
                changeQuickRedirect,
                false,
                2311,
                arrayOf(Bundle::class.java),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(16194)
            return
        }
        super.onCreate(savedInstanceState)
        val transaction = supportFragmentManager.beginTransaction()
        // A fragment restored with the activity's saved state is reused rather than added again.
        fragment = supportFragmentManager.findFragmentById(R.id.fl_container) as? VideoDetailFragment ?: VideoDetailFragment()
        // The fragment is given this activity's intent extras as its arguments, on a fresh start
        // and on restore alike.
        fragment.arguments = intent.extras
        if (!fragment.isAdded) transaction.add(R.id.fl_container, fragment)
        transaction.commitAllowingStateLoss()

        //评论区域头像
        GlideHelper.getFromContext(this)
            .load(UserManager.getInstance().user.getSmallAvatar())
            .placeholder(R.drawable.default_avatar)
            .into(findViewById<CircleImageView>(R.id.iv_avatar))

        // The user must be logged in before the dialog opens. If checkLogin starts a login, the
        // click returns, and the consumer opens the dialog after login, ignoring the Boolean it
        // receives. trackBarCommentClick runs only when the user was already logged in.
        findViewById<ConstraintLayout>(R.id.cl_comment).setOnClickListener {
            if (!checkLogin("send_comment", Consumer<Boolean> {
                    showCommentDialog()
                })
            ){
                return@setOnClickListener
            }
            showCommentDialog()
            fragment.trackBarCommentClick()
        }

        // Registered once per onCreate, after the layout exists, because it reads
        // android.R.id.content from the decor view.
        watchKeyboard()
        AppMethodBeat.o(16194)
    }

    override fun onDestroy() {
        AppMethodBeat.i(16195)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                2312,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(16195)
            return
        }
        // Closes the dialog this activity created before the activity goes away.
        commentDialog?.dismiss()
        super.onDestroy()
        LoginManager.getInstance().clearLoginListener()
        AppMethodBeat.o(16195)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_detail
    }

    fun attachContainers() {
        AppMethodBeat.i(16196)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                2313,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(16196)
            return
        }
        // Guards a call made before onCreate assigns fragment, since reading an unset lateinit
        // property throws.
        if (this::fragment.isInitialized) {
            fragment.setContainer(
                findViewById<FrameLayout>(R.id.fl_container),
                findViewById<FrameLayout>(R.id.fl_progress_container)
            )
        }
        AppMethodBeat.o(16196)
    }

    /**
     * Returns true only for an existing, logged-in account. Otherwise it returns false, and it
     * starts account.login with the consumer only when an account object exists; if getAccount()
     * is null, nothing is started.
     */
    private fun checkLogin(
        loginParam: String,
        consumer: Consumer<Boolean>?
    ): Boolean {
        AppMethodBeat.i(16197)
        val proxy = PatchProxy.proxy(
            arrayOf<Any?>(loginParam, consumer),
            this,
            changeQuickRedirect,
            false,
            2314,
            arrayOf(String::class.java, Consumer::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (proxy.isSupported) {
            val result = proxy.result as Boolean
            AppMethodBeat.o(16197)
            return result
        }
        val account: Account? = AccountProvider.getAccount()
        if (account == null || !account.isLogin()) {
            AccountProvider.getAccount()?.login(
                this,
                loginParam,
                consumer
            )
            AppMethodBeat.o(16197)
            return false
        }
        AppMethodBeat.o(16197)
        return true
    }

    private fun showCommentDialog() {
        AppMethodBeat.i(16198)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                2315,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(16198)
            return
        }
        // Built lazily so that no dialog exists until it is first needed; its submit callback
        // always posts a top-level comment, ignoring extra.
        if (commentDialog == null) {
            commentDialog =
                CommentDialog(this, object : CommentDialog.CommentSubmitListener {
                    override fun onSubmit(text: String, extra: Any?) {
                        postComment2(text)
                    }
                })
        }
        // Rebound on every show, so a target bound by an earlier open does not carry over.
        commentDialog?.bindReplyTarget("", null)
        commentDialog?.show()
        AppMethodBeat.o(16198)
    }

    private fun postComment2(content: String) {
        AppMethodBeat.i(16199)
        if (PatchProxy.proxy(
                arrayOf<Any>(content),
                this,
                changeQuickRedirect,
                false,
                2316,
                arrayOf(String::class.java),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(16199)
            return
        }
        // Captured once in a local, so the success callback reports to the fragment that was
        // current when the post started.
        val fragment = this.fragment!!
        // If the fragment has no video id, nothing is posted and no toast appears.
        fragment.getVideoId()?.let { videoId ->
            CommentApi.getApi()
                .postComment(videoId, "", content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Turns any non-200 status into an IllegalStateException, which reaches the
                    // error consumer below and shows comment_fail, so a rejected post is never
                    // treated as a success.
                    check(it.status == 200) { "status " + it.status }
                    it
                }
                .autoDispose(lifecycleProvider)
                .subscribe(Consumer<BaseResponse<PostCommentResult>> {
                CustomToast.makeTextFromRes(
                    this,
                    R.string.comment_success,
                    Toast.LENGTH_SHORT
                ).show()
                // The comment is built with no reply target, so buildComment takes its top-level
                // path, keeping the text, the video id and the account fields.
                buildComment(videoId, null, content).let { comment ->
                    fragment.onCommentSuccess(comment, videoId, 0)
                }
            }, Consumer<Throwable> { throwable ->
                throwable.printStackTrace()
                CustomToast.makeTextFromRes(this, R.string.comment_fail, Toast.LENGTH_SHORT)
                    .show()
            })
        }
        AppMethodBeat.o(16199)
    }

    /**
     * Creates the comment locally, without a server round trip, marked as the user's own and
     * stamped with the current time. A reply target is optional and changes only the thread
     * fields.
     */
    private fun buildComment(videoId: String, replyComment: Comment?, content: String): Comment {
        AppMethodBeat.i(16200)
        val proxy = PatchProxy.proxy(
            arrayOf<Any?>(
                videoId,
                replyComment,
                content
            ),
            this,
            changeQuickRedirect,
            false,
            2317,
            arrayOf(
                String::class.java,
                Comment::class.java,
                String::class.java
            ),
            Comment::class.java
        )
        if (proxy.isSupported) {
            val comment = proxy.result as Comment
            AppMethodBeat.o(16200)
            return comment
        }
        val comment = Comment()
        comment.isOwnComment = true
        comment.text = content
        comment.videoId = videoId
        if (replyComment != null) {
            // A target with no parent is itself top-level, so the new comment becomes its child.
            // For example, replying to comment A gives parentCommentId = A.
            if (replyComment.parentCommentId.isNullOrEmpty()) {
                comment.parentCommentId = replyComment.id
            } else {
                comment.repliedCommentId = replyComment.id
                comment.repliedUserName = replyComment.userName
                comment.repliedUserId = replyComment.userId
                comment.repliedUserAvatar = replyComment.headIcon
                comment.parentCommentId = replyComment.parentCommentId
            }
        }
        comment.timestamp = System.currentTimeMillis()
        // With no account, all four author fields stay null.
        val account = AccountProvider.getAccount()
        comment.headIcon =
            account?.getUser()?.headIcon
        comment.thumbnailHeadIcon = account?.getUser()?.thumbnailHeadIcon
        comment.userId = account?.getUser()?.userId
        comment.userName =
            account?.getUser()?.nickName
        AppMethodBeat.o(16200)
        return comment
    }

    /**
     * 监听键盘显示状态，进行评论回复框的隐藏
     */
    private fun watchKeyboard() {
        AppMethodBeat.i(16201)
        if (PatchProxy.proxy(
                arrayOf<Any>(),
                this,
                changeQuickRedirect,
                false,
                2318,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(16201)
            return
        }
        val content =
            window?.decorView?.findViewById<View>(android.R.id.content) as View
        content.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    AppMethodBeat.i(16220)
                    if (PatchProxy.proxy(
                            arrayOf<Any>(),
                            this,
                            changeQuickRedirect,
                            false,
                            2327,
                            arrayOf<Class<*>>(),
                            Void.TYPE
                        ).isSupported
                    ) {
                        AppMethodBeat.o(16220)
                        return
                    }

                    // Runs on every layout pass, so hiding the keyboard by any means also closes
                    // the dialog.
                    if (!isKeyboardVisible(content)) {
                        commentDialog?.dismiss()
                    }
                    AppMethodBeat.o(16220)
                }
            })
        AppMethodBeat.o(16201)
    }

    private fun isKeyboardVisible(rootView: View): Boolean {
        AppMethodBeat.i(16202)
        val proxy = PatchProxy.proxy(
            arrayOf(rootView),
            this,
            changeQuickRedirect,
            false,
            2319,
            arrayOf(View::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (proxy.isSupported) {
            val result = proxy.result as Boolean
            AppMethodBeat.o(16202)
            return result
        }
        val r = Rect()
        // The frame is the part of the window left visible, which shrinks at the bottom when the
        // keyboard covers it.
        rootView.getWindowVisibleDisplayFrame(r)
        val dm = rootView.resources.displayMetrics
        val heightDiff =
            rootView.bottom - r.bottom
        // The threshold is 100 dp turned into pixels. At density 3 it is 300 px, so a root bottom
        // of 2000 with a frame bottom of 1200 gives 800, which counts as visible, while a 48 px
        // gap does not.
        val result =
            heightDiff > 100 * dm.density
        AppMethodBeat.o(16202)
        return result
    }

    override fun getPageId(): String {
            return "15"
        }

}
