package com.mivetia.android.biz.feed.video.fragment

import android.os.Build
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.sankuai.waimai.router.b.b_2
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.aop.AopAutoTrackHelper
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.xiaomi.bn.utils.coreutils.StatusBarUtils
import com.mivetia.android.biz.feed.FeedResources
import com.mivetia.android.biz.feed.comment.CommentDialogFragment
import com.mivetia.android.biz.feed.statistics.FeedExposureTracker2
import com.mivetia.android.biz.feed.video.bean.VideoItemBean
import com.mivetia.android.biz.feed.video.controller.PlayerViewController
import com.mivetia.android.biz.feed.video.controller.VideoCacheManager
import com.mivetia.android.biz.feed.video.data.VideoFeedLoader
import com.mivetia.android.biz.feed.video.follow.ShowFollowGuide
import com.mivetia.android.biz.feed.video.follow.VideoPlayObserver
import com.mivetia.android.biz.feed.video.vo.VideoViewObject
import com.mivetia.android.core.event2.EventSubscriber
import com.mivetia.android.core.info_stream_architecutre.InfoStreamFragmentBase
import com.mivetia.android.core.info_stream_architecutre.data.DataSource
import com.mivetia.android.core.stat.o2o.ExposureListener
import com.mivetia.android.core.ui.common_recycler_layout.OnPageChangeListener
import com.mivetia.android.core.ui.common_recycler_layout.ViewPagerLayoutManager
import com.mivetia.android.core.ui.materialrefresh.RefreshListener
import com.mivetia.android.core.ui.materialrefresh.v2.RefreshLayoutParamBuilder
import com.mivetia.android.core.ui.shape.ShapeTextView
import com.mivetia.android.core.ui.shape.round_mask.RoundCornerConstraintLayout
import com.mivetia.android.core.utils.UrlConfig
import com.mivetia.android.mediator.config.RemoteConfigStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

open class VideoFlowFragment : InfoStreamFragmentBase() {
	
	companion object {
		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}
	
	private lateinit var mainScope: CoroutineScope
	private lateinit var eventHandler: EventSubscriber
	private lateinit var listDotHandler: ExposureListener
	private val simplePlayerListener = SimplePlayerListener()
	
	private lateinit var followGuideStrategy: VideoPlayObserver
	private var commentDialogFragment: CommentDialogFragment? = null
	
	private var currentVideo: VideoItemBean? = null
	
	private var dataList: ArrayList<VideoItemBean> = arrayListOf()
	
	private var currentVo: VideoViewObject? = null
	
	private var playerViewController: PlayerViewController? = null
	private var playManualNum: Int = 0
	private var pauseManualNum: Int = 0
	
	private var realPlayDuration: Long = 0
	
