/*
 * Hosts a video flow fragment under a comment bar that shows the user's avatar. onCreate reuses or
 * adds the fragment in fl_container, passes it the intent extras and wires the back button and the
 * comment bar. Tapping the bar checks login and then opens one reused CommentDialog. A submitted
 * text is posted on the io scheduler; on success a local Comment is built and handed to the
 * fragment along with the position captured before the request. A global layout listener dismisses
 * the dialog once the soft keyboard is no longer shown.
 */
package com.mivetia.android.biz.feed.video.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import autodispose2.autoDispose
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.biz.feed.comment.CommentDialog
import com.mivetia.android.biz.feed.comment.CommentApi
import com.mivetia.android.biz.feed.comment.bean.Comment
import com.mivetia.android.biz.feed.video.fragment.UserVideoFlowFragment
import com.mivetia.android.biz.login.LoginManager
import com.mivetia.android.biz.login.UserManager
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.core.ui.toast.CustomToast
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.core.utils.GlideHelper
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

class VideoListActivity : YYCheckBackActivity() {

    /**
     * Created on first use in showCommentDialog and reused afterwards; dismissed in onDestroy and
     * whenever the keyboard hides.
     */
    private var commentDialog: CommentDialog? = null

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    override fun getPageId(): String {
        return "6"
    }

    /**
     * Assigned in onCreate, so bindContainers checks isInitialized in case it runs earlier.
     */
    private lateinit var fragment: UserVideoFlowFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Swipe back stays off until onEnterAnimationComplete turns it on.
        setSwipeBackEnabled(false)
        StatusBarUtils.setStatusBarColor(this, 0, 0)
        StatusBarUtils.setLightStatusBar(this, false)
        StatusBarUtils.setPaddingSmart(findViewById<LinearLayout>(R.id.back_container))
        val ft = supportFragmentManager.beginTransaction()
        // A fragment restored with the activity's saved state is reused rather than added again.
        fragment = supportFragmentManager.findFragmentById(R.id.fl_container) as? UserVideoFlowFragment ?: UserVideoFlowFragment()
        // Extras are set on a restored fragment too, not only on a new one.
        fragment.arguments = intent.extras
        if (!fragment.isAdded) ft.add(R.id.fl_container, fragment)
        ft.commitAllowingStateLoss()
        findViewById<AppCompatImageView>(R.id.backView)
            .setOnClickListener {
                finish()
            }

        GlideHelper.getFromContext(this)
            .load(UserManager.getInstance().getUser().getSmallAvatar())
            .placeholder(R.drawable.default_avatar)
            .into(findViewById<CircleImageView>(R.id.iv_avatar))

