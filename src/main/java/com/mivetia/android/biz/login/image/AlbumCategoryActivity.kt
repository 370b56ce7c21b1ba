/*
 * Shows the images of one folder. It reads the ImageFolderModel that its Launcher passes under the
 * key image_folder_model, titles the action bar with the folder's name, and places an
 * AlbumGridFragment for that folder in content_fl.
 */
package com.mivetia.android.biz.login.image

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.image.selector.bean.ImageFolderModel
import com.mivetia.android.core.ui.widget.ActionBarView
import com.mivetia.android.mediator.activity.YYCheckBackActivity

class AlbumCategoryActivity : YYCheckBackActivity() {

    companion object {
        @JvmField val launcher = Launcher()
    }

    override fun getLayoutId(): Int = R.layout.activity_album_category

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // The cast throws if the extra is absent or of another type, so this activity must be
        // started through Launcher.start.
        val folder = intent.getSerializableExtra("image_folder_model") as ImageFolderModel
        findViewById<ActionBarView>(R.id.action_bar).setTitle(folder.name)

        val fragment = supportFragmentManager.beginTransaction().apply {
            // Reuses a fragment already tagged with AlbumGridFragment's simple name; otherwise it
            // builds a new one for the folder.
            replace(R.id.content_fl,
                    supportFragmentManager.findFragmentByTag(AlbumGridFragment::class.java.simpleName) ?: AlbumGridFragment.newInstance(folder))
        }
        // Allows the commit even after the activity's state has been saved, though the change can
        // then be lost on restore.
        fragment.commitAllowingStateLoss()
    }

    class Launcher internal constructor() {
        fun start(context: Context, folder: ImageFolderModel) {
            val intent = Intent(context, AlbumCategoryActivity::class.java)
            intent.putExtra("image_folder_model", folder)
            ActivityUtils2.startActivity(context, intent)
        }
    }
}
