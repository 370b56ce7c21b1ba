/*
 * Lists album folders vertically, each row showing the folder's cover image and name, and reports
 * a tapped row's position to the hosting AlbumActivity. init only sets up the layout manager and
 * an adapter over mFolderList. The folders arrive later through setData, which refills that shared
 * list in place and notifies the adapter. setData relies on requireView, so it must be called
 * between onViewCreated and onDestroyView.
 */
package com.mivetia.android.biz.login.image

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.image.selector.bean.ImageFolderModel
import com.mivetia.android.core.ui.fragment.BaseFragment
import com.xiaomi.bn.utils.image.RequestManagers

class AlbumListFragment : BaseFragment() {
    companion object{
        const val EVENT_ITEM_CLICK = 0
    }

    /**
     * The adapter reads this exact list, so setData clears and refills it rather than replacing
     * it.
     */
    private val mFolderList = ArrayList<ImageFolderModel>()

    override fun getLayoutId(): Int {
        return R.layout.recycler_view_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        // Throws if the fragment has no context; init runs from onViewCreated, where one is
        // attached.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = RecyclerViewAdapter(context ?: throw NullPointerException(), mFolderList)
    }

    fun setData(folderList: List<ImageFolderModel>) {
        mFolderList.clear()
        mFolderList.addAll(folderList)
        // Copying into the backing list means later changes to the caller's list do not reach the
        // adapter.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
    }

    override fun destroy() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class RecyclerViewAdapter(private val context: Context, private val folderList: List<ImageFolderModel>) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.album_category_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return folderList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Uses the image path of each folder's cover as its thumbnail.
            RequestManagers.getFromContext(context).load(folderList[position].cover.path).into(holder.coverView)
            holder.nameView.text = folderList[position].name
            // The hard cast throws ClassCastException if the host activity is not an
            // AlbumActivity, unlike the grid's safe cast. The captured position is the one bound
            // here, and openFolder receives it as an index into the activity's own folder data.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (activity as AlbumActivity).openFolder(position)
                }
            })
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val coverView: ImageView = itemView.findViewById(R.id.cover_iv)
            val nameView: TextView = itemView.findViewById(R.id.name_tv)
        }
    }

}
