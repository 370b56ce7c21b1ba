/*
 * Screen for choosing between a female and a male avatar. Tapping an avatar stores "female" or
 * "male" in gender and switches the go button to the true continue style through LoginButtonUtils.
 * The button starts in the false style, set at the end of initViews, and its click listener does
 * nothing. Views come from a lazily built id-to-View cache.
 */
package com.mivetia.android.biz.login.image

import android.os.Bundle
import android.view.View

import com.tencent.matrix.trace.core.AppMethodBeat
import com.mivetia.android.biz.login.LoginButtonUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.core.ui.shape.ShapeTextView
import com.mivetia.android.core.ui.widget.CircleImageView
import com.mivetia.android.mediator.activity.YYCheckBackActivity

import java.util.HashMap

/**
 * 性别选择界面
 */
class GenderActivity : YYCheckBackActivity() {
    /**
     * Empty until an avatar is tapped. After that it holds "female" or "male", and the most recent
     * tap decides which.
     */
    private var gender: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_gender
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * 初始化界面数据
     */
    private fun initViews() {
        val femaleAvatarImageView: CircleImageView = getCachedView(R.id.female_avatar_iv) as CircleImageView
        femaleAvatarImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gender = "female"
                val goTextView: ShapeTextView = getCachedView(R.id.go_tv) as ShapeTextView
                LoginButtonUtils.setContinueButtonStyle(goTextView, true)
            }
        })
        val maleAvatarImageView: CircleImageView = getCachedView(R.id.male_avatar_iv) as CircleImageView
        maleAvatarImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                gender = "male"
                val goTextView: ShapeTextView = getCachedView(R.id.go_tv) as ShapeTextView
                LoginButtonUtils.setContinueButtonStyle(goTextView, true)
            }
        })
        (getCachedView(R.id.go_tv) as ShapeTextView).setOnClickListener { }
        // This runs after the listeners are attached, so the button starts in the false style.
        // Only an avatar tap changes it to true.
        val goTextView: ShapeTextView = getCachedView(R.id.go_tv) as ShapeTextView
        LoginButtonUtils.setContinueButtonStyle(goTextView, false)
    }

    /**
     * Builds the map on the first call. A null result from findViewById is stored but treated as a
     * miss, so it is looked up again next time.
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
     * Passes each window focus change to the Matrix AppMethodBeat tracer.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

    companion object
}
