/*
 * Lets the user pick a school: tapping the school or college field opens SchoolListActivity with
 * request code 0, and the returned UniversityInfo fills both fields and switches the continue
 * button to its enabled style. Until a result arrives, the continue button keeps the disabled
 * style set in initListeners, and its click handler does nothing.
 */
package com.mivetia.android.biz.login.image

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.mivetia.android.biz.login.LoginButtonUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.image.bean.UniversityInfo
import com.mivetia.android.core.ui.shape.ShapeTextView
import com.mivetia.android.mediator.activity.YYCheckBackActivity

class SelectSchoolActivity : YYCheckBackActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_select_school
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When the patch proxy reports the call as supported, the whole method body, including
        // super.onCreate, is skipped.
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 3269, arrayOf(Bundle::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        initListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf(requestCode, resultCode, data), this, changeQuickRedirect, false, 3270, arrayOf(Integer.TYPE, Integer.TYPE, Intent::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0, the one both fields launch with, is handled; a missing or
        // non-UniversityInfo extra leaves the views unchanged.
        if (requestCode == 0) {
            (data?.getSerializableExtra("school") as? UniversityInfo)?.let { universityInfo ->
                findViewById<TextView>(R.id.school_tv).text = universityInfo.university
                findViewById<TextView>(R.id.school_tv).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                // The college label joins college and year with a space and appends a fixed
                // suffix; it becomes visible only after a choice.
                findViewById<TextView>(R.id.college_tv).text = "${universityInfo.college} ${universityInfo.year}年入学"
                findViewById<TextView>(R.id.college_tv).visibility = View.VISIBLE
                LoginButtonUtils.setContinueButtonStyle(findViewById(R.id.go_tv), true)
            }
        }
    }

    private fun initListeners() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3271, arrayOf<Class<*>>(), Void.TYPE).isSupported) {
            return
        }
        findViewById<TextView>(R.id.school_tv).setOnClickListener {
            SchoolListActivity.start(this, 0)
        }
        findViewById<TextView>(R.id.college_tv).setOnClickListener {
            SchoolListActivity.start(this, 0)
        }
        findViewById<ShapeTextView>(R.id.go_tv).setOnClickListener(GoClickListener)
        LoginButtonUtils.setContinueButtonStyle(findViewById(R.id.go_tv), false)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        // The go button has no action of its own here
        private val GoClickListener = View.OnClickListener {
        }
    }
}
