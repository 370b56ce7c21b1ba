/*
 * Sends item exposure, click and follow-up interaction events to O2OReporter, one item per pair of
 * path and stock id, and for logged-in users also passes them to the ExposureTracker singleton.
 * Every report method stamps an integer type on the param passed in, so that object keeps the last
 * type stamped on it. paramCache holds the last reported param for each key, which lets onSupport,
 * onShare and onComment re-send it from just a stock id and path; they do nothing for items never
 * reported. Each method first runs the Robust patch check, and every exit calls AppMethodBeat.o
 * with the id given to AppMethodBeat.i, so any new return must keep that pair.
 */
package com.mivetia.android.core.stat.o2o.exposure;

import android.text.TextUtils;
import android.util.LruCache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.logger.LogManager;
import com.mivetia.android.core.stat.o2o.O2OReporter;
import com.mivetia.android.core.stat.o2o.model.O2OExposureParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <pre>
 *      desc   : 曝光事件上报
 * </pre>
 */
public class ExposureReporter {
    public static final String TAG;
    public static ChangeQuickRedirect patchRedirect;
    /**
     * reportBatch replaces this with the caller's own list reference, dropping the
     * CopyOnWriteArrayList set in the constructor.
     */
    private List<O2OExposureParam> pendingParams;
    /**
     * Last param for each "path&stockId" key from any report method. It holds 200 entries, so the
     * least recently used key is evicted, and later onSupport, onShare or onComment calls for that
     * key send nothing.
     */
    private LruCache<String, O2OExposureParam> paramCache;
    /**
     * Keys already sent as exposures, which reportExposure skips. With 200 entries, a key evicted
     * by newer ones is reported again if it is exposed again.
     */
    private LruCache<String, O2OExposureParam> reportedCache;
    /**
     * Deduplicates clicks on its own, apart from reportedCache, so one item can be reported once
     * as exposed and once as clicked.
     */
    private LruCache<String, O2OExposureParam> clickedCache;

    static {
        AppMethodBeat.i(19763);
        TAG = ExposureReporter.class.getSimpleName();
        AppMethodBeat.o(19763);
    }

    public ExposureReporter() {
        AppMethodBeat.i(19752);
        pendingParams = new CopyOnWriteArrayList<>();
        paramCache = new LruCache<>(200);
        reportedCache = new LruCache<>(200);
        clickedCache = new LruCache<>(200);
        AppMethodBeat.o(19752);
    }