        findViewById<ConstraintLayout>(R.id.cl_comment)
            .setOnClickListener {
                // When not logged in, showCommentDialog goes to login as its callback and the
                // click returns early, so trackBarCommentClick is skipped on that path.
                if (!ensureLoggedIn("send_comment", Consumer<Boolean> { showCommentDialog() })) {
                    return@setOnClickListener
                }
                showCommentDialog()
                fragment.trackBarCommentClick()
            }
        observeKeyboard()
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        setSwipeBackEnabled(true)
    }

    override fun onDestroy() {
        commentDialog?.dismiss()
        super.onDestroy()
        // The login listener is cleared after super.onDestroy has run.
        LoginManager.getInstance().clearLoginListener()
    }

    override fun getLayoutId(): Int = R.layout.activity_video_list

    /**
     * Gives the fragment both the list container and the progress container; does nothing if the
     * fragment has not been assigned yet.
     */
    fun bindContainers() {
        if (::fragment.isInitialized) {
            fragment.setContainer(
                findViewById<FrameLayout>(R.id.fl_container),
                findViewById<FrameLayout>(R.id.fl_progress_container)
            )
        }
    }

    /**
     * Returns true only for an existing, logged-in account. Otherwise it starts login when an
     * account object exists and returns false; with no account at all it just returns false.
     */
    private fun ensureLoggedIn(source: String, callback: Consumer<Boolean>): Boolean {
        val account = AccountProvider.getAccount()
        if (account != null && account.isLogin()) {
            return true
        }
        AccountProvider.getAccount()?.login(this, source, callback)
        return false
    }

    private fun showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = CommentDialog(this, object : CommentDialog.CommentSubmitListener {
                override fun onSubmit(content: String, replyTarget: Any?) {
                    postComment(content)
                }
            })
        }
        // The reply target is reset on every open, and onSubmit ignores replyTarget, so each post
        // from this screen is a top-level comment.
        commentDialog?.bindReplyTarget("", null)
        commentDialog?.show()
    }

    private fun postComment(text: String) {
        // Position and id are read before the request, so the result is reported for the video
        // that was current when the user posted.
        val position = fragment.currentPosition
        val videoId = fragment.getVideoId()
        // Without a video id the text is dropped with no toast.
        if (videoId == null) {
            return
        }

        // A response whose status isn't 200 fails the stream, so it shows the failure toast.
        CommentApi.getApi().postComment(videoId, "", text)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                check(it.status == 200) { "status " + it.status }
                it
            }
            .autoDispose(lifecycleProvider)
            .subscribe({ response ->
                CustomToast.makeTextFromRes(this, R.string.comment_success, 0).show()
                // A null parent leaves every parent and reply field unset.
                val comment = buildComment(videoId, null, text)
                fragment.onCommentSuccess(comment, videoId, position)
            }) { throwable ->
                throwable.printStackTrace()
                CustomToast.makeTextFromRes(this, R.string.comment_fail, 0).show()
            }
    }

    /**
     * A parent with an empty parentCommentId is a root comment, so the new comment's
     * parentCommentId becomes the parent's id. Otherwise the parent is itself a reply: the new
     * comment keeps the same root in parentCommentId and records the replied user's id, name and
     * avatar. For example, replying to B, which sits under root A, gives parentCommentId A and
     * repliedCommentId B.
     */
    private fun buildComment(videoId: String, parent: Comment?, text: String): Comment {
        val comment = Comment()
        comment.isOwnComment = true
        comment.text = text
        comment.videoId = videoId
        if (parent != null) {
            if (parent.parentCommentId.isNullOrEmpty()) {
                comment.parentCommentId = parent.id
            } else {
                comment.repliedCommentId = parent.id
                comment.repliedUserName = parent.userName
                comment.repliedUserId = parent.userId
                comment.repliedUserAvatar = parent.headIcon
                comment.parentCommentId = parent.parentCommentId
            }
        }
        comment.timestamp = System.currentTimeMillis()

        // With no account, the author fields stay null.
        val user = AccountProvider.getAccount()
        comment.headIcon = user?.user?.headIcon
        comment.thumbnailHeadIcon = user?.user?.thumbnailHeadIcon
        comment.userId = user?.user?.userId
        comment.userName = user?.user?.nickName

        return comment
    }

    private fun observeKeyboard() {
        // The cast throws if the window or its content view is missing.
        val rootView = window?.decorView?.findViewById<View>(android.R.id.content) as View
        // Close the comment dialog once the soft keyboard is no longer shown
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            // Runs on every layout pass; the safe call makes this a no-op before the dialog
            // exists.
            if (!isKeyboardVisible(rootView)) {
                commentDialog?.dismiss()
            }
        }
    }

    private fun isKeyboardVisible(rootView: View): Boolean {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        // For example, with a root bottom of 2400 px, a visible frame bottom of 1600 px and a
        // density of 2.75, the difference is 800, which exceeds 275, so the keyboard counts as
        // visible.
        val heightDiff = rootView.bottom - r.bottom
        return heightDiff > 100 * rootView.resources.displayMetrics.density
    }
}
