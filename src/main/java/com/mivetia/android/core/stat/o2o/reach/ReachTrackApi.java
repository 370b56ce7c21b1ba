/*
 * Retrofit interface with one form-encoded POST to the reach-tracking endpoint, created through
 * ServiceCreator with CommonParamsProvider as its network configuration.
 */
package com.mivetia.android.core.stat.o2o.reach;

import com.mivetia.android.core.net.ServiceCreator;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ReachTrackApi {

  static ReachTrackApi create() {
    return ServiceCreator.getService(ReachTrackApi.class, CommonParamsProvider.class);
  }

  /**
   * Each map entry becomes a form field, and the Observable emits the response body as a String.
   */
  @POST("/api/tracking/reach")
  @FormUrlEncoded
  Observable<String> reachTrack(@FieldMap Map<String, String> map);
}
