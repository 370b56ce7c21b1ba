/*
 * Builds O2OExposureParam records for exposure statistics. fromDocumentModel copies a
 * VideoDocumentModel's fields into a fresh VideoItemBean. Both it and fromVideoItem then go
 * through buildVideoExposure, which merges the item's trackExt with the caller's extras into a
 * JSON ext string, resolves the eid and fills the builder. fromRawFields uses no bean and sets the
 * fields directly, with a generated trace id and fixed cp and eid values. Each public method first
 * asks PatchProxy, and when PatchProxy reports the call as supported, its result is returned in
 * place of a built param.
 */
package com.mivetia.android.biz.feed.statistics;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.bn.utils.crypto.Md5Utils;
import com.xiaomi.bn.utils.coreutils.JsonUtils;
import com.mivetia.android.biz.feed.video.bean.VideoItemBean;
import com.mivetia.android.biz.userinfo.bean.VideoDocumentModel;
import com.mivetia.android.core.prefs.AppPrefs;
import com.mivetia.android.core.stat.o2o.model.O2OExposureParam;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ExposureParamFactory {
    public static ChangeQuickRedirect quickRedirect;
    public static O2OExposureParam fromDocumentModel(VideoDocumentModel videoDocumentModel, int position, String sourcePageId) {
        // AppMethodBeat.i and AppMethodBeat.o wrap each method with a shared number, and every
        // return path calls o before returning.
        AppMethodBeat.i(16100);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{videoDocumentModel, new Integer(position), sourcePageId}, null, quickRedirect, true, 2231, new Class[]{VideoDocumentModel.class, Integer.TYPE, String.class}, O2OExposureParam.class);
        if (patchProxyResult.isSupported) {
            O2OExposureParam o2OExposureParam = (O2OExposureParam) patchProxyResult.result;
            AppMethodBeat.o(16100);
            return o2OExposureParam;
        }
        VideoItemBean videoItemBean = new VideoItemBean();
        videoItemBean.setVideoUrl(videoDocumentModel.getVideoUrl());
        videoItemBean.setDocId(videoDocumentModel.getDocId());
        videoItemBean.setCategory(videoDocumentModel.getCategory());
        videoItemBean.setSubCategory(videoDocumentModel.getSubCategory());
        videoItemBean.setTraceId(videoDocumentModel.getTraceId());
        videoItemBean.setCp(videoDocumentModel.getCp());
        // joinGroup is added onto the JsonObject returned by getTrackExt before that object is
        // attached to the bean; when there is no trackExt, the bean gets none and joinGroup is not
        // sent.
        JsonObject ext = videoDocumentModel.getTrackExt();
        if (ext != null) {
            ext.addProperty("joinGroup", Boolean.valueOf(videoDocumentModel.getJoinGroup()));
            videoItemBean.setTrackExt(ext);
        }
        // Duration is 0 and the extras map is empty, so the ext string carries only trackExt plus
        // joinGroup.
        O2OExposureParam o2OExposureParam2 = buildVideoExposure(videoItemBean, position, 0L, sourcePageId, new HashMap());
        AppMethodBeat.o(16100);
        return o2OExposureParam2;
    }
    public static O2OExposureParam fromVideoItem(VideoItemBean videoItemBean, int position, String sourcePageId, Map<String, Object> extra) {
        AppMethodBeat.i(16101);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{videoItemBean, new Integer(position), sourcePageId, extra}, null, quickRedirect, true, 2232, new Class[]{VideoItemBean.class, Integer.TYPE, String.class, Map.class}, O2OExposureParam.class);
        if (patchProxyResult.isSupported) {
            O2OExposureParam o2OExposureParam = (O2OExposureParam) patchProxyResult.result;
            AppMethodBeat.o(16101);
            return o2OExposureParam;
        }
        // Same as the call in fromDocumentModel but with the caller's extras; duration is still 0.
        O2OExposureParam o2OExposureParamBuildVideoExposure = buildVideoExposure(videoItemBean, position, 0L, sourcePageId, extra);
        AppMethodBeat.o(16101);
        return o2OExposureParamBuildVideoExposure;
    }
    public static O2OExposureParam buildVideoExposure(VideoItemBean videoItemBean, int pos, long duration, String sourcePageId, Map<String, Object> extra) {
        AppMethodBeat.i(16102);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{videoItemBean, new Integer(pos), new Long(duration), sourcePageId, extra}, null, quickRedirect, true, 2233, new Class[]{VideoItemBean.class, Integer.TYPE, Long.TYPE, String.class, Map.class}, O2OExposureParam.class);
        if (patchProxyResult.isSupported) {
            O2OExposureParam o2OExposureParam = (O2OExposureParam) patchProxyResult.result;
            AppMethodBeat.o(16102);
            return o2OExposureParam;
        }
        // This stays empty when the bean has no trackExt, and in that case extra is not used at
        // all.
        String ext = "";
        if (videoItemBean == null) {
            AppMethodBeat.o(16102);
            return null;
        }
        if (videoItemBean.getTrackExt() != null) {
            // trackExt is round-tripped through JSON into a HashMap, then extra is laid over it,
            // so on a duplicate key the value from extra wins: trackExt {joinGroup:false} with
            // extra {joinGroup:true} yields joinGroup true.
            Map<String, Object> exts = (Map) JsonUtils.fromJson(videoItemBean.getTrackExt().toString(), new TypeToken<HashMap<String, Object>>() {
            }.getType());
            exts.putAll(extra);
            ext = JsonUtils.toJson(exts);
        }
        String eid = videoItemBean.getEid();
        // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to the
        // eid stored in AppPrefs.
        if (TextUtils.isEmpty(eid)) {
            eid = AppPrefs.getEidFromServer();
        }
        // Reach time is the clock at build time; for items from the idle scan in
        // ItemExposureTracker, that is after its 250 ms delay.
        O2OExposureParam build = new O2OExposureParam.O2OExposureParamBuilder().setOriginalUrl2(videoItemBean.getVideoUrl()).setDuration2(duration).setItemType(videoItemBean.getItemType()).setStockId2(videoItemBean.getDocId()).setPosition2(pos).setItemCategory(videoItemBean.getCategory()).setItemSubcategory(videoItemBean.getSubCategory()).setReachTime2(System.currentTimeMillis()).setTraceId(videoItemBean.getTraceId()).setEid2(eid).setPath2(sourcePageId).setExt(ext).setCp2(videoItemBean.getCp()).build();
        AppMethodBeat.o(16102);
        return build;
    }
    public static O2OExposureParam fromRawFields(String page, String stockId, String itemType, Map<String, Object> extra) {
        AppMethodBeat.i(16103);
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{page, stockId, itemType, extra}, null, quickRedirect, true, 2234, new Class[]{String.class, String.class, String.class, Map.class}, O2OExposureParam.class);
        if (patchProxyResult.isSupported) {
            O2OExposureParam o2OExposureParam = (O2OExposureParam) patchProxyResult.result;
            AppMethodBeat.o(16103);
            return o2OExposureParam;
        }
        // The trace id is an MD5 of a random UUID joined with the current millis, so each call
        // gets a new one; cp and eid are fixed values and ext is extra serialised as JSON.
        O2OExposureParam build = new O2OExposureParam.O2OExposureParamBuilder().setStockId2(stockId).setReachTime2(System.currentTimeMillis()).setPath2(page).setTraceId(Md5Utils.md5String(UUID.randomUUID().toString() + System.currentTimeMillis())).setItemType(itemType).setCp2("cms").setEid2("0:0:0:0:0:0:0:0:0:0:0:0:0:0:0:|0").setExt(JsonUtils.toJson(extra)).build();
        AppMethodBeat.o(16103);
        return build;
    }
}
