/*
 * Keeps a batch of exposure events for each trace id, built from O2OExposureParam values passed in
 * by ExposureReporter's logged-in flows. recordExposure and recordExposureEnd share one cache and
 * one lookup: find or create the batch for the param's trace id, find the event with the same
 * stock id or append a new one, then set a time on it. Whichever call comes first for a stock id
 * creates the event, so an end can arrive before a start. Params with a null trace id are ignored.
 */
package com.mivetia.android.core.stat.o2o.exposure;

import android.util.LruCache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.mivetia.android.core.stat.o2o.model.ExposureBatch;
import com.mivetia.android.core.stat.o2o.model.ExposureBatch.ExposureEvent;
import com.mivetia.android.core.stat.o2o.model.O2OExposureParam;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *      desc   : 曝光跟踪器
 * </pre>
 */
public class ExposureTracker {
    public static final String TAG;
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Holds at most 3 batches, so opening a fourth trace id evicts the least recently used batch
     * along with all its events.
     */
    private LruCache<String, ExposureBatch> traceCache;

    static {
        AppMethodBeat.i(19750);
        TAG = ExposureTracker.class.getSimpleName();
        AppMethodBeat.o(19750);
    }

    public ExposureTracker() {
        AppMethodBeat.i(19746);
        traceCache = new LruCache<>(3);
        AppMethodBeat.o(19746);
    }

    public static ExposureTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Marks the item's event active with status 1 and stores the current wall-clock millis through
     * setDuration. A matching event whose isActive is already true is left unchanged, so only the
     * first activation is kept.
     */
    public void recordExposure(O2OExposureParam param) {
        AppMethodBeat.i(19747);
        if (PatchProxy.proxy(new Object[]{param}, this, patchRedirect, false, 5429, new Class[]{O2OExposureParam.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19747);
            return;
        }
        if (param != null) {
            ExposureBatch batch;
            if (param.getTrace_id() != null) {
                // A new batch takes the path as its user id and the trace id as its session id.
                if ((batch = traceCache.get(param.getTrace_id())) == null) {//新的list
                    ExposureBatch newBatch = new ExposureBatch();
                    newBatch.setUserId(param.getPath());
                    newBatch.setSessionId(param.getTrace_id());
                    ExposureEvent item = buildItem(param);

                    item.setStatus(1);
                    item.setDuration(System.currentTimeMillis());
                    List<ExposureEvent> list = new ArrayList<>();

                    list.add(item);
                    newBatch.setEvents(list);
                    traceCache.put(param.getTrace_id(), newBatch);
                    AppMethodBeat.o(19747);
                    return;
                }
                //有列表了，看看有没有这个元素
                boolean found = false;
                // Events are matched by a linear scan on stock id. A param with a null stock id
                // never matches, so each such call appends another event.
                for (ExposureEvent event : batch.getEvents()) {
                    if (event != null) {
                        if (event.getStockId() != null && event.getStockId().equals(param.getStockId())) {
                            found = true;
                            //如果从来没曝光过，那么进行处理
                            if (!event.isActive()) {
                                event.setStatus(1);
                                event.setDuration(System.currentTimeMillis());
                            }
                            break;
                        }
                    }
                }
                if (!found) {//没有的话，新增一个
                    ExposureEvent event = buildItem(param);
                    event.setStatus(1);
                    event.setDuration(System.currentTimeMillis());
                    batch.getEvents().add(event);
                    // Putting the batch back makes its trace id the most recently used; the event
                    // list itself was already changed in place.
                    traceCache.put(param.getTrace_id(), batch);
                }
                AppMethodBeat.o(19747);
                return;
            }
        }
        AppMethodBeat.o(19747);
    }

    /**
     * Records a start time on the item's event and keeps the first one: a matching event whose
     * hasStartTime is true is not changed. Events created here get no status and no duration.
     */
    public void recordExposureEnd(O2OExposureParam param) {
        AppMethodBeat.i(19748);
        if (PatchProxy.proxy(new Object[]{param}, this, patchRedirect, false, 5430, new Class[]{O2OExposureParam.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19748);
            return;
        }
        if (param != null) {
            ExposureBatch batch;
            if (param.getTrace_id() != null) {
                if ((batch = traceCache.get(param.getTrace_id())) == null) {//新的list
                    ExposureBatch newBatch = new ExposureBatch();
                    newBatch.setUserId(param.getPath());
                    newBatch.setSessionId(param.getTrace_id());
                    ExposureEvent item = buildItem(param);

                    item.setStartTime(System.currentTimeMillis());
                    List<ExposureEvent> list = new ArrayList<>();

                    list.add(item);
                    newBatch.setEvents(list);
                    traceCache.put(param.getTrace_id(), newBatch);
                    AppMethodBeat.o(19748);
                    return;
                }
                //有列表了，看看有没有这个元素
                boolean found = false;
                for (ExposureEvent event : batch.getEvents()) {
                    if (event != null) {
                        if (event.getStockId() != null && event.getStockId().equals(param.getStockId())) {
                            found = true;
                            if (!event.hasStartTime()) {
                                event.setStartTime(System.currentTimeMillis());
                            }
                            break;
                        }
                    }
                }
                if (!found) {//没有的话，新增一个
                    ExposureEvent event = buildItem(param);
                    event.setStartTime(System.currentTimeMillis());
                    batch.getEvents().add(event);
                    traceCache.put(param.getTrace_id(), batch);
                }
                AppMethodBeat.o(19748);
                return;
            }
        }
        AppMethodBeat.o(19748);
    }


    /**
     * Builds a new event that carries only the item type, stock id and position; callers set its
     * times and status.
     */
    private ExposureEvent buildItem(O2OExposureParam param) {
        AppMethodBeat.i(19749);
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{param}, this, patchRedirect, false,
                5433, new Class[]{O2OExposureParam.class}, ExposureEvent.class);
        if (proxyResult.isSupported) {
            ExposureEvent exposureEvent = (ExposureEvent) proxyResult.result;
            AppMethodBeat.o(19749);
            return exposureEvent;
        }
        ExposureEvent exposureEvent = new ExposureEvent.ExposureEventBuilder()
                .setItemType(param.getItem_type())
                .setStockId(param.getStockId())
                .setPosition(param.getPosition())
                .build();
        AppMethodBeat.o(19749);
        return exposureEvent;
    }


    /**
     * Holds the singleton, created once on the first getInstance call.
     */
    public static class InstanceHolder {
        static ExposureTracker INSTANCE;

        static {
            AppMethodBeat.i(19751);
            INSTANCE = new ExposureTracker();
            AppMethodBeat.o(19751);
        }
    }

}
