/*
 * Times each OkHttp call from its callStart and passes every callback unchanged to an optional
 * delegate. callStart creates the call's HttpEventData in calls, keyed by the call's hash code.
 * Each later callback builds a CallEvent subclass for record, which stamps the elapsed time into
 * that data and reports the event. callEnd and callFailed go through end, which removes the entry.
 * Events that come after that, or for calls whose callStart this listener never saw, are dropped.
 * calls is the only state shared between calls.
 */
package com.xiaomi.bn.aop.okhttp;

import android.os.SystemClock;

import com.xiaomi.bn.aop.AopAutoTrackHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * desc   : 记录 OkHttp 每个调用的事件。One instance serves every call of a client: each event is
 * passed on to the wrapped listener, reported through AopAutoTrackHelper.trackOkHttpEvent with the
 * milliseconds since the call started, and kept in the call's HttpEventData under the event's
 * class name; when the call ends or fails the data goes to trackOkHttpEventEnd.
 */
public class RecordingEventListener extends EventListener {

    /**
     * May be null, so every callback checks it before forwarding.
     */
    private final EventListener delegate;
    /**
     * One flag for the whole listener. callStart copies it into each call's data, so a change
     * affects only calls started later.
     */
    private boolean isImageRequest;
    /**
     * Concurrent, because callbacks for different calls can arrive on different threads at once.
     */
    private final Map<Integer, HttpEventData> calls = new ConcurrentHashMap<>();

    public RecordingEventListener(EventListener delegate) {
        this.delegate = delegate;
    }

    public void setImageRequest(boolean imageRequest) {
        isImageRequest = imageRequest;
    }

    private void record(CallEvent event) {
        // A missing entry means the call never started here or has already ended, so nothing is
        // recorded or reported.
        HttpEventData data = calls.get(event.getCallHash());
        if (data == null) {
            return;
        }
        // elapsedRealtime is monotonic, so changes to the wall clock don't skew timings. A start
        // at 1000 and a DnsEnd at 1045 give 45 ms.
        long time = SystemClock.elapsedRealtime() - data.startTime;
        // Keyed by event name, so a repeated event such as a second ConnectStart after a failed
        // route overwrites the earlier time.
        data.eventCostTimeMap.put(event.getName(), time);
        AopAutoTrackHelper.trackOkHttpEvent(event.getCallHash(), event, time);
    }

    private void end(Call call, IOException ioe) {
        // Removing the entry first makes a second end for the same call a no-op.
        HttpEventData data = calls.remove(call.hashCode());
        if (data == null) {
            return;
        }
        // The total time from callStart to the end; for example, a start at 1000 and an end at
        // 1320 give 320 ms.
        data.costTime = SystemClock.elapsedRealtime() - data.startTime;
        // A null exception marks a normal end; only callFailed passes one.
        if (ioe != null) {
            data.isFailed = true;
            data.ex = ioe;
        }
        AopAutoTrackHelper.trackOkHttpEventEnd(call.hashCode(), data);
    }

