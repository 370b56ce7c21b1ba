/*
 * Inflates a share panel into a shaped ConstraintLayout and reports taps on four share rows and a
 * close button to one OnShareActionListener. Each share icon gets a state drawable that swaps to a
 * pressed image while pressed. Every click is dropped when ThrottleUtils.isThrottled() returns
 * true. Taps made before setOnItemClickListener is called reach no one.
 */
package com.mivetia.android.biz.feed.video.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.xiaomi.bn.utils.coreutils.ThrottleUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.core.ui.shape.ShapeConstraintLayout

class ShareConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeConstraintLayout(context, attrs, defStyleAttr) {

    interface OnShareActionListener {
        fun onWechatClick()
        fun onMomentClick()
        fun onQqClick()
        fun onCopyUrlClick()
        fun onCloseClick()
    }

    /**
     * Null until setOnItemClickListener runs, and each handler calls it through ?., so earlier
     * taps do nothing; a later call replaces the previous listener.
     */
    private var listener: OnShareActionListener? = null

    init {
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_share_video, this)

        val wechatIcon = findViewById<ImageView>(R.id.iv_share_wechat)
        val stateDrawable = createStateDrawable(R.drawable.svg_share_wechat,
                R.drawable.svg_share_wechat_pressed)
        wechatIcon.setImageDrawable(stateDrawable)

        findViewById<View>(R.id.ll_share_wechat).setOnClickListener {
            // A true result stops the tap before the listener sees it, and the same guard comes
            // first in every handler below.
            if (ThrottleUtils.isThrottled()) return@setOnClickListener
            listener?.onWechatClick()
        }

        val momentIcon = findViewById<ImageView>(R.id.iv_share_moment)
        val stateDrawable2 = createStateDrawable(R.drawable.svg_share_moment,
                R.drawable.svg_share_moment_pressed)
        momentIcon.setImageDrawable(stateDrawable2)
        findViewById<View>(R.id.ll_share_moment).setOnClickListener {
            if (ThrottleUtils.isThrottled()) return@setOnClickListener
            listener?.onMomentClick()
        }

        val qqIcon = findViewById<ImageView>(R.id.iv_share_qq)
        val stateDrawable3 = createStateDrawable(R.drawable.svg_share_qq,
                R.drawable.svg_share_qq_pressed)
        qqIcon.setImageDrawable(stateDrawable3)
        findViewById<View>(R.id.ll_share_qq).setOnClickListener {
            if (ThrottleUtils.isThrottled()) return@setOnClickListener
            listener?.onQqClick()
        }

        val copyIcon = findViewById<ImageView>(R.id.iv_copy_url)
        val stateDrawable4 = createStateDrawable(R.drawable.svg_copy_url,
                R.drawable.svg_copy_url_pressed)
        copyIcon.setImageDrawable(stateDrawable4)
        findViewById<View>(R.id.ll_copy_url).setOnClickListener {
            if (ThrottleUtils.isThrottled()) return@setOnClickListener
            listener?.onCopyUrlClick()
        }

        // Only this lookup uses ?., so a layout without tv_share_close skips the close handler,
        // while a missing id among the four above would throw.
        findViewById<TextView>(R.id.tv_share_close)?.setOnClickListener {
            if (ThrottleUtils.isThrottled()) return@setOnClickListener
            listener?.onCloseClick()
        }

    }

    fun setOnItemClickListener(listener: OnShareActionListener) {
        this.listener = listener
    }

    /**
     * selected is the image shown while not pressed, and pressed is the image shown during a
     * press.
     */
    private fun createStateDrawable(selected: Int, pressed: Int): Drawable {
        val stateListDrawable = StateListDrawable()
        val selectDr = ContextCompat.getDrawable(context, selected)
        val pressDr = ContextCompat.getDrawable(context, pressed)
        // StateListDrawable uses the first state set that matches, so the pressed entry goes
        // first, and the negated attribute in the next entry matches only when the view is not
        // pressed.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressDr)
        // 未按下时显示普通图
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_pressed), selectDr)
        return stateListDrawable
    }

}
