/*
 * Network configuration for reach-tracking calls: it supplies the host from UrlConfig and, for
 * each request, query parameters built from the base parameters plus the current session id and
 * the Android id.
 */
package com.mivetia.android.core.stat.o2o.reach;

import com.mivetia.android.core.net.NetConfig;
import com.mivetia.android.core.stat.o2o.O2OReporter;
import com.mivetia.android.core.utils.DeviceUtils;
import com.mivetia.android.core.utils.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class CommonParamsProvider extends NetConfig {

  @Override
  public String getBaseUrl() {
    return UrlConfig.getHost();
  }

  @Override
  public Map<String, String> getCommonQueryParams() {
    // A new map is built on every call. Base parameters go in first, so "_id" and "gaid" overwrite
    // any entries with the same keys from getBaseParams.
    Map<String, String> map = new HashMap();
    map.putAll(getBaseParams());
    map.put("_id", O2OReporter.getSessionId());
    map.put("gaid", DeviceUtils.getAndroidId());
    return map;
  }

  @Override
  public Map<String, String> getExtraQueryParams(Request request) {
    // Extra parameters are taken from the outgoing request itself through
    // NetConfig.getParamsFromRequest.
    return getParamsFromRequest(request);
  }
}
