/*
 * Glide Lifecycle that ignores added and removed listeners, so a manager built on it gets no
 * start, stop or destroy callbacks.
 */
package com.xiaomi.bn.utils.image;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

public class NoOpLifecycleListener implements Lifecycle {
    NoOpLifecycleListener() {
    }

    @Override
    public void addListener(LifecycleListener listener) {
    }

    @Override
    public void removeListener(LifecycleListener listener) {
    }
}
