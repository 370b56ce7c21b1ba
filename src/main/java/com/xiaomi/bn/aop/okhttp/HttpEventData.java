/*
 * Mutable record of one network request's outcome, whose public fields are filled in directly and
 * rendered together by toString.
 */
package com.xiaomi.bn.aop.okhttp;

import android.util.ArrayMap;

/**
 * desc   : 记录网络请求上报的完整数据
 */
public class HttpEventData {
    public long startTime;
    public long costTime;
    public boolean isFailed;
    public Exception ex;
    public long requestBytesWritten;
    public long responseBytesRead;
    public String url;
    /**
     * Stays 200 until a response code is assigned.
     */
    public int responseCode = 200;
    public boolean isImageRequest = false;

    /**
     * Per-event cost times keyed by name, created empty for each instance.
     */
    public ArrayMap<String, Long> eventCostTimeMap = new ArrayMap<>();

    @Override
    public String toString() {
        return "startTime: " + startTime + "; costTime: " + costTime
                + "; isFailed: " + isFailed + "; ex: " + ex
                + "; requestBytesWritten: " + requestBytesWritten + "; responseBytesRead: " + responseBytesRead
                + "; url: " + url + "; responseCode: " + responseCode + "; isImageRequest: " + isImageRequest
                + "; eventTimeCost: " + eventCostTimeMap;
    }
}
