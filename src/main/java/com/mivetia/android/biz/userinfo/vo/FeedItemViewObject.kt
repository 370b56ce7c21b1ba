/*
 * Shows one video entry in a three-column grid: bind loads the small cover image, switches between
 * the normal layer and a lazily inflated playing layer, shows the formatted view count and raises
 * the enter-flow action on click. The bound holder is kept in a field so updatePlayingLayer and
 * updateViewCount can reach it later, and both return without effect until bind has run. The
 * ViewHolder sizes each cell from the screen width, and equals compares the document fields that
 * decide what is drawn.
 */
package com.mivetia.android.biz.userinfo.vo

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.biz.userinfo.R
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel
import com.mivetia.android.core.ui.common_recycler_layout.registry.Marker
import com.mivetia.android.core.ui.common_recycler_layout.dispatch.ActionListenerProvider
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject
import com.mivetia.android.core.utils.CountFormatter
import com.xiaomi.bn.utils.image.RequestManagers

/**
 * 视频作品列表项
 */
class FeedItemViewObject(context: Context,data: VideoDocumentModel,actionDelegateFactory: ActionListenerProvider,viewObjectFactory: Marker) : ViewObject<FeedItemViewObject.ViewHolder>(context, data, actionDelegateFactory, viewObjectFactory) {


    private val videoDocument = data
    /**
     * Set by bind; the early returns in the update methods test it for null.
     */
    private var  holder:FeedItemViewObject.ViewHolder?=null

    override fun getSpanSize(): Int {
        return  1
    }


    override fun getLayoutId(): Int {
        return R.layout.vo_layout_feed_item
    }



    override fun isFillColumn(): Boolean {
       return true
    }

    override fun bind(holder: ViewHolder) {
        this.holder = holder
        RequestManagers.getFromContext(context)
            .load(videoDocument.smallPostUrl)
            .placeholder(R.drawable.default_image_place_holder)
            .into(holder.coverView)
        updatePlayingLayer(videoDocument)
        updateViewCount(videoDocument.viewCount)
        holder.itemView.setOnClickListener {
            raiseAction(R.id.vo_action_user_feed_enter_flow)
        }
    }

    /**
     * The playing layer is shown only when fromRec and isPlaying are both true; any other
     * combination hides it and shows the normal layer.
     */
    private fun updatePlayingLayer(model:VideoDocumentModel){
        this.holder?: return
        if(model.fromRec && model.isPlaying){
            // The stub is inflated only the first time, and its inflate listener stores the result
            // in playingLayer, so later calls just toggle visibility; a ViewStub cannot be
            // inflated a second time.
            if(holder!!.playingLayer==null){
                holder!!.playingLayerStub.inflate()
            }else{
                holder!!.playingLayer?.visibility = View.VISIBLE
            }
            holder!!.normalLayer.visibility = View.GONE
        }else{
            holder!!.playingLayer?.visibility = View.GONE
            holder!!.normalLayer.visibility = View.VISIBLE
        }
    }

    fun updateViewCount(count:Long){
        this.holder?: return
        // A stored viewCount of zero or less hides the label; otherwise the text comes from
        // CountFormatter.
        if(videoDocument.viewCount>0){
            holder!!.playCountView.visibility = View.VISIBLE
            holder!!.playCountView.text = CountFormatter.formatCount(count)
        }else{
            holder!!.playCountView.visibility = View.GONE
        }
    }

    override fun getItemOffset(): Int {
        // The same 3dp gap is subtracted twice in the ViewHolder's width calculation.
        return ScreenUtils.dpToPx(3f)
    }

    override fun hashCode(): Int {
        return  toString().hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if(this === other){
            return true
        }else if(javaClass != other?.javaClass){
            return false
        }
        val think = other as? FeedItemViewObject
        // Items are equal only when videoId, both image URLs, isPlaying, fromRec and viewCount all
        // match; TextUtils.equals treats two nulls as equal.
        return  TextUtils.equals(this.videoDocument.videoId,think?.videoDocument?.videoId)
                && TextUtils.equals(this.videoDocument.smallPostUrl,think?.videoDocument?.smallPostUrl)
                && TextUtils.equals(this.videoDocument.posterUrl,think?.videoDocument?.posterUrl)
                && this.videoDocument.isPlaying == think?.videoDocument?.isPlaying
                && this.videoDocument.fromRec == think?.videoDocument?.fromRec
                && this.videoDocument.viewCount == think?.videoDocument?.viewCount
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.iv_feed_cover)
        val playCountView: TextView = itemView.findViewById(R.id.tv_play_count)
        val normalLayer: View = itemView.findViewById(R.id.normal_layer)
        val playingLayerStub: ViewStub = itemView.findViewById(R.id.playing_layer_view_stub)

        /**
         * Null until the stub is inflated; filled in by the inflate listener registered in init.
         */
        var playingLayer: View? = null

        init {
            playingLayerStub.setOnInflateListener { _, inflatedView ->
                playingLayer = inflatedView
            }
           // 一行三列，高宽比固定
           itemView.layoutParams.apply {
               // Example: with a 1080px screen and dpToPx(3f) returning 9, width = (1080 - 18) / 3
               // = 354 and height = (354 * 1.440678f).toInt() = 510.
               width =  (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(3f) * 2) / 3
               height  = (width * 1.440678f).toInt()
           }
        }
    }
}