	override fun getFragmentTitle(): String {
		AppMethodBeat.i(16639)
		// Robust hot-patch hook. When a patch handles this method, its result is returned and the
		// body below is skipped. Every early return still calls AppMethodBeat.o so that each i
		// call stays paired.
		val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2626,
			arrayOf<Class<*>>(), String::class.java)
		if (result.isSupported) {
			val patchedTitle = result.result as String
			AppMethodBeat.o(16639)
			return patchedTitle
		}
		// Returns "7" only while the comment dialog exists, is showing and is not being removed.
		// Any other state, including a null fragment or dialog, returns "0".
		val title = if (commentDialogFragment != null && commentDialogFragment?.dialog != null && commentDialogFragment!!.dialog!!.isShowing && !commentDialogFragment!!.isRemoving) "7" else "0"
		AppMethodBeat.o(16639)
		return title
	}
	
	
	override fun getDataSource(): DataSource {
		AppMethodBeat.i(16640)
		val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2627,
			arrayOf<Class<*>>(), DataSource::class.java)
		if (result.isSupported) {
			val patchedDataSource = result.result as DataSource
			AppMethodBeat.o(16640)
			return patchedDataSource
		}
		val dataSource: DataSource = VideoFeedLoader()
		AppMethodBeat.o(16640)
		return dataSource
	}
	
	override fun onResume() {
		AppMethodBeat.i(16636)
		if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2623, arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			AppMethodBeat.o(16636)
			return
		}
		super.onResume()
		// On Android 10 (Q) and above, clipboard reads are only allowed once the app's window has
		// input focus. Posting to the decor view defers the read until after the current frame.
		// Older versions read the clipboard right away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			this@VideoFlowFragment.activity?.window?.decorView?.post {
				AppMethodBeat.i(16821)
				if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2743, arrayOf<Class<*>>(),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16821)
					return@post
				}
				getClipboardVideoIfNeeded()
				AppMethodBeat.o(16821)
			}
		} else {
			getClipboardVideoIfNeeded()
		}
		AppMethodBeat.o(16636)
	}
	
	override fun onStop() {
		AppMethodBeat.i(16637)
		if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2624, arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			AppMethodBeat.o(16637)
			return
		}
		super.onStop()
		
		// Pending cache work is cancelled whenever the fragment stops. The accumulated play
		// duration restarts at zero on return.
		VideoCacheManager.cancelCache()
		
		realPlayDuration = 0
		AppMethodBeat.o(16637)
	}
	
	
	override fun onDestroyView() {
		AppMethodBeat.i(16638)
		if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2625, arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			AppMethodBeat.o(16638)
			return
		}
		super.onDestroyView()
		// Teardown order matters. The coroutine scope is cancelled first so pending work cannot
		// touch the cleared list or the destroyed player. The page listener is then detached so no
		// page callbacks reach a fragment without a view.
		mainScope.cancel()
		dataList.clear()
		playerViewController?.destroy()
		(commonRecyclerLayout.layoutManager as? ViewPagerLayoutManager)?.setPageListener(null)
		eventHandler.unsubscribeAll()
		AppMethodBeat.o(16638)
	}
	
	
	/**
	 * 初始化关注引导策略实例的方法
	 *
	 * 该方法创建并初始化一个ShowFollowGuide实例，用于处理关注引导
	 * 在方法执行前后分别调用了AppMethodBeat的i和o方法，用于性能分析或追踪执行时间
	 */
	open fun initFollowGuideStrategy() {
		/* 性能追踪开始 */
		AppMethodBeat.i(16641)
		/* 已有补丁时交由补丁执行，直接返回 */
		if (PatchProxy.proxy(
				arrayOf<Any>(),
				this,
				changeQuickRedirect,
				false,
				2628,
				arrayOf<Class<*>>(),
				Void.TYPE
			).isSupported
		) {
			/* 性能追踪结束 */
			AppMethodBeat.o(16641)
			return
		}
		/* 初始化followGuideStrategy */
		followGuideStrategy = ShowFollowGuide()
		/* 性能追踪结束 */
		AppMethodBeat.o(16641)
	}
	
	
	private fun initListDotHandler() {
		AppMethodBeat.i(16642)
		if (PatchProxy.proxy(arrayOf<Any>(),
				this,
				changeQuickRedirect,
				false,
				2629,
				arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			AppMethodBeat.o(16642)
			return
		}
		listDotHandler = FeedExposureTracker2(commonRecyclerLayout.commonRecyclerView, path, fromPath)
		AppMethodBeat.o(16642)
	}
	
	/**
	 * 适配不同屏幕形态的视图大小
	 * 通过计算屏幕宽度和高度的比例，来判断是否需要调整布局的边距
	 */
	private fun adaptViewSize() {
		// 开始记录性能
		AppMethodBeat.i(16643)
		// 已有补丁时交由补丁执行
		if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 2630, arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			// 直接结束记录并返回
			AppMethodBeat.o(16643)
			return
		}
		// 定义按钮区域高度
		var btnAreaHeight = 0
		// 判断屏幕比例
		if (ScreenUtils.getScreenWidth().toDouble() / ScreenUtils.getScreenHeight() < 0.5625f) {
			// 比例小于9:16，预留底部区域并加上状态栏高度的顶部边距
			btnAreaHeight = ScreenUtils.dpToPx(49f)
			requireView().findViewById<RoundCornerConstraintLayout>(FeedResources.FeedResourceIds.container_cl)
				.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0)
		} else {
			// 正常屏幕，去掉边距和圆角
			requireView().findViewById<RoundCornerConstraintLayout>(FeedResources.FeedResourceIds.container_cl)
				.setPadding(0, 0, 0, 0)
			requireView().findViewById<RoundCornerConstraintLayout>(FeedResources.FeedResourceIds.container_cl)
				.radius = 0
		}
		// 获取容器布局参数
		val layoutParams =
			requireView().findViewById<RoundCornerConstraintLayout>(FeedResources.FeedResourceIds.container_cl).layoutParams as FrameLayout.LayoutParams
		// 调整底部边距以适应按钮区域高度
		layoutParams.bottomMargin = btnAreaHeight
		// 更新容器布局参数
		requireView().findViewById<RoundCornerConstraintLayout>(FeedResources.FeedResourceIds.container_cl)
			.layoutParams = layoutParams
		// 结束记录性能
		AppMethodBeat.o(16643)
	}
	
	
	private fun initView() {
		AppMethodBeat.i(16644)
		if (PatchProxy.proxy(arrayOf<Any>(),
				this,
				changeQuickRedirect,
				false,
				2631,
				arrayOf<Class<*>>(),
				Void.TYPE).isSupported) {
			AppMethodBeat.o(16644)
			return
		}
		// Reads from the fragment's view, so initView must run only after the view has been
		// created.
		commonRecyclerLayout = this.view?.findViewById(FeedResources.FeedResourceIds.recycler_layout)
		commonRecyclerLayout.commonRecyclerView.isVerticalScrollBarEnabled = false
		commonRecyclerLayout.commonRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
		commonRecyclerLayout.commonRecyclerView.setHasFixedSize(true)
		commonRecyclerLayout.commonRecyclerView.setLayoutType(3)
		(commonRecyclerLayout.layoutManager!! as ViewPagerLayoutManager).setPageListener(object : OnPageChangeListener {
			private var pageSelected = false
			
			override fun onInitComplete() {
				AppMethodBeat.i(16768)
				if (PatchProxy.proxy(arrayOf<Any>(),
						this,
						changeQuickRedirect,
						false,
						2708,
						arrayOf<Class<*>>(),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16768)
					return
				}
				// A refresh started by the button always begins at the first item. The flag is
				// cleared so later init callbacks resume at currentPosition.
				if (mIsRefreshByButton) {
					startPlay(0)
					mIsRefreshByButton = false
				} else {
					startPlay(currentPosition)
				}
				AppMethodBeat.o(16768)
			}
			
			override fun ativity(position: Int, hasPre: Boolean) {
				AppMethodBeat.i(16769)
				if (PatchProxy.proxy(arrayOf<Any>(position, if (hasPre) 1.toByte() else 0.toByte()),
						this,
						changeQuickRedirect,
						false,
						2709,
						arrayOf<Class<*>>(Integer.TYPE, Boolean::class.java),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16769)
					return
				}
				// A repeated callback for the page already playing is ignored so the video does
				// not restart.
				if (currentPosition == position) {
					AppMethodBeat.o(16769)
					return
				}
				// Only forward page moves are reported through trackRefreshUp. Moving back to a
				// lower position just starts playback.
				if (position > currentPosition) {
					// 向后翻页
					trackRefreshUp()
				}
				startPlay(position)
				pageSelected = false
				// Each newly started page counts its play duration from zero.
				realPlayDuration = 0
				AppMethodBeat.o(16769)
			}
			
			override fun dancing(isIdle: Boolean, position: Int) {
				AppMethodBeat.i(16770)
				if (PatchProxy.proxy(arrayOf<Any>(if (isIdle) 1.toByte() else 0.toByte(), position),
						this,
						changeQuickRedirect,
						false,
						2710,
						arrayOf<Class<*>>(Boolean::class.java, Integer.TYPE),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16770)
					return
				}
				// Only acts for the page that is currently playing. The player is released and the
				// view object dropped before the view and duration events are reported. The manual
				// play and pause counters and the duration are reset after reporting, so the next
				// video starts from zero.
				if (position == currentPosition) {
					playerViewController?.release()
					currentVo?.clearGestureLayout()
					currentVo = null
					pageSelected = true
					dotVideoViewEvent()
					trackVideoPlayDuration()
					playManualNum = 0
					pauseManualNum = 0
					realPlayDuration = 0
				}
				AppMethodBeat.o(16770)
			}
		})
		commonRecyclerLayout.setRefreshLayoutParam(RefreshLayoutParamBuilder()
			.setRefreshEnabled(true)
			.setOverlay(false)
			.setProgressOffset(48)
			.setProgressColors(resources.getIntArray(FeedResources.FeedColorResources.material_colors)))
		commonRecyclerLayout.setRefreshListener(object : RefreshListener() {
			override fun onRefresh() {
				AppMethodBeat.i(16771)
				if (PatchProxy.proxy(arrayOf<Any>(),
						this,
						changeQuickRedirect,
						false,
						2711,
						arrayOf<Class<*>>(),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16771)
					return
				}
				super.onRefresh()
				trackRefreshDown()
				AppMethodBeat.o(16771)
			}
		})
		commonRecyclerLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				AppMethodBeat.i(16772)
				if (PatchProxy.proxy(arrayOf<Any>(recyclerView, dx, dy),
						this,
						changeQuickRedirect,
						false,
						2712,
						arrayOf<Class<*>>(RecyclerView::class.java, Integer.TYPE, Integer.TYPE),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16772)
					return
				}
				super.onScrolled(recyclerView, dx, dy)
				AppMethodBeat.o(16772)
			}
			
			override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
				AppMethodBeat.i(16773)
				if (PatchProxy.proxy(arrayOf<Any>(recyclerView, newState),
						this,
						changeQuickRedirect,
						false,
						2713,
						arrayOf<Class<*>>(RecyclerView::class.java, Integer.TYPE),
						Void.TYPE).isSupported) {
					AppMethodBeat.o(16773)
					return
				}
				super.onScrollStateChanged(recyclerView, newState)
				// 当 RecyclerView 滚动停止时
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					VideoCacheManager.onItemSelected(currentPosition, false)
				} else {
					// 当 RecyclerView 正在滚动时
					VideoCacheManager.onItemDeselected(currentPosition, false)
				}
				AppMethodBeat.o(16773)
			}
		})
		// 初始化RecyclerView
		initCommonRecyclerLayout(commonRecyclerLayout)
		// The controller is tied to the fragment lifecycle. The shared listener is attached right
		// after creation so no player events are missed.
		playerViewController = PlayerViewController(requireContext(), lifecycle)
		playerViewController?.addListener(simplePlayerListener)
		// Runs after the recycler setup because it needs requireView and the container to exist.
		adaptViewSize()
		// 调试入口
		if (RemoteConfigStore.isWhiteList()) {
			requireView().findViewById<ShapeTextView>(FeedResources.FeedResourceIds.debug_tv).visibility = View.VISIBLE
			requireView().findViewById<ShapeTextView>(FeedResources.FeedResourceIds.debug_tv)
				.setOnClickListener { view ->
					AppMethodBeat.i(16774)
					if (PatchProxy.proxy(arrayOf<Any>(view),
							this,
							changeQuickRedirect,
							false,
							2714,
							arrayOf<Class<*>>(View::class.java),
							Void.TYPE).isSupported) {
						// The click is still recorded for auto-tracking when a patch takes over
						// the handler.
						AopAutoTrackHelper.trackViewOnClick(view)
						AppMethodBeat.o(16774)
						return@setOnClickListener
					}
					// Nothing opens when there is no current video.
					getCurrentVideo()?.let { videoItem ->
						b_2(requireContext(), "/debug")
							.a("url", UrlConfig.getDebugUrl())
							.a("show_title", false)
							.a("video_id", videoItem.getVideoId() ?: "")
							.a("doc_id", videoItem.getDocId() ?: "")
							.a("video_item", videoItem as Parcelable)
							.h()
					}
					AopAutoTrackHelper.trackViewOnClick(view)
					AppMethodBeat.o(16774)
				}
		}
		AppMethodBeat.o(16644)
	}
}
