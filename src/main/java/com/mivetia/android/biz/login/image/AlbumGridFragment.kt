/*
 * Shows the images of one album folder as a three-column grid and reports a tapped cell's position
 * to the hosting AlbumActivity. newInstance stores the folder in the arguments bundle.
 * onViewCreated calls init, which sets up the layout manager, divider and adapter, then reads the
 * folder back and hands it to setData. setData refills mImageList in place and notifies the
 * adapter, which holds that same list. Because setData finds the RecyclerView through requireView,
 * it throws if called before the view exists or after it is destroyed.
 */
package com.mivetia.android.biz.login.image

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.biz.login.R
import com.mivetia.android.biz.login.image.selector.bean.ImageFolderModel
import com.mivetia.android.biz.login.image.selector.bean.ImageModel
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecycleViewDivider
import com.mivetia.android.core.ui.fragment.BaseFragment
import com.xiaomi.bn.utils.image.RequestManagers

class AlbumGridFragment : BaseFragment() {
    companion object {
        fun newInstance(imageFolderModel: ImageFolderModel): AlbumGridFragment {
            val fragment = AlbumGridFragment()
            val bundle = Bundle()
            // The key must match the one read back in init; the folder travels as a Serializable
            // so the arguments survive fragment recreation.
            bundle.putSerializable("image_folder_model", imageFolderModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Shared by reference with the adapter, so setData must mutate this list rather than assign a
     * new one.
     */
    private val mImageList = ArrayList<ImageModel>()

    override fun getLayoutId(): Int {
        return R.layout.recycler_view_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Three columns scrolling vertically, not reversed.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(CommonRecycleViewDivider(513, 0.0f, ScreenUtils.dpToPx(2.0f), ContextCompat.getColor(context
            ?: throw NullPointerException(), R.color.black_3)))
        // Throws if the fragment has no context, which cannot happen here since init runs from
        // onViewCreated.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = RecyclerViewAdapter(context ?: throw NullPointerException(), mImageList)

        // The safe cast yields null when the argument is missing or of another type, leaving the
        // grid empty until setData is called directly.
        val model = arguments?.getSerializable("image_folder_model") as? ImageFolderModel

        model?.let {
            setData(it)
        }
    }

    fun setData(imageFolder: ImageFolderModel) {
        mImageList.clear()
        mImageList.addAll(imageFolder.imageList)
        // The safe call skips the refresh when no adapter is attached.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
    }

    override fun destroy() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class RecyclerViewAdapter(private val context: Context, private val imageList: List<ImageModel>) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.album_grid_item, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return imageList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            RequestManagers.getFromContext(context).load(imageList[position].path).into(holder.imageView)
            // The listener captures the position bound at this moment. The safe cast makes a tap
            // do nothing when the host is not an AlbumActivity.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (activity as? AlbumActivity)?.selectImage(position)
                }
            })
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imageView = itemView.findViewById<ImageView>(R.id.item_iv)
        }
    }
}
