// Stand-in for the router library (WMRouter): the root of the handler chain; starts a request and
// tells its own and the global OnCompleteListener how it ended (no handler = 404, 301 = start again
// with the request's new uri).
package com.sankuai.waimai.router.core;

import android.content.Context;

public class RootUriHandler extends ChainedHandler {
    private final Context mContext;
    private OnCompleteListener mGlobalOnCompleteListener;

    public RootUriHandler(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        mGlobalOnCompleteListener = listener;
    }

    public OnCompleteListener getGlobalOnCompleteListener() {
        return mGlobalOnCompleteListener;
    }

    /** Loads the route tables; called once before the first request. */
    public void lazyInit() {
    }

    public void startUri(final UriRequest request) {
        // A null request ends silently here and no listener hears of it; WMRouter instead reports
        // it as 400 to the global listener, on a new request with an empty uri. WMRouter also
        // refuses an empty uri with 400, while this stub sends it into the handler chain.
        if (request == null) {
            return;
        }
        if (request.getContext() == null) {
            onError(request, UriResult.CODE_BAD_REQUEST);
            return;
        }
        handle(request, new UriCallback() {
            @Override
            public void onNext() {
                onComplete(CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                if (resultCode == CODE_REDIRECT) {
                    startUri(request);
                } else if (resultCode == CODE_SUCCESS) {
                    request.setResultCode(resultCode);
                    OnCompleteListener listener = request.getOnCompleteListener();
                    if (listener != null) {
                        listener.onSuccess(request);
                    }
                    if (mGlobalOnCompleteListener != null) {
                        mGlobalOnCompleteListener.onSuccess(request);
                    }
                } else {
                    RootUriHandler.this.onError(request, resultCode);
                }
            }
        });
    }

    private void onError(UriRequest request, int resultCode) {
        request.setResultCode(resultCode);
        OnCompleteListener listener = request.getOnCompleteListener();
        if (listener != null) {
            listener.onError(request, resultCode);
        }
        if (mGlobalOnCompleteListener != null) {
            mGlobalOnCompleteListener.onError(request, resultCode);
        }
    }
}
