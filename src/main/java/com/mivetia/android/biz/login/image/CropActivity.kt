/*
 * Lets the user crop an image handed in as a path and a Uri, then saves the cropped bitmap as a
 * JPEG in the app's external pictures directory and returns that file's Uri as the activity
 * result. launch puts the Uri in the intent data and the path in the "path" extra, and initViews
 * reads both and passes them to ClipViewLayout. Confirm runs saveCroppedImage, which clips, picks
 * a Uri type by API level, writes, sets RESULT_OK and finishes. Cancel only finishes, so the
 * caller gets the default canceled result. Views are looked up through a lazily built id-to-View
 * cache.
 */
package com.mivetia.android.biz.login.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView

import androidx.core.content.FileProvider

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.ActivityUtils2
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.image.crop.ClipViewLayout
import com.mivetia.android.mediator.activity.YYCheckBackActivity

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.HashMap

/**
 * 裁切图片界面
 */
class CropActivity : YYCheckBackActivity() {
    /**
     * Taken from the launching intent's data in initViews and passed with the path to the clip
     * view.
     */
    private var dataUri: Uri? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_crop
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        val intent = intent
        dataUri = intent.data
        val path = getIntent().getStringExtra("path")
        // getCachedView returns View?, so these casts throw if the id is not in activity_crop.
        val clipViewLayout1: ClipViewLayout = getCachedView(R.id.clip_view_layout) as ClipViewLayout
        clipViewLayout1.setImage(path, dataUri)
        val cancelView: TextView = getCachedView(R.id.cancel_tv) as TextView
        cancelView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        val confirmView: TextView = getCachedView(R.id.confirm_tv) as TextView
        confirmView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                saveCroppedImage()
            }
        })
    }

    /**
     * 裁切图片
     */
    private fun saveCroppedImage() {
        // 将裁切好的图片保存
        val bitmap: Bitmap = (getCachedView(R.id.clip_view_layout) as ClipViewLayout).clip()
        // The millisecond timestamp gives each save its own name, in the form crop_<millis>.jpg.
        val destFile = File(
            getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "crop_" + System.currentTimeMillis() + ".jpg"
        )
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            uri = FileProvider.getUriForFile(
                this@CropActivity, "$packageName.fileprovider",
                destFile
            )
        } else {
            uri = Uri.fromFile(destFile)
        }
        var outputStream: OutputStream? = null
        try {
            outputStream = getContentResolver().openOutputStream(uri)
            // JPEG quality 90 on the 0–100 scale. Failures are only logged, and the Uri below is
            // returned either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // The caller reads the cropped file's Uri from the result intent's data when the result
        // code is RESULT_OK.
        val resultIntent = Intent()
        resultIntent.setData(uri)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Creates the map on the first call. A null lookup is stored but counts as a miss, so
     * findViewById runs again on later calls for that id.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Reports each window focus change to the Matrix AppMethodBeat tracer.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    companion object {
        /**
         * The data Uri and the "path" extra set here are exactly what initViews reads back.
         */
        fun launch(context: Context, sourcePath: String, uri: Uri, requestCode: Int) {
            val cropIntent = Intent(context, CropActivity::class.java)
            cropIntent.setData(uri)
            cropIntent.putExtra("path", sourcePath)
            ActivityUtils2.startActivityForResult(
                context, cropIntent,
                requestCode
            )
        }
    }
}
