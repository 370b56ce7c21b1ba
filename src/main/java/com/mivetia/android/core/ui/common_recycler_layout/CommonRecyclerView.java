/*
 * A RecyclerView that builds and owns its own FooterRecyclerViewAdapter, picks a layout manager
 * from an integer type code, and offers scroll and visible-position helpers on top of that
 * manager. initialize sets the adapter, a default span count of 2 and no change animations, and
 * relays every adapter data event to the entries of dataObservers. setSpanCount and
 * setOnLayoutCompleteListener only store values that setLayoutManager(int) reads when it builds a
 * manager, so they must be set before that call. The layoutManager field stays null until
 * setLayoutManager(int) runs, and the scroll and position methods dereference it. A touchable flag
 * lets the list swallow touches.
 */
package com.mivetia.android.core.ui.common_recycler_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonRecyclerView extends RecyclerView {
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Created once in initialize; getList, getCommonAdapter and setFooterView all go through it.
   */
  private FooterRecyclerViewAdapter adapter;
  /**
   * Read only when setLayoutManager(int) builds the grid manager and decoration; later changes
   * take effect only on the next such call.
   */
  private int spanCount; // 当前列数
  /**
   * Typed as LinearLayoutManager, so every type built in setLayoutManager(int), the grid included,
   * answers the find*VisibleItemPosition and scrollToPositionWithOffset calls.
   */
  private LinearLayoutManager layoutManager;
  /**
   * Kept so the grid case can remove the previous decoration before adding a new one.
   */
  private MultiColumnDecoration decoration;
  private LayoutCompletedListener layoutCompletedListener;
  private List<AdapterDataObserver> dataObservers = new CopyOnWriteArrayList<>();
  /**
   * 1 lets onTouchEvent run normally; 0 makes it swallow every event.
   */
  private int touchable = 1;

  public CommonRecyclerView(Context context) {
    this(context, null);
  }

  public CommonRecyclerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize();
  }

  /**
   * 初始化操作
   */
  private void initialize() {
    if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5747, new Class[]{}, Void.TYPE).isSupported) {
      return;
    }
    // The adapter is set before any layout manager exists, so it is already attached when a grid
    // manager and its decoration are given it.
    adapter = new FooterRecyclerViewAdapter(this);
    setAdapter(adapter);
    setSpanCount(2);
    ItemAnimator itemAnimator = getItemAnimator();
    // With change animations off, notifyItemChanged rebinds the same holder in place instead of
    // cross-fading between two copies.
    if (itemAnimator instanceof SimpleItemAnimator) {
      ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
    }
    // One observer on the adapter fans each callback out to dataObservers, walking from the last
    // entry to the first, so later-added listeners hear each event first.
    adapter.registerAdapterDataObserver(new AdapterDataObserver() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onChanged() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5763, new Class[]{}, Void.TYPE).isSupported) {
          return;
        }
        for (int i = (dataObservers.size() - 1); i >= 0; i--) {
          dataObservers.get(i).onChanged();
        }
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        if (PatchProxy.proxy(new Object[]{positionStart, itemCount}, this, changeQuickRedirect, false, 5764, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
          return;
        }
        for (int i = (dataObservers.size() - 1); i >= 0; i--) {
          dataObservers.get(i).onItemRangeChanged(positionStart, itemCount);
        }
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        if (PatchProxy.proxy(new Object[]{positionStart, itemCount, payload}, this, changeQuickRedirect, false, 5765, new Class[]{Integer.TYPE, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
          return;
        }
        for (int i = (dataObservers.size() - 1); i >= 0; i--) {
          // The payload is passed on unchanged, so listeners see the same partial-update data the
          // adapter was notified with.
          dataObservers.get(i).onItemRangeChanged(positionStart, itemCount, payload);
        }
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        if (PatchProxy.proxy(new Object[]{positionStart, itemCount}, this, changeQuickRedirect, false, 5766, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
          return;
        }
        for (int i = (dataObservers.size() - 1); i >= 0; i--) {
          dataObservers.get(i).onItemRangeInserted(positionStart, itemCount);
        }
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (PatchProxy.proxy(new Object[]{positionStart, itemCount}, this, changeQuickRedirect, false, 5767, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
          return;
        }
        for (int i = (dataObservers.size() - 1); i >= 0; i--) {
          dataObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
        }
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (PatchProxy.proxy(new Object[]{fromPosition, toPosition, itemCount}, this, changeQuickRedirect, false, 5768, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
          return;
        }
        for (int i = (dataObservers.size() - 1); i >= 0; i--) {
          dataObservers.get(i).onItemRangeMoved(fromPosition, toPosition, itemCount);
        }
      }
    });
  }


  /***************************************************************************
   *                              对item的操作
   **************************************************************************/
  /**
   * 滚到指定position
   *
   * @param smooth 是否平滑滚动
   */
  public void scrollToPosition(int position, boolean smooth) {
    if (PatchProxy.proxy(new Object[]{position, smooth ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 5748, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
      return;
    }
    // The smooth path lets the layout manager animate; the other path jumps and, through offset 0,
    // puts the item's top at the list's top edge.
    if (smooth) {
      smoothScrollToPosition(position);
    } else {
      layoutManager.scrollToPositionWithOffset(position, 0);
    }
  }

  public void scrollToPositionWithOffset(int position, int offset) {
    if (PatchProxy.proxy(new Object[]{position, offset}, this, changeQuickRedirect, false, 5749, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
      return;
    }
    // offset is in pixels from the list's start edge; 20 leaves the item 20 pixels below the top
    // of a vertical list.
    layoutManager.scrollToPositionWithOffset(position, offset);
  }


  /***************************************************************************
   *                               设置相关信息
   **************************************************************************/
  /**
   * 设置条目的行列数
   */
  public void setSpanCount(int spanCount) {
    this.spanCount = spanCount;
  }

  /**
   * 设置布局类型 0为网格 1为单列 2单列慢滑 3分页单列，其他为单列
   */
  public void setLayoutManager(int layoutType) {
    if (PatchProxy.proxy(new Object[]{layoutType}, this, changeQuickRedirect, false, 5750, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
      return;
    }
    // Codes follow the Javadoc above; an unknown code builds the same single-column manager as 1.
    switch (layoutType) {
      case 0: // 网格
        // Only the grid case touches the decoration. It removes the old one first so repeated
        // calls do not stack spacing, and switching to another type leaves an earlier grid
        // decoration attached.
        if (decoration != null) {
          removeItemDecoration(decoration);
        }
        // spanCount and layoutCompletedListener are read at this moment; values set afterwards are
        // not seen by this manager.
        layoutManager = new MultiColumnGridLayoutManager(getContext(), spanCount, adapter, layoutCompletedListener);
        decoration = new MultiColumnDecoration(adapter, spanCount);
        addItemDecoration(decoration);
        break;
      case 1: // 单列滚动
        layoutManager = new CustomLinearLayoutManager(getContext(), layoutCompletedListener);
        break;
      case 2: // 单列慢滚
        // Types 2 and 3 are given no layout-complete listener.
        layoutManager = new SlowScrollLinearLayoutManager(getContext());
        break;
      case 3: // 分页单列滚动
        layoutManager = new ViewPagerLayoutManager(getContext());
        break;
      default:
        layoutManager = new CustomLinearLayoutManager(getContext(), layoutCompletedListener);
        break;
    }
    // Applied to every type, so the scrollbar thumb is sized and placed from the visible items.
    layoutManager.setSmoothScrollbarEnabled(true);
    // This resolves to RecyclerView's setLayoutManager(LayoutManager) overload, not this int
    // version.
    setLayoutManager(layoutManager);
  }


  /***************************************************************************
   *                               获取信息
   **************************************************************************/

  /**
   * 获取列表内所有数据
   */
  public List<ViewObject> getList() {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5751, new Class[]{}, List.class);
    if (result.isSupported) {
      return (List) result.result;
    }
    return adapter.getObjects();
  }

  /**
   * 获取adapter
   */
  public FooterRecyclerViewAdapter getCommonAdapter() {
    return adapter;
  }


  /**
   * 获取第一个完全显示Item的位置
   */
  public int getFirstCompletelyVisibleItemPosition() {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5752, new Class[]{}, Integer.TYPE);
    if (result.isSupported) {
      return ((Integer) result.result).intValue();
    }
    // Gives RecyclerView.NO_POSITION when no item is fully shown, for example when one item is
    // taller than the list.
    return layoutManager.findFirstCompletelyVisibleItemPosition();
  }

  /**
   * 获取最后一个完全显示Item的位置
   */
  public int getLastCompletelyVisibleItemPosition() {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5754, new Class[]{}, Integer.TYPE);
    if (result.isSupported) {
      return ((Integer) result.result).intValue();
    }
    return layoutManager.findLastCompletelyVisibleItemPosition();
  }

  /**
   * 获取第一个 显示出来的Item的位置
   */
  public int getFirstVisibleItemPosition() {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5755, new Class[]{}, Integer.TYPE);
    if (result.isSupported) {
      return ((Integer) result.result).intValue();
    }
    return layoutManager.findFirstVisibleItemPosition();
  }

  /**
   * 获取最后一个显示出来的Item的位置
   */
  public int getLastVisibleItemPosition() {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5756, new Class[]{}, Integer.TYPE);
    if (result.isSupported) {
      return ((Integer) result.result).intValue();
    }
    return layoutManager.findLastVisibleItemPosition();
  }

  /**
   * 顶部可见的Item的位置&偏移量
   */
  public Pair<Integer, Integer> getTopPositionAndOffset() {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 5757, new Class[]{}, Pair.class);
    if (result.isSupported) {
      return (Pair) result.result;
    }
    // With no attached children this is NO_POSITION; findViewByPosition then returns null and the
    // offset falls back to 0.
    int topPosition = layoutManager.findFirstVisibleItemPosition();
    View view = layoutManager.findViewByPosition(topPosition);
    // The item's top relative to the list, negative when it is partly scrolled off, such as -30
    // for an item moved 30 pixels past the top.
    int offset = view != null ? view.getTop() : 0;
    Pair<Integer, Integer> pair = new Pair<>(topPosition, offset);
    return pair;
  }

  public void setFooterView(LoadMoreFooterView footerView) {
    if (PatchProxy.proxy(new Object[]{footerView}, this, changeQuickRedirect, false, 5758, new Class[]{LoadMoreFooterView.class}, Void.TYPE).isSupported) {
      return;
    }
    // The footer is held by the adapter, not by this view.
    adapter.setFooterView(footerView);
  }

  public void setOnLayoutCompleteListener(LayoutCompletedListener listener) {
    // Stored only; it reaches a layout manager on the next setLayoutManager(int) call with type 0,
    // type 1 or an unknown code.
    layoutCompletedListener = listener;
  }


  /***************************************************************************
   *                                 事件分发
   **************************************************************************/
  public void setTouchable(boolean touchable) {
    this.touchable = touchable ? 1 : 0;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 5762, new Class[]{MotionEvent.class}, Boolean.TYPE);
    if (result.isSupported) {
      return ((Boolean) result.result).booleanValue();
    }
    // Returning true consumes the event, so the list neither scrolls nor flings and the event does
    // not go on to parent views. Only onTouchEvent is overridden, so child views can still receive
    // touches.
    if (touchable == 0) {
      return true;
    }
    return super.onTouchEvent(event);
  }
}
