/*
 * Lets the user pick a photo from the device's images or from a new camera shot, then hands the
 * file's path and URI to CropActivity. On creation it sets up two pager pages, a grid and a folder
 * list, and starts a loader through ImageLoaderManagerCallback. When loading finishes, the grid
 * page is filled from the folder at folderIndex. Switching pages refreshes the matching fragment
 * from the loader's current data. openCamera keeps the target file and its URI in fields so that
 * onActivityResult can find them after the capture returns.
 */
package com.mivetia.android.biz.login.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleOwner
import androidx.loader.app.LoaderManager
import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.xiaomi.bn.utils.coreutils.FileUtils
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.image.picker.PickerDialogBase
import com.mivetia.android.biz.login.image.selector.ImageLoaderManagerCallback
import com.mivetia.android.biz.login.image.selector.bean.ImageFolderModel
import com.mivetia.android.biz.login.image.selector.bean.ImageModel
import com.mivetia.android.core.ui.viewpager.CustomViewPager
import com.mivetia.android.core.ui.viewpager.FragmentPagerItemAdapter
import com.mivetia.android.core.ui.widget.SlidingTabLayout
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import java.io.File

class AlbumActivity : YYCheckBackActivity(), LifecycleOwner {

    companion object {
        @JvmField val launcher = Launcher()
    }


    private var imageSelector: PickerDialogBase? = null
    private var imageLoader: ImageLoaderManagerCallback? = null

    /**
     * Index into the loader's folder list. It starts at 0, so the grid shows the first folder
     * until openFolder records another position, which later grid refreshes also use.
     */
    private var folderIndex = 0
    private var imageIndex = 0

    private var pagerAdapter: FragmentPagerItemAdapter? = null

    private var upArrow: Drawable? = null
    private var downArrow: Drawable? = null

    /**
     * Set by openCamera before the capture starts and read back in onActivityResult, where the
     * path and URI go to cropping together.
     */
    private var cameraUri: Uri? = null
    private var cameraPath: String? = null


    /**
     * Shared external-storage directory that receives camera shots; openCamera creates it on
     * demand.
     */
    private val imageDir = File(Environment.getExternalStorageDirectory().path + "/yiyiImage/")

    /**
     * Ignores the lists it receives; updateGridFragment reads the folders from imageLoader
     * instead.
     */
    private val loaderCallback = object : ImageLoaderManagerCallback.LoadCallback {
        override fun onImagesLoaded(imageList: List<ImageModel>, folderList: List<ImageFolderModel>) {
            updateGridFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_album

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 0 is the camera capture started in openCamera
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            // When cameraUri is null the capture result is ignored.
            val uri = cameraUri
            if (uri != null) {
                val path = cameraPath!!
                cropImage(path, uri)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        imageSelector?.dismiss()
    }

    private fun initViews() {
        setSwipeBackEnabled(false)

        // Bounds are set to each drawable's minimum size, because a drawable without bounds draws
        // nothing.
        val up = ContextCompat.getDrawable(this, R.drawable.arrow_solid_up)
        val down = ContextCompat.getDrawable(this, R.drawable.arrow_solid_down)
        up?.setBounds(0, 0, up.minimumWidth, up.minimumHeight)
        down?.setBounds(0, 0, down.minimumWidth, down.minimumHeight)
        upArrow = up
        downArrow = down

        findViewById<ImageView>(R.id.action_bar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.action_bar_camera).setOnClickListener { openCamera() }

        setupTabStrip()
        setupViewPager()

        // Uses loader id 0. The callback object is kept so that selectImage, openFolder and both
        // update methods can read its images and folders.
        imageLoader = ImageLoaderManagerCallback(this, loaderCallback).also {
            LoaderManager.getInstance(this).initLoader(0, null, it)
        }
    }

    private fun setupTabStrip() {
        val tab = findViewById<SlidingTabLayout>(R.id.tab_strip)
        tab.setStartOffset(6)
        tab.setTabPaddingLeftRight(16)
        tab.setIndicatorHeight(ScreenUtils.dpToPx(3f))
        tab.setIndicatorWidth(16)
        tab.setTextSize(17)
        tab.setSelectedTabTextSize(17)
        tab.setTextColor(ContextCompat.getColor(this, R.color.white))
        tab.setIndicatorColor(Color.parseColor("#FF5028"))
        tab.setSelectedTabTextColor(Color.parseColor("#FF4A2F"))
        tab.setSelectTextBoder(true)
        tab.setTextBoder(true)
        tab.setUnderlineHeight(0)
        tab.setFullIndicatorWidth(false)
        tab.setUnderlinePaddingLeftRight(25)
        tab.setDividerColor(0)
        tab.setDividerPadding(0)
        tab.setAnimStyle(115)
    }

    private fun setupViewPager() {
        val pager = findViewById<CustomViewPager>(R.id.content_view_pager)
        // Position 0 is the grid and position 1 the folder list, matching the addPage order below.
        // Each selection refills that page from the loader's data.
        pager.addOnPageChangeListener(object : CustomViewPager.SimplePageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    updateGridFragment()
                } else {
                    updateListFragment()
                }
            }
        })

