/*
 * Shows an empty-state row in a recycler list, using the vo_community_empty layout. The ViewHolder
 * looks up the three views once, and bind runs each time the row is shown. Bind hides the refresh
 * button, sets the community-empty text and sizes the layout from the current screen height. The
 * data passed in is only handed to the base class.
 */
package com.mivetia.android.biz.feed.community.vo

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.biz.feed.R
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.ui.shape.ShapeTextView

class CommunityEmptyViewObject(
    context: Context,
    data: Any,
    actionDelegateFactory: ActionListenerProvider,
    viewObjectFactory: Marker
) : ViewObject<CommunityEmptyViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {
    override fun getLayoutId(): Int {
        return R.layout.vo_community_empty
    }

    override fun bind(holder: ViewHolder) {

        // Set on every bind, so this row never shows the refresh button, even in a reused holder.
        holder.refreshButton.visibility = View.GONE
        holder.errorTipsView.text = getContext().getString(R.string.community_empty)

        // Empty layout spans the screen height minus 227dp
        val layoutParams = holder.emptyLayout.layoutParams
        // The height is the screen height in pixels minus 227dp converted to pixels. For example,
        // a 2400px screen at density 3 gives 2400 - 681 = 1719px.
        layoutParams.height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(227F )
        // Assigning the params back makes the view request a new layout. Changing only the height
        // field would not.
        holder. emptyLayout.layoutParams = layoutParams

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emptyLayout: LinearLayout = itemView.findViewById(R.id.empty_layout)
        val errorTipsView: TextView = itemView.findViewById(R.id.tv_error_tips)
        val refreshButton: ShapeTextView = itemView.findViewById(R.id.tv_refresh_btn)
    }
}
