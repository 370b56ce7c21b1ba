/*
 * Hosts one user's home page. start() puts the user and the navigation source into intent extras.
 * onCreate reads the user back, compares it with the logged-in account, and adds either the
 * own-profile fragment or the other-user fragment into fl_container, passing all extras on to it.
 */
package com.mivetia.android.biz.userinfo.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import com.mivetia.android.biz.login.account.AccountProvider
import com.mivetia.android.biz.login.bean.UserInfo
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.fragment.BaseUserFragment
import com.mivetia.android.biz.userinfo.fragment.MineFragment
import com.mivetia.android.biz.userinfo.fragment.UserFragment
import com.mivetia.android.mediator.activity.YYCheckBackActivity
import kotlin.jvm.JvmStatic

/**
 * 用户主页入口：当前登录用户显示 [MineFragment]，其他用户显示 [UserFragment]
 */

class UserActivity : YYCheckBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.extras == null) {
            finish()
        }
        val bundle = intent.extras
        val userInfo = bundle?.getParcelable<Parcelable>("userInfo") as? UserInfo
        // After recreation the fragment manager has already restored the fragment, so adding
        // another here would stack a duplicate in the container.
        if (savedInstanceState != null && supportFragmentManager.findFragmentById(R.id.fl_container) != null) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        val account = AccountProvider.getAccount()
        val fragment: BaseUserFragment

        // TextUtils.equals treats two nulls as equal, so a missing userInfo with no logged-in
        // account also selects MineFragment.
        fragment = if (TextUtils.equals(userInfo?.userId, account?.user?.userId)) {
             MineFragment()
        } else {
             UserFragment()
        }
        // The fragment gets the whole extras bundle, so it reads the same userId, userInfo,
        // home_source and frompath keys that start() writes.
        fragment.arguments = intent.extras

        transaction.add(R.id.fl_container, fragment)
        transaction.commitAllowingStateLoss()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user

    }

    override fun getPageId(): String {
        return "5"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {

        @JvmStatic
        fun start(context: Context, userInfo: UserInfo?, homeSource: Int, fromPath: String?) {
            val intent = Intent(context, UserActivity::class.java)
            // A context that is not an Activity has no task to launch into, so the new activity
            // needs a task of its own.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("userId", userInfo?.userId)
            intent.putExtra("userInfo", userInfo)
            intent.putExtra("home_source", homeSource)
            intent.putExtra("frompath", fromPath)
            context.startActivity(intent)
        }

    }

}
