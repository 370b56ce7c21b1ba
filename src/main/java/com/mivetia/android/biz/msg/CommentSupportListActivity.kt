/*
 * Hosts a CommentSupportListFragment in fl_container and passes it the launching intent's extras
 * as arguments. When the activity is recreated with saved state, it reuses the fragment the
 * FragmentManager restored instead of adding a second one.
 */
package com.mivetia.android.biz.msg

import android.os.Bundle
import com.mivetia.android.mediator.activity.YYCheckBackActivity

class CommentSupportListActivity : YYCheckBackActivity() {

    private lateinit var fragment: CommentSupportListFragment

    override fun getPageTitle(): String = ""

    override fun getLayoutId(): Int = R.layout.activity_comment_support_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The restored fragment is reused only when there is saved state and a fragment of this
        // type already sits in the container. Otherwise a new one is added.
        val restored = supportFragmentManager.findFragmentById(R.id.fl_container) as? CommentSupportListFragment
        if (savedInstanceState != null && restored != null) {
            fragment = restored
            return
        }
        supportFragmentManager.beginTransaction().apply {
            fragment = CommentSupportListFragment()
            fragment.arguments = intent.extras
            add(R.id.fl_container, fragment)
            // Allowing state loss means this commit does not throw if the state has already been
            // saved.
            commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
