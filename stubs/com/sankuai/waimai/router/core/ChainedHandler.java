// Stand-in for the router library (WMRouter): asks its children, highest priority first, until one
// handles the request.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public class ChainedHandler extends UriHandler {
    private final List<UriHandler> mHandlers = new ArrayList<>();
    private final List<Integer> mPriorities = new ArrayList<>();

    public ChainedHandler addChildHandler(UriHandler handler, int priority) {
        int i = 0;
        while (i < mPriorities.size() && mPriorities.get(i) >= priority) {
            i++;
        }
        mHandlers.add(i, handler);
        mPriorities.add(i, priority);
        return this;
    }

    public ChainedHandler addChildHandler(UriHandler handler) {
        return addChildHandler(handler, 0);
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return !mHandlers.isEmpty();
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        next(0, request, callback);
    }

    private void next(final int index, final UriRequest request, final UriCallback callback) {
        if (index >= mHandlers.size()) {
            callback.onNext();
            return;
        }
        mHandlers.get(index).handle(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