        val builder = FragmentPagerItemAdapter.Builder(this, supportFragmentManager)
        builder.addPage("\u5168\u90e8", AlbumGridFragment::class.java)
        builder.addPage("\u76f8\u518c", AlbumListFragment::class.java)

        pagerAdapter = builder.build()
        pager.adapter = pagerAdapter
        findViewById<SlidingTabLayout>(R.id.tab_strip).setViewPager(pager)

        findViewById<SlidingTabLayout>(R.id.tab_strip).updateTabs()
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Makes sure the output directory exists before the camera app writes into it.
        FileUtils.createOrExistsDir(imageDir)

        // The millisecond timestamp gives each capture its own name, camera_<millis>.jpg.
        val file = File(imageDir, "camera_${System.currentTimeMillis()}.jpg")
        cameraPath = file.absolutePath
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            cameraUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        } else {
            cameraUri = Uri.fromFile(file)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        // onActivityResult checks for request code 0.
        startActivityForResult(intent, 0)
    }

    private fun cropImage(path: String, uri: Uri) {
        CropActivity.launch(this, path, uri, 1)
    }

    /**
     * Opens AlbumCategoryActivity for the folder at this position, but only when the loader has
     * folders.
     */
    fun openFolder(position: Int) {
        folderIndex = position
        imageLoader?.folders?.get(folderIndex)?.also {
            AlbumCategoryActivity.launcher.start(this, it)
        }
    }

    /**
     * Looks up the image path at this position and returns without cropping if the file is missing
     * on disk. Otherwise it builds a URI by the same API-level rule as openCamera and starts
     * cropping.
     */
    fun selectImage(position: Int) {
        imageIndex = position

        val path = imageLoader?.images?.get(imageIndex)?.path
        val image = File(path)
        if (!image.exists()) return

        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            FileProvider.getUriForFile(this, "$packageName.fileprovider", image)
        } else {
            Uri.fromFile(image)
        }
        cropImage(path!!, uri)
    }

    private fun updateGridFragment() {
        // Returns quietly if the loader or its folders are not ready, or if folderIndex is past
        // the end, because getOrNull gives null in those cases.
        val folder = imageLoader?.folders?.getOrNull(folderIndex) ?: return

        (pagerAdapter?.findFragmentByPos(0) as AlbumGridFragment).also {
            it.setData(folder!!)
        }
    }

    private fun updateListFragment() {
        val folders = imageLoader?.folders ?: return

        (pagerAdapter?.findFragmentByPos(1) as AlbumListFragment).also {
            it.setData(folders)
        }
    }

    /**
     * The internal constructor keeps callers on the shared companion instance.
     */
    class Launcher internal constructor() {
        fun start(context: Context) {
            ActivityUtils2.startActivity(context, AlbumActivity::class.java)
        }
    }
}
