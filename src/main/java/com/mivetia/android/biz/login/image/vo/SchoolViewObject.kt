/*
 * Shows one UniversityBean as a list row with the school's name, and turns a tap on that row into
 * an action. The base ViewObject holds the context, data and action provider. getLayoutId names
 * the row layout, ViewHolder looks up the name TextView once, and bind fills that TextView and
 * attaches the click listener.
 */
package com.mivetia.android.biz.login.image.vo

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.image.bean.UniversityBean
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject

class SchoolViewObject(context: Context, data: UniversityBean, actionDelegateFactory: ActionListenerProvider,
                       viewObjectFactory: Marker) : ViewObject<SchoolViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {
    override fun getLayoutId(): Int {
        return R.layout.vo_school_item
    }

    override fun bind(holder: ViewHolder) {
        // The constructor accepts only a UniversityBean, so this cast back from the base class's
        // data succeeds.
        val bean = data as UniversityBean
        val view: TextView = holder.schoolNameTv
        view.text = bean.university
        // A new listener is set on every bind, so a recycled holder never keeps the listener from
        // a row it showed before.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Report the click on this school item as an action
                raiseAction(R.id.vo_action_click_school)
            }

        })
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val schoolNameTv: TextView

        init {
            schoolNameTv = itemView.findViewById(R.id.school_name_tv)
        }
    }
}
