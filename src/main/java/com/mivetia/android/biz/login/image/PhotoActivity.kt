/*
 * Avatar-picking step of login. Tapping the round avatar asks for storage write, storage read and
 * camera permission in one request. Once all are granted, it starts AlbumActivity through its
 * launcher. During setup the continue button is styled disabled and given TrackingClickListener,
 * which ignores clicks, and nothing in this class re-enables it. onActivityResult only forwards to
 * the superclass.
 */
package com.mivetia.android.biz.login.image

import android.Manifest
import android.content.Intent
import android.os.Bundle
import com.xiaomi.bn.utils.coreutils.PermissionUtils
import com.mivetia.android.biz.login.LoginButtonUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.core.ui.shape.ShapeTextView
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.mediator.activity.YYCheckBackActivity

class PhotoActivity : YYCheckBackActivity() {
    override fun getLayoutId() = R.layout.activity_photo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun bindListeners() {
        findViewById<CircleImageView>(R.id.avatar_iv).setOnClickListener {
            // All three permissions must be granted before the album opens; denial and never-ask
            // are ignored, so the tap does nothing.
            PermissionUtils
                .create(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .addSingleCallback(object : PermissionUtils.PermissionResultCallback {
                    override fun onGranted() {
                        AlbumActivity.launcher.start(this@PhotoActivity)
                    }

                    override fun onDenied() {
                    }

                    override fun onNeverAsk() {
                    }
                })
                .request()
        }

        // This listener's onClick has an empty body, so tapping continue has no effect.
        findViewById<ShapeTextView>(R.id.go_tv).setOnClickListener(TrackingClickListener)

        LoginButtonUtils.setContinueButtonStyle(findViewById<ShapeTextView>(R.id.go_tv), false)
    }

    companion object
}
