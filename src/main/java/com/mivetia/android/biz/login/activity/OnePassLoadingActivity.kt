/*
 * Shows a loading screen that slides up from the bottom and closes itself as soon as it stops
 * being visible. In onCreate the toolbar gets a top margin equal to the status bar height. onStop
 * always calls finish, so going to the background or being covered by another screen removes it
 * for good and it never reappears on back. The companion's start method launches it from either an
 * Activity or a plain Context, picking the right way to apply the slide-in animation. The
 * lifecycle methods and start first check PatchProxy and return early when a patch handles the
 * call.
 */
package com.mivetia.android.biz.login.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.mediator.activity.YYCheckBackActivity

class OnePassLoadingActivity : YYCheckBackActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_one_pass_loading
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(17361)
        if (PatchProxy.proxy(
                arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 3121,
                arrayOf<Class<*>>(Bundle::class.java), Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(17361)
            return
        }
        super.onCreate(savedInstanceState)
        StatusBarUtils.addMarginTopEqualStatusBarHeight(findViewById<LinearLayout>(R.id.toolbar_layout))
        AppMethodBeat.o(17361)
    }

    override fun onStop() {
        AppMethodBeat.i(17362)
        if (PatchProxy.proxy(
                arrayOf<Any?>(), this, changeQuickRedirect, false, 3122,
                arrayOf<Class<*>>(), Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(17362)
            return
        }
        super.onStop()
        // Finishing here means the screen cannot be returned to once another screen has covered
        // it.
        finish()
        AppMethodBeat.o(17362)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Unlike the other overrides, this one has no PatchProxy check and always reports the
        // focus change to AppMethodBeat.
        AppMethodBeat.at(this, hasFocus)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        init {
            AppMethodBeat.i(17363)
            AppMethodBeat.o(17363)
        }

        fun start(context: Context) {
            AppMethodBeat.i(17365)
            if (PatchProxy.proxy(
                    arrayOf<Any?>(context), this, changeQuickRedirect, false, 3125,
                    arrayOf<Class<*>>(Context::class.java), Void.TYPE
                ).isSupported
            ) {
                AppMethodBeat.o(17365)
                return
            }
            val intent = Intent(context, OnePassLoadingActivity::class.java)
            // From an Activity, the animation is applied right after startActivity; 0 means the
            // current screen gets no exit animation.
            if (context is Activity) {
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.slide_bottom_in, 0)
            } else {
                // Starting an activity from a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // overridePendingTransition exists only on Activity, so here the same slide-in is
                // passed as ActivityOptions instead.
                val options = ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    R.anim.slide_bottom_in,
                    0
                )
                ActivityCompat.startActivity(context, intent, options.toBundle())
            }
            AppMethodBeat.o(17365)
        }
    }
}
