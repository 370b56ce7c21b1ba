package com.mivetia.android.core.stat.o2o.reach;

import com.mivetia.android.core.net.NetworkUtils;
import com.mivetia.android.core.stat.o2o.O2OReporter;
import com.mivetia.android.core.utils.DeviceUtils;
import com.mivetia.android.core.utils.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class CommonParamsProvider extends NetworkUtils {

  @Override
  public String getDeviceId() {
    // Returns the configured base URL, not a device identifier, through the getDeviceId hook.
    return UrlConfig.getBaseUrl();
  }

  @Override
  public Map<String, String> getCommonParams() {
    // A fresh map on every call, so callers may change it without touching the base parameters.
    Map<String, String> map = new HashMap();
    map.putAll(getBaseParams());
    // Put after the base parameters, so these two keys override any same-named base entries.
    map.put("_id", O2OReporter.getSessionId());
    map.put("gaid", DeviceUtils.getAndroidId());
    return map;
  }

  @Override
  public Map<String, String> getRequestParams(Request request) {
    return getParamsFromRequest(request);
  }
}
