/*
 * Reports which feed cards have actually been on screen in a CommonRecyclerViewEx. The constructor
 * registers a scroll listener: when scrolling stops, a scan is scheduled on the main thread 250 ms
 * later, and any other scroll state cancels it. The scan takes visible positions whose cards show
 * at least a third of their height, sends their O2OExposureParam records to ExposureReporter in
 * one batch and logs card_valid_expose for each through ExposureDeduplicator. onItemExposed
 * instead reports one item, choosing exposure or click by its clicked flag. Pending work sits in
 * one Disposable, so each new request cancels the previous one.
 */
package com.mivetia.android.biz.feed.statistics;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel;
import com.mivetia.android.biz.userinfo.vo.FeedItemViewObject;
import com.mivetia.android.core.stat.o2o.ExposureListener;
import com.mivetia.android.core.stat.o2o.exposure.ExposureReporter;
import com.mivetia.android.core.stat.o2o.model.O2OExposureParam;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerLayout;
import com.mivetia.android.core.ui.common_recycler_layout.CommonRecyclerViewEx;
import com.mivetia.android.core.ui.common_recycler_layout.FooterRecyclerViewAdapter;
import com.mivetia.android.core.ui.common_recycler_layout.view_object.ViewObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ItemExposureTracker implements ExposureListener {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * The single pending main-thread task, either the delayed scan or a single-item report; it is
     * null or disposed when nothing is pending.
     */
    private Disposable disposable;
    private CommonRecyclerViewEx recyclerView;
    private String pageName;
    private String moduleName;
    /**
     * Passed to ExposureReporter on every report; the CommonRecyclerLayout constructor sets it to
     * true.
     */
    private boolean sendImmediately;
    public ItemExposureTracker(CommonRecyclerLayout commonRecyclerLayout, String pageName, String moduleName) {
        // Unwraps the layout's inner recycler view and sends reports immediately.
        this(commonRecyclerLayout.getCommonRecyclerView(), pageName, moduleName, true);
        AppMethodBeat.i(16144);
        AppMethodBeat.o(16144);
    }
    public ItemExposureTracker(CommonRecyclerViewEx recyclerView, String pageName, String moduleName, boolean sendImmediately) {
        AppMethodBeat.i(16145);
        this.recyclerView = recyclerView;
        this.pageName = pageName;
        this.moduleName = moduleName;
        this.sendImmediately = sendImmediately;
        // Scanning starts only through this listener: nothing is reported until the list first
        // reaches the idle state or onExposureStart is called directly.
        registerScrollListener();
        AppMethodBeat.o(16145);
    }
    @Override
    public void onExposureStart() {
        AppMethodBeat.i(16146);
        // When PatchProxy reports the call as supported, the body is skipped; the AppMethodBeat
        // i/o pair must still close on every return path.
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2266, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16146);
            return;
        }
        // Cancelling first keeps at most one scan queued; a scroll that starts within the 250 ms
        // wait cancels the scan before it runs.
        onExposureEnd();
        this.disposable = AndroidSchedulers.mainThread().scheduleDirect(() -> reportVisibleExposures(), 250L, TimeUnit.MILLISECONDS);
        AppMethodBeat.o(16146);
    }
    @Override
    public void onItemExposed(ViewObject vo) {
        AppMethodBeat.i(16147);
        if (PatchProxy.proxy(new Object[]{vo}, this, quickRedirect, false, 2267, new Class[]{ViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16147);
            return;
        }
        // This also cancels a pending visible scan, so an item report issued during the 250 ms
        // wait replaces that scan rather than running beside it.
        onExposureEnd();
        this.disposable = AndroidSchedulers.mainThread().scheduleDirect(() -> reportItem(vo));
        AppMethodBeat.o(16147);
    }
    private void reportItem(ViewObject vo) {
        AppMethodBeat.i(16158);
        if (PatchProxy.proxy(new Object[]{vo}, this, quickRedirect, false, 2280, new Class[]{ViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16158);
            return;
        }
        reportItemState(vo);
        AppMethodBeat.o(16158);
    }
    public void registerScrollListener() {
        AppMethodBeat.i(16148);
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2268, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16148);
        } else {
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    AppMethodBeat.i(16159);
                    if (PatchProxy.proxy(new Object[]{recyclerView, new Integer(newState)}, this, quickRedirect, false, 2281, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        AppMethodBeat.o(16159);
                        return;
                    }
                    // 0 is RecyclerView.SCROLL_STATE_IDLE; dragging and settling both cancel
                    // pending work.
                    if (newState == 0) {
                        ItemExposureTracker.this.onExposureStart();
                    } else {
                        ItemExposureTracker.this.onExposureEnd();
                    }
                    AppMethodBeat.o(16159);
                }
            });
            AppMethodBeat.o(16148);
        }
    }
    private void reportVisibleExposures() {
        AppMethodBeat.i(16149);
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2269, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16149);
            return;
        }
        if (this.recyclerView == null) {
            AppMethodBeat.o(16149);
            return;
        }
        int firstIndex = this.recyclerView.getFirstVisibleItemPosition();
        int lastIndex = this.recyclerView.getLastVisibleItemPosition();
        // A negative position ends the scan with nothing reported.
        if (firstIndex < 0 || lastIndex < 0) {
            AppMethodBeat.o(16149);
            return;
        }
        Rect recyclerViewRect = new Rect();
        // The list's on-screen rectangle is what isItemHalfVisible measures each card against.
        this.recyclerView.getGlobalVisibleRect(recyclerViewRect);
        try {
            List<O2OExposureParam> items = new ArrayList<>();
            FooterRecyclerViewAdapter rootAdapter = this.recyclerView.getCommonAdapter();
            // The bound on the object count keeps getObjectAt in range when the last visible
            // position lies beyond the object list.
            for (int i = firstIndex; i <= lastIndex && i < rootAdapter.getObjects().size(); i++) {
                ViewObject<?> vo = this.recyclerView.getCommonAdapter().getObjectAt(i);
                // Only cards passing both checks are collected and logged, and both helpers act on
                // FeedItemViewObject items alone.
                if (!isEmptyItem(vo) && isItemHalfVisible(i, recyclerViewRect)) {
                    collectExposure(vo, i, items);
                    logCardValidExpose(vo);
                }
            }
            // One batch is sent per scan, and none when it is empty; a ClassCastException inside
            // the loop jumps past this, so nothing from that scan is sent.
            if (items.size() > 0) {
                ExposureReporter.getInstance().reportBatch(items, this.sendImmediately);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(16149);
    }
    /**
     * Measures the card's visible part against the list's global rectangle. If the card reaches
     * the list's bottom edge, visible height is list bottom minus card top; otherwise it is card
     * bottom minus list top. The card counts when that is at least 0.33 of its full height. For
     * example, with list bottom 1000 and card height 300, card top 800 gives 200/300 = 0.67 and
     * counts, while card top 920 gives 80/300 = 0.27 and does not.
     */
    private boolean isItemHalfVisible(int index, Rect recyclerViewRect) {
        boolean result;
        AppMethodBeat.i(16150);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(index), recyclerViewRect}, this, quickRedirect, false, 2270, new Class[]{Integer.TYPE, Rect.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            boolean z = (boolean) patchProxyResult.result;
            AppMethodBeat.o(16150);
            return z;
        }
        Rect itemRect = new Rect();
        View view = this.recyclerView.getLayoutManager().findViewByPosition(index);
        view.getGlobalVisibleRect(itemRect);
        float visibleHeight;
        int height;
        if (itemRect.bottom >= recyclerViewRect.bottom) {
            visibleHeight = ((float) (recyclerViewRect.bottom - itemRect.top)) * 1.0f;
            height = view.getHeight();
        } else {
            visibleHeight = ((float) (itemRect.bottom - recyclerViewRect.top)) * 1.0f;
            height = view.getHeight();
        }
        if (visibleHeight / height >= 0.33d) {
            result = true;
        } else {
            result = false;
        }
        AppMethodBeat.o(16150);
        return result;
    }
    /**
     * Single-item path used by onItemExposed: it reports to ExposureReporter first, then logs the
     * dot event.
     */
    private void reportItemState(ViewObject<?> vo) {
        AppMethodBeat.i(16151);
        if (PatchProxy.proxy(new Object[]{vo}, this, quickRedirect, false, 2271, new Class[]{ViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16151);
            return;
        }
        logItemExposure(vo);
        logItemEvent(vo);
        AppMethodBeat.o(16151);
    }
    private boolean isEmptyItem(ViewObject<?> vo) {
        AppMethodBeat.i(16152);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{vo}, this, quickRedirect, false, 2272, new Class[]{ViewObject.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            boolean z = (boolean) patchProxyResult.result;
            AppMethodBeat.o(16152);
            return z;
        }
        // A null item, or one without data, counts as empty and is never reported.
        if (vo == null || vo.getData() == null) {
            AppMethodBeat.o(16152);
            return true;
        }
        AppMethodBeat.o(16152);
        return false;
    }
    @Override
    public void onExposureEnd() {
        AppMethodBeat.i(16153);
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2273, new Class[0], Void.TYPE).isSupported) {
            AppMethodBeat.o(16153);
            return;
        }
        // Clearing the reference lets the next schedule start fresh; with nothing pending, this
        // call does nothing.
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
            this.disposable = null;
        }
        AppMethodBeat.o(16153);
    }
    /**
     * Appends one param for each FeedItemViewObject, using the scan position as its position, and
     * returns whether it added one.
     */
    private boolean collectExposure(ViewObject<?> vo, int position, List<O2OExposureParam> items) {
        AppMethodBeat.i(16154);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{vo, new Integer(position), items}, this, quickRedirect, false, 2276, new Class[]{ViewObject.class, Integer.TYPE, List.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            boolean z = (boolean) patchProxyResult.result;
            AppMethodBeat.o(16154);
            return z;
        }
        if (vo instanceof FeedItemViewObject) {
            // The cast expects a FeedItemViewObject to hold a VideoDocumentModel; any other data
            // type throws ClassCastException, which reportVisibleExposures catches.
            VideoDocumentModel videoDocumentModel = (VideoDocumentModel) vo.getData();
            items.add(ExposureParamFactory.fromDocumentModel(videoDocumentModel, position, this.pageName));
            AppMethodBeat.o(16154);
            return true;
        }
        AppMethodBeat.o(16154);
        return false;
    }
    private void logItemExposure(ViewObject<?> vo) {
        AppMethodBeat.i(16155);
        if (PatchProxy.proxy(new Object[]{vo}, this, quickRedirect, false, 2277, new Class[]{ViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16155);
            return;
        }
        if (vo instanceof FeedItemViewObject) {
            VideoDocumentModel videoDocumentModel = (VideoDocumentModel) vo.getData();
            // Position comes from the adapter's object index, because this path has no scan index.
            int position = this.recyclerView.getAdapter().indexOfObject(vo);
            // A clicked item goes to reportClick and an unclicked one to reportExposure; keep this
            // mapping in step with ExposureReporter before changing it.
            if (!vo.isClicked()) {
                ExposureReporter.getInstance().reportExposure(ExposureParamFactory.fromDocumentModel(videoDocumentModel, position, this.pageName), this.sendImmediately);
            } else {
                ExposureReporter.getInstance().reportClick(ExposureParamFactory.fromDocumentModel(videoDocumentModel, position, this.pageName), this.sendImmediately);
            }
        }
        AppMethodBeat.o(16155);
    }
    private void logCardValidExpose(ViewObject<?> vo) {
        AppMethodBeat.i(16156);
        if (PatchProxy.proxy(new Object[]{vo}, this, quickRedirect, false, 2278, new Class[]{ViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16156);
            return;
        }
        if (vo instanceof FeedItemViewObject) {
            VideoDocumentModel videoDocumentModel = (VideoDocumentModel) vo.getData();
            Map<String, Object> extras = new HashMap<>();
            // stockId, itemType and joinGroup are the same three extras that logItemEvent sends.
            extras.put("stockId", videoDocumentModel.getDocId());
            extras.put("itemType", videoDocumentModel.getItemType());
            extras.put("joinGroup", videoDocumentModel.getJoinGroup());
            // Type 1 marks the scan's valid exposure; logItemEvent sends the same event name with
            // type 2 for a single unclicked item.
            ExposureDeduplicator.track("card_valid_expose", new DotParams.DotParamsBuilder().withExtras(extras).withTraceId(videoDocumentModel.getTraceId()).withDocId(videoDocumentModel.getDocId()).withType(1).withEventId(this.pageName).withSource(this.moduleName).withTitle(videoDocumentModel.getTitle()).build());
        }
        AppMethodBeat.o(16156);
    }
    private void logItemEvent(ViewObject<?> vo) {
        AppMethodBeat.i(16157);
        if (PatchProxy.proxy(new Object[]{vo}, this, quickRedirect, false, 2279, new Class[]{ViewObject.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(16157);
            return;
        }
        if (vo instanceof FeedItemViewObject) {
            VideoDocumentModel videoDocumentModel = (VideoDocumentModel) vo.getData();
            Map<String, Object> extras = new HashMap<>();
            extras.put("stockId", videoDocumentModel.getDocId());
            extras.put("itemType", videoDocumentModel.getItemType());
            extras.put("joinGroup", videoDocumentModel.getJoinGroup());
            DotParams dotParams = new DotParams.DotParamsBuilder().withExtras(extras).withType(2).withEventId(this.pageName).withTraceId(videoDocumentModel.getTraceId()).withDocId(videoDocumentModel.getDocId()).withSource(this.moduleName).withTitle(videoDocumentModel.getTitle()).build();
            // Clicked cards log card_click and others log card_valid_expose, matching the
            // reportClick and reportExposure choice in logItemExposure.
            if (vo.isClicked()) {
                ExposureDeduplicator.track("card_click", dotParams);
            } else {
                ExposureDeduplicator.track("card_valid_expose", dotParams);
            }
        }
        AppMethodBeat.o(16157);
    }
}
