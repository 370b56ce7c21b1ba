/*
 * Displays a user's avatar full screen and, for the signed-in owner, lets them replace it.
 * onCreate reads the intent extras, and loadUserIcon downloads the image to a file with Glide.
 * Very tall images go into a tiling SubsamplingScaleImageView and all others into a
 * CustomPhotoView. To replace the avatar, the change button starts a pick (request 1), the result
 * is cropped into a cache file (request 2), and uploadAvatar previews, compresses and uploads that
 * file, then stores the returned URL on the account. The two view fields are shared by loading and
 * previewing, and the drag listener fades the screen and closes it when the image is dragged.
 */
package com.mivetia.android.biz.settings.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import autodispose2.AutoDispose
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.chrisbanes.photoview.PhotoView
import com.xiaomi.bn.utils.coreutils.FileUtils
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.xiaomi.bn.utils.coreutils.ToastUtils2
import com.xiaomi.bn.utils.net.RequestBodyHelper
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.settings.R
import com.mivetia.android.biz.settings.c.UserEditApi
import com.mivetia.android.biz.settings.listener.ImageEventListener
import com.mivetia.android.biz.settings.utils.AvatarHelper
import com.mivetia.android.core.net.bean.BaseResponse
import com.mivetia.android.core.stat.frame.OneTrackReporter
import com.mivetia.android.core.ui.activity.BaseBackActivity
import com.mivetia.android.core.ui.shape.ShapeTextView
import com.mivetia.android.core.ui.swipeback.SwipeBackUtils
import com.mivetia.android.core.ui.widget.CustomPhotoView
import com.mivetia.android.core.ui.widget.VerticalDragLayout
import com.mivetia.android.core.utils.ImageTypeDetector
import com.xiaomi.bn.utils.image.RequestManagers
import com.mivetia.android.core.utils.executor.ThreadSchedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.util.LinkedHashMap

/**
 * Every view (rootLayout, verticalDragLayout, changeTextView, progressBar) is looked up by id on
 * each use, so the layout from getLayoutId must contain all of them.
 */