    /**
     * Returns the singleton, which InstanceHolder's static initializer creates once, on first
     * access.
     */
    public static ExposureReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reports an exposure once per path and stock id. A null param, an empty stock id or a key
     * already in reportedCache is ignored. For example, two calls with path "home" and stock id
     * "42" send only the first, with type 1.
     */
    public void reportExposure(O2OExposureParam param, boolean isLogin) {
        AppMethodBeat.i(19753);
        if (PatchProxy.proxy(new Object[]{param, new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5445, new Class[]{O2OExposureParam.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19753);
            return;
        }
        if (param == null || TextUtils.isEmpty(param.getStockId())) {
            AppMethodBeat.o(19753);
            return;
        }
        // buildKey needs a non-null path, because the StringBuilder constructor throws
        // NullPointerException on null.
        String key = buildKey(param.getPath(), param.getStockId());
        O2OExposureParam p = reportedCache.get(key);
        if (p != null) {
            AppMethodBeat.o(19753);
            return;
        }
        // The key is recorded before sending, so a repeat call counts as a duplicate even if
        // reportParam throws.
        reportedCache.put(key, param);
        paramCache.put(key, param);
        param.setType(1);
        O2OReporter.reportParam(param.getPath(), param.getEid(), param);
        // Only logged-in users get the exposure added to the tracker's batch for its trace id.
        if (isLogin) {
            ExposureTracker.getInstance().recordExposure(param);
        }
        AppMethodBeat.o(19753);
    }

    /**
     * Reports a click once per key, using clickedCache. Unlike reportExposure, the key is cached
     * only after reportParam returns, and the tracker gets recordExposureEnd instead of
     * recordExposure.
     */
    public void reportClick(O2OExposureParam param, boolean isLogin) {
        AppMethodBeat.i(19754);
        if (PatchProxy.proxy(new Object[]{param, new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5446, new Class[]{O2OExposureParam.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19754);
            return;
        }
        if (param == null || TextUtils.isEmpty(param.getStockId())) {
            AppMethodBeat.o(19754);
            return;
        }
        String key = buildKey(param.getPath(), param.getStockId());
        O2OExposureParam p = clickedCache.get(key);
        if (p != null) {
            AppMethodBeat.o(19754);
            return;
        }
        param.setType(2);//点击
        O2OReporter.reportParam(param.getPath(), param.getEid(), param);
        clickedCache.put(key, param);
        paramCache.put(key, param);
        if (isLogin) {
            ExposureTracker.getInstance().recordExposureEnd(param);
        }
        AppMethodBeat.o(19754);
    }

    /**
     * Sends all valid params in one reportParams call. Null params and params without a stock id
     * are skipped. The rest get type 1 and go into paramCache, but reportedCache is neither
     * checked nor updated, so a later reportExposure for the same item is still sent.
     */
    public void reportBatch(List<O2OExposureParam> params, boolean isLogin) {
        AppMethodBeat.i(19755);
        if (PatchProxy.proxy(new Object[]{params, new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5447, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19755);
            return;
        }
        if (params == null || params.size() == 0) {
            AppMethodBeat.o(19755);
            return;
        }
        this.pendingParams = params;
        List<O2OExposureParam> validParams = new ArrayList<>();
        for (O2OExposureParam param : params) {
            if (param == null || TextUtils.isEmpty(param.getStockId())) {
                continue;
            }
            validParams.add(param);
            param.setType(1);
            paramCache.put(buildKey(param.getPath(), param.getStockId()), param);
            if (isLogin) {
                // recordExposureEnd runs for each valid param as it is accepted, before the batch
                // is sent.
                ExposureTracker.getInstance().recordExposureEnd(param);
            }
        }
        if (validParams.isEmpty()) {
            AppMethodBeat.o(19755);
            return;
        }
        // The whole batch is sent under the path and eid of the first valid param. For example,
        // valid params from "home" and then "detail" are both reported under "home".
        O2OExposureParam param = validParams.get(0);
        O2OReporter.reportParams(param.getPath(), param.getEid(), validParams);
        AppMethodBeat.o(19755);
    }


    /**
     * Sends a type 3 event on every call, with no deduplication, and makes this param the cached
     * one for its key.
     */
    public void reportScroll(O2OExposureParam param, boolean isLogin) {
        AppMethodBeat.i(19756);
        if (PatchProxy.proxy(new Object[]{param, new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5448, new Class[]{O2OExposureParam.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19756);
            return;
        }
        if (param == null || TextUtils.isEmpty(param.getStockId())) {
            AppMethodBeat.o(19756);
            return;
        }
        param.setType(3);//滑动
        O2OReporter.reportParam(param.getPath(), param.getEid(), param);
        paramCache.put(buildKey(param.getPath(), param.getStockId()), param);
        if (isLogin) {
            ExposureTracker.getInstance().recordExposureEnd(param);
        }
        AppMethodBeat.o(19756);
    }

    /**
     * Same flow as reportScroll, with type 14.
     */
    public void reportHover(O2OExposureParam param, boolean isLogin) {
        AppMethodBeat.i(19757);
        if (PatchProxy.proxy(new Object[]{param, new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5449, new Class[]{O2OExposureParam.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19757);
            return;
        }
        if (param == null || TextUtils.isEmpty(param.getStockId())) {
            AppMethodBeat.o(19757);
            return;
        }
        param.setType(14);
        O2OReporter.reportParam(param.getPath(), param.getEid(), param);
        paramCache.put(buildKey(param.getPath(), param.getStockId()), param);
        if (isLogin) {
            ExposureTracker.getInstance().recordExposureEnd(param);
        }
        AppMethodBeat.o(19757);
    }

    /**
     * Same flow as reportScroll, with type 16.
     */
    public void reportDisplay(O2OExposureParam param, boolean isLogin) {
        AppMethodBeat.i(19758);
        if (PatchProxy.proxy(new Object[]{param, new Byte(isLogin ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5450, new Class[]{O2OExposureParam.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19758);
            return;
        }
        if (param == null || TextUtils.isEmpty(param.getStockId())) {
            AppMethodBeat.o(19758);
            return;
        }
        param.setType(16);
        O2OReporter.reportParam(param.getPath(), param.getEid(), param);
        paramCache.put(buildKey(param.getPath(), param.getStockId()), param);
        if (isLogin) {
            ExposureTracker.getInstance().recordExposureEnd(param);
        }
        AppMethodBeat.o(19758);
    }

    /**
     * Re-sends the cached param for this path and stock id with type 4. The cached object itself
     * is changed, so anything that reads it later also sees the new type. For an unknown key it
     * only logs null.
     */
    public void onSupport(String stockId, String path) {
        AppMethodBeat.i(19759);
        if (PatchProxy.proxy(new Object[]{stockId, path}, this, patchRedirect, false, 5452, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19759);
            return;
        }
        if (TextUtils.isEmpty(stockId)) {
            AppMethodBeat.o(19759);
            return;
        }
        O2OExposureParam param = paramCache.get(buildKey(path, stockId));
        LogManager.debug(TAG, "onSupport: " + stockId + "   " + param);
        if (param != null) {
            param.setType(4);//点赞
            O2OReporter.reportParam(param.getPath(), param.getEid(), param);
        }
        AppMethodBeat.o(19759);
    }

    /**
     * Same flow as onSupport, with type 9.
     */
    public void onShare(String stockId, String path) {
        AppMethodBeat.i(19760);
        if (PatchProxy.proxy(new Object[]{stockId, path}, this, patchRedirect, false, 5455, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19760);
            return;
        }
        if (TextUtils.isEmpty(stockId)) {
            AppMethodBeat.o(19760);
            return;
        }
        O2OExposureParam param = paramCache.get(buildKey(path, stockId));
        LogManager.debug(TAG, "onShare: " + stockId + "   " + param);
        if (param != null) {
            param.setType(9);
            O2OReporter.reportParam(param.getPath(), param.getEid(), param);
        }
        AppMethodBeat.o(19760);
    }

    /**
     * Same flow as onSupport, with type 13.
     */
    public void onComment(String stockId, String path) {
        AppMethodBeat.i(19761);
        if (PatchProxy.proxy(new Object[]{stockId, path}, this, patchRedirect, false, 5456, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19761);
            return;
        }
        if (TextUtils.isEmpty(stockId)) {
            AppMethodBeat.o(19761);
            return;
        }
        O2OExposureParam param = paramCache.get(buildKey(path, stockId));
        LogManager.debug(TAG, "onComment: " + stockId + "   " + param);
        if (param != null) {
            param.setType(13);
            O2OReporter.reportParam(param.getPath(), param.getEid(), param);
        }
        AppMethodBeat.o(19761);
    }


    /**
     * Joins path and stock id with "&", so path "home" and stock id "42" give "home&42".
     */
    private String buildKey(String path, String stockId) {
        AppMethodBeat.i(19762);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{path, stockId}, this, patchRedirect,
                false, 5459, new Class[]{String.class, String.class}, String.class);
        if (patchProxyResult.isSupported) {
            String str = (String) patchProxyResult.result;
            AppMethodBeat.o(19762);
            return str;
        }
        StringBuilder sb = new StringBuilder(path);
        sb.append("&");
        sb.append(stockId);
        String sb2 = sb.toString();
        AppMethodBeat.o(19762);
        return sb2;
    }


    /**
     * Holds the singleton. The constructor stays public, so other instances with their own caches
     * can still be created.
     */
    public static class InstanceHolder {
        static ExposureReporter INSTANCE;

        static {
            AppMethodBeat.i(19764);
            INSTANCE = new ExposureReporter();
            AppMethodBeat.o(19764);
        }
    }

}