    @Override
    public void callStart(Call call) {
        HttpEventData data = new HttpEventData();
        data.startTime = SystemClock.elapsedRealtime();
        data.url = call.request().url().toString();
        data.isImageRequest = isImageRequest;
        // The entry must be in place before record, or the CallStart event itself would be
        // dropped. It is stamped at about 0 ms.
        calls.put(call.hashCode(), data);
        record(new CallStart(call));
        if (delegate != null) {
            delegate.callStart(call);
        }
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        record(new DnsStart(call));
        if (delegate != null) {
            delegate.dnsStart(call, domainName);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        record(new DnsEnd(call));
        if (delegate != null) {
            delegate.dnsEnd(call, domainName, inetAddressList);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        record(new ConnectStart(call));
        if (delegate != null) {
            delegate.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        record(new SecureConnectStart(call));
        if (delegate != null) {
            delegate.secureConnectStart(call);
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        record(new SecureConnectEnd(call));
        if (delegate != null) {
            delegate.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        record(new ConnectEnd(call));
        if (delegate != null) {
            delegate.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // Logged like any other step and does not end the call, which can go on over another
        // route; only callEnd and callFailed end it.
        record(new ConnectFailed(call));
        if (delegate != null) {
            delegate.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        record(new ConnectionAcquired(call));
        if (delegate != null) {
            delegate.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        record(new ConnectionReleased(call));
        if (delegate != null) {
            delegate.connectionReleased(call, connection);
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        record(new RequestHeadersStart(call));
        if (delegate != null) {
            delegate.requestHeadersStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        record(new RequestHeadersEnd(call));
        if (delegate != null) {
            delegate.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        record(new RequestBodyStart(call));
        if (delegate != null) {
            delegate.requestBodyStart(call);
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        // The byte count is stored before record, so it is already in the data when the event is
        // reported.
        HttpEventData data = calls.get(call.hashCode());
        if (data != null) {
            data.requestBytesWritten = byteCount;
        }
        record(new RequestBodyEnd(call));
        if (delegate != null) {
            delegate.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        record(new ResponseHeadersStart(call));
        if (delegate != null) {
            delegate.responseHeadersStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        record(new ResponseHeadersEnd(call));
        if (delegate != null) {
            delegate.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        record(new ResponseBodyStart(call));
        if (delegate != null) {
            delegate.responseBodyStart(call);
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // Stores the response byte count the same way as the request body count above.
        HttpEventData data = calls.get(call.hashCode());
        if (data != null) {
            data.responseBytesRead = byteCount;
        }
        record(new ResponseBodyEnd(call));
        if (delegate != null) {
            delegate.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void callEnd(Call call) {
        // CallEnd is recorded before end removes the entry; swapping the two would lose the final
        // event.
        record(new CallEnd(call));
        end(call, null);
        if (delegate != null) {
            delegate.callEnd(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Same order as callEnd, and the exception also marks the data as failed.
        record(new CallFailed(call));
        end(call, ioe);
        if (delegate != null) {
            delegate.callFailed(call, ioe);
        }
    }

    /**
     * The response as the application chain got it: keeps its code and final URL for the call.
     */
    public void callResponse(Call call, Response response) {
        // Not an OkHttp callback. It has effect only between callStart and the call's end, while
        // the entry exists.
        HttpEventData data = calls.get(call.hashCode());
        if (data != null && response != null) {
            data.responseCode = response.code();
            // Replaces the url set at callStart with that of the response's request.
            data.url = response.request().url().toString();
        }
    }

    /**
     * One event of a call; its name is the event's class name.
     */
    public abstract static class CallEvent {
        /**
         * Captured at construction, so the event keeps the key it had when created.
         */
        private final int callHash;

        CallEvent(Call call) {
            this.callHash = call.hashCode();
        }

        public String getName() {
            // The simple class name, such as "DnsEnd", becomes the key in eventCostTimeMap, so
            // renaming a subclass changes the recorded key.
            return getClass().getSimpleName();
        }

        public int getCallHash() {
            return callHash;
        }
    }

    /**
     * This and the classes below carry nothing beyond the call hash; they exist only for their
     * names.
     */
    public static final class CallStart extends CallEvent {
        CallStart(Call call) {
            super(call);
        }
    }

    public static final class DnsStart extends CallEvent {
        DnsStart(Call call) {
            super(call);
        }
    }

    public static final class DnsEnd extends CallEvent {
        DnsEnd(Call call) {
            super(call);
        }
    }

    public static final class ConnectStart extends CallEvent {
        ConnectStart(Call call) {
            super(call);
        }
    }

    public static final class SecureConnectStart extends CallEvent {
        SecureConnectStart(Call call) {
            super(call);
        }
    }

    public static final class SecureConnectEnd extends CallEvent {
        SecureConnectEnd(Call call) {
            super(call);
        }
    }

    public static final class ConnectEnd extends CallEvent {
        ConnectEnd(Call call) {
            super(call);
        }
    }

    public static final class ConnectFailed extends CallEvent {
        ConnectFailed(Call call) {
            super(call);
        }
    }

    public static final class ConnectionAcquired extends CallEvent {
        ConnectionAcquired(Call call) {
            super(call);
        }
    }

    public static final class ConnectionReleased extends CallEvent {
        ConnectionReleased(Call call) {
            super(call);
        }
    }

    public static final class RequestHeadersStart extends CallEvent {
        RequestHeadersStart(Call call) {
            super(call);
        }
    }

    public static final class RequestHeadersEnd extends CallEvent {
        RequestHeadersEnd(Call call) {
            super(call);
        }
    }

    public static final class RequestBodyStart extends CallEvent {
        RequestBodyStart(Call call) {
            super(call);
        }
    }

    public static final class RequestBodyEnd extends CallEvent {
        RequestBodyEnd(Call call) {
            super(call);
        }
    }

    public static final class ResponseHeadersStart extends CallEvent {
        ResponseHeadersStart(Call call) {
            super(call);
        }
    }

    public static final class ResponseHeadersEnd extends CallEvent {
        ResponseHeadersEnd(Call call) {
            super(call);
        }
    }

    public static final class ResponseBodyStart extends CallEvent {
        ResponseBodyStart(Call call) {
            super(call);
        }
    }

    public static final class ResponseBodyEnd extends CallEvent {
        ResponseBodyEnd(Call call) {
            super(call);
        }
    }

    public static final class CallEnd extends CallEvent {
        CallEnd(Call call) {
            super(call);
        }
    }

    public static final class CallFailed extends CallEvent {
        CallFailed(Call call) {
            super(call);
        }
    }
}