class PhotoPreviewActivity : BaseBackActivity() {
    private var userId: String? = null
    /**
     * Null or empty means the default drawable is shown and no download happens.
     */
    private var userIconUrl: String? = null
    /**
     * Normally only one of these two views sits in the drag layout; the fields are kept so
     * showPreviewImage can reuse one and detach the other.
     */
    private var photoView: PhotoView? = null
    private var subsamplingImageView: SubsamplingScaleImageView? = null
    /**
     * Stays true when the extra is missing or the intent is null, which reports page_type
     * "guesthome".
     */
    private var fromUser: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_preview
    }

    override fun applyStyle() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = intent?.getStringExtra("userId")
        userIconUrl = intent?.getStringExtra("user_icon_url")
        fromUser = intent?.getBooleanExtra("from_user", true) ?: true

        StatusBarUtils.setPaddingSmart(findViewById(R.id.rootLayout))
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#1D1D1D"), 0)
        StatusBarUtils.setLightStatusBar(this, false)
        findViewById<VerticalDragLayout>(R.id.verticalDragLayout).apply {
            // dragListener is a property initialised during construction, so it is already set
            // here even though it is declared further down.
            setDragListener(dragListener)
        }
        setupChangeTextView()
        loadUserIcon(this)
        val params = LinkedHashMap<String, String>()
        // For example, a missing from_user extra sends page_type = "guesthome".
        params["page_type"] = if (fromUser) "guesthome" else "home"
        OneTrackReporter.track("expose_dp_page", params)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the pick and the crop must return RESULT_OK; cancelling either step leaves the
        // avatar unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Request 1 comes from startPick; runCatching swallows any exception from preparing
            // the file or starting the crop, so a failure ends the flow silently.
            1 -> data?.let {
                runCatching {
                    isSwipeBackTarget(it)
                }
            }
            // Request 2 comes from startCrop in isSwipeBackTarget, which wrote into
            // avatar_file/user_icon.jpg.
            2 -> uploadAvatar()
        }
    }

    private fun setupChangeTextView() {
        if (isCurrentUser()) {
            findViewById<ShapeTextView>(R.id.changeTextView).visibility = View.VISIBLE
            findViewById<ShapeTextView>(R.id.changeTextView).setOnClickListener {
                AvatarHelper.startPick(this@PhotoPreviewActivity, 1)
                OneTrackReporter.track("click_edit_dp_btn", null)
            }
        } else {
            findViewById<ShapeTextView>(R.id.changeTextView).visibility = View.GONE
        }
        // Real screen height minus reported screen height minus notch; e.g. 2400 - 2200 - 80 = 120
        // gives bottomMargin 30, while a result of 0 or less keeps the layout's margin.
        val screenHeight = ScreenUtils.getRealScreenHeight() - ScreenUtils.getScreenHeight() - StatusBarUtils.getNotchHeight()
        findViewById<ShapeTextView>(R.id.changeTextView).layoutParams =
                (findViewById<ShapeTextView>(R.id.changeTextView).layoutParams as ConstraintLayout.LayoutParams).apply {
                    if (screenHeight > 0) {
                        bottomMargin = screenHeight / 4
                    }
                }
    }

    private fun isCurrentUser(): Boolean {
        // TextUtils.equals treats two nulls as equal, so a missing userId extra matches an account
        // with no user id.
        return TextUtils.equals(userId, AccountProvider.getAccount()?.getUser()?.userId)
    }

    private fun isSwipeBackTarget(data: Intent) {
        // Deletes any earlier crop and creates a fresh destination before the crop activity writes
        // into it with request code 2.
        val tempFile = File(getExternalCacheDir(), "avatar_file")
        FileUtils.createOrExistsDir(tempFile)
        val destFile = File(tempFile, "user_icon.jpg")
        FileUtils.createFileByDeleteOldFile(destFile)
        AvatarHelper.startCrop(this, data.data, destFile, 2)
    }

    private fun uploadAvatar() {
        val tempFile = File(getExternalCacheDir(), "avatar_file")
        // Must match the path built in isSwipeBackTarget and getCompressedAvatarFile.
        val destFile = File(tempFile, "user_icon.jpg")
        if (destFile.exists()) {
            // The cropped image is shown at once, before the upload completes, and stays visible
            // even if the upload fails.
            showPreviewImage(destFile)
            //压缩
            val data = FileUtils.readFileToBytes(getCompressedAvatarFile()) ?: return
            if (data.isEmpty()) {
                return
            }
            // Set in the success callback and read in doFinally, which runs on the main thread
            // after either callback, so "save_dp" reports the actual outcome.
            var success = false
            UserEditApi.getApi().uploadImage(RequestBodyHelper.getInstance().createBody(data))
                    .subscribeOn(ThreadSchedulers.getIoScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        val params = LinkedHashMap<String, String>()
                        val resultSuccess = success
                        params["is_success"] = if (resultSuccess) "success" else "fail"
                        params["save_source"] = "home"
                        OneTrackReporter.track("save_dp", params)
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    }
                    .to(AutoDispose.autoDisposable(scopeProvider))
                    .subscribe(Consumer { response ->
                        if (handleUploadResponse(response)) {
                            success = true
                        }
                    }, Consumer { throwable ->
                        handleUploadError(throwable)
                    })
        }
    }

    private fun handleUploadResponse(response: BaseResponse<String>): Boolean {
        // A non-200 status shows a toast and saves nothing; status 1010 gets its own message in
        // showUploadToastMessage.
        if (response.status != 200) {
            showUploadToastMessage(response.status)
            return false
        } else {
            //保存头像到本地
            val user = AccountProvider.getAccount()?.getUser()
            // Both icon fields take the returned data; with no account nothing is persisted, yet
            // the success toast still shows and true is returned.
            user?.apply {
                headIcon = response.data
                thumbnailHeadIcon = response.data
                AccountProvider.getAccount()?.persistUser(this)
            }
            ToastUtils2.show(R.string.upload_success)
            return true
        }
    }

    private fun handleUploadError(throwable: Throwable) {
        throwable.printStackTrace()
        // Network or parsing errors reuse status 400, which falls into the generic upload_failed
        // toast.
        showUploadToastMessage(400)
    }

    private fun getCompressedAvatarFile(): File? {
        val stringBuilder = StringBuilder()
        // Builds the same avatar_file directory as a string path for AvatarHelper.
        val dirPath = stringBuilder.append(getExternalCacheDir()?.toString()).append(File.separator).append("avatar_file").append(File.separator).toString()
        val srcPath = dirPath + "user_icon.jpg"
        val compressedPath = dirPath + "user_icon_compressed.jpg"
        val gif = AvatarHelper.toFile(srcPath)
        // The returned file, or null, is what uploadAvatar reads and sends.
        return AvatarHelper.compressImage(
                gif, srcPath, compressedPath, 1048576
        )
    }

    private fun showUploadToastMessage(status: Int) {
        when (status) {
            1010 -> ToastUtils2.show(R.string.upload_before)
            else -> ToastUtils2.show(R.string.upload_failed)
        }
    }

    private fun loadUserIcon(context: Activity) {
        // isEmpty covers both null and "".
        if (TextUtils.isEmpty(userIconUrl)) {
            photoView = CustomPhotoView(this@PhotoPreviewActivity)
            addPreviewView(photoView)
            photoView?.setImageResource(R.drawable.default_user_icon)
        } else {
            // Hidden again in onLoadFailed or once a view has been chosen in onResourceReady.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            // asFile makes Glide download to a local file, so its bounds can be read without
            // decoding the whole bitmap.
            RequestManagers.getFromActivity(this@PhotoPreviewActivity).asFile().load(Uri.parse(userIconUrl)).into(object : SimpleTarget<File>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    photoView = CustomPhotoView(this@PhotoPreviewActivity)
                    addPreviewView(photoView)
                    photoView?.setImageResource(R.drawable.default_user_icon)
                }

                override fun onResourceReady(file: File, transition: Transition<in File>?) {
                    val bmOptions = BitmapFactory.Options()
                    // With inJustDecodeBounds only outWidth and outHeight are filled, and no
                    // pixels are decoded.
                    bmOptions.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(file.absolutePath, bmOptions)
                    val type = ImageTypeDetector.detectImageType(file)
                    // Example with a 2340 px screen: 1080x4000 is taller than the screen and than
                    // 3×1080 = 3240, so it tiles (unless detectImageType returns 1); 1080x3000
                    // fails 3000 > 3240 and uses the photo view.
                    if ((bmOptions.outHeight > ScreenUtils.getResourceScreenHeight(this@PhotoPreviewActivity))
                            && (bmOptions.outHeight > bmOptions.outWidth * 3) && type != 1) {
                        subsamplingImageView = SubsamplingScaleImageView(this@PhotoPreviewActivity).apply {
                            setOnImageEventListener(ImageEventListener(this))
                            setImage(ImageSource.uri(Uri.fromFile(file)))
                        }
                        addPreviewView(subsamplingImageView)
                    } else {
                        val scale = calculateScale(bmOptions)
                        photoView = CustomPhotoView(this@PhotoPreviewActivity)
                        // Glide is asked for the downscaled size from calculateScale, e.g. scale 2
                        // turns 2160x2000 into 1080x1000.
                        RequestManagers.getFromActivity(this@PhotoPreviewActivity).load(file)
                                .override((bmOptions.outWidth / scale).toInt(), (bmOptions.outHeight / scale).toInt())
                                .into(object : SimpleTarget<Drawable>() {
                                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                        // This second load is asynchronous, so the activity may
                                        // have closed before it finishes; in that case the view is
                                        // not attached.
                                        if (!context.isFinishing && !context.isDestroyed) {
                                            photoView?.setImageDrawable(resource)
                                            addPreviewView(photoView)
                                        }
                                    }
                                })
                    }
                    // Runs right after the second load starts, not when it finishes.
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            })
        }
    }

    /**
     * Returns a divisor of at least 1, so images are only shrunk. Example: a 1080x2200 screen and
     * a 2160x2000 image give an image ratio of 1.08, which is above the screen's 0.49, so the
     * width decides and 2160/1080 = 2. An image that fits both sides gives 1.
     */
    private fun calculateScale(options: BitmapFactory.Options): Float {
        val windowWidth = ScreenUtils.getScreenWidth()
        val windowHeight = ScreenUtils.getScreenHeight()
        val width : Float =  windowWidth.toFloat()
        val height : Float =  windowHeight.toFloat()
        val scale: Float = if (options.outWidth > windowWidth || options.outHeight > windowHeight) {
            val minPercent = (options.outWidth * 1.0f / options.outHeight)
            val canvasPercent = width * 1.0f / height
            if (minPercent > canvasPercent) {
                //以画布宽度作为缩放比例
                options.outWidth * 1.0f / width
            } else {
                options.outHeight * 1.0f / height
            }
        } else {
            //默认
            1f
        }
        return scale
    }

    private fun showPreviewImage(resource: File) {
        val bmOptions = BitmapFactory.Options()
        bmOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(resource.absolutePath, bmOptions)

        val type = ImageTypeDetector.detectImageType(resource)
        // Same tall-image rule as in loadUserIcon.
        if ((bmOptions.outHeight > ScreenUtils.getResourceScreenHeight(this)) && (bmOptions.outHeight > bmOptions.outWidth * 3) && type != 1) {
            // Detaching the other view first keeps only one preview in the drag layout.
            removePreviewView(photoView)
            if (subsamplingImageView == null) {
                subsamplingImageView = SubsamplingScaleImageView(this).apply {
                    setOnImageEventListener(ImageEventListener(this))
                }
            }
            subsamplingImageView?.setImage(ImageSource.uri(Uri.fromFile(resource)))
            addPreviewView(subsamplingImageView)
        } else {
            removePreviewView(subsamplingImageView)

            if (photoView == null) {
                photoView = CustomPhotoView(this)
            }
            // The crop always writes to the same path, so the disk and memory caches are bypassed
            // to load the new contents and not an earlier image.
            val builder: RequestBuilder<Drawable> = RequestManagers.getFromActivity(this).load(resource)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
            builder.into(photoView!!)
            addPreviewView(photoView)
        }
    }

    private fun addPreviewView(view: View?) {
        // The parent check stops the same view from being added twice; tapping the image closes
        // the screen with a fade.
        if ((view != null) && (view.parent == null)) {
            (findViewById<VerticalDragLayout>(R.id.verticalDragLayout) as VerticalDragLayout).addView(view)
            view.setOnClickListener { finish(); overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out) }
        }
    }

    private fun removePreviewView(view: View?) {
        if (view != null) {
            val parent = view.parent
            if (parent != null) {
                // Only a view held by the drag layout is removed; any other parent is left alone.
                if (parent is VerticalDragLayout)
                    (findViewById<VerticalDragLayout>(R.id.verticalDragLayout) as VerticalDragLayout).removeView(view)
            }
        }
    }

    private val dragListener = object : VerticalDragLayout.DragListener() {
        override fun canDrag(view: View?): Boolean {
            // Only the image views start a drag; making the window translucent lets the activity
            // underneath show through while dragging.
            val canDrag = view is PhotoView || view is SubsamplingScaleImageView
            if (canDrag) {
                SwipeBackUtils.convertToTranslucent(this@PhotoPreviewActivity)
            }
            return canDrag
        }

        override fun onReachedTop() {
            // Returning to the top makes the window opaque again.
            SwipeBackUtils.convertFromTranslucent(this@PhotoPreviewActivity)
        }

        override fun onLeftTop() {
            finish()
            // No transition is played because the drag has already moved the image away.
            overridePendingTransition(0, 0)
        }

        override fun onDragProgress(progress: Float) {
            // mutate() keeps the alpha change on this background drawable instead of on shared
            // drawable state.
            val background = findViewById<ConstraintLayout>(R.id.rootLayout).background.mutate()
            // For example, progress 0.25 gives background alpha 191 and view alpha 0.75.
            background.alpha = (255 * (1 - progress)).toInt()
            findViewById<ConstraintLayout>(R.id.rootLayout).alpha = 1 - progress
        }
    }

    companion object
}
