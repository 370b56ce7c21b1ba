/*
 * Checks the image-loader wrappers over Glide. Requests from ImageRequestManager come back as
 * GlideRequestBuilder and keep their options through chained calls and clone. GlideRequestOptions
 * keeps its own type through override, circleCrop and clone. A lifecycle that ignores its
 * listeners lets the manager be built outside any activity or fragment.
 */
package com.mivetia.android.core.imageloader.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.RequestOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GlideRequestBuilderTest {

    @Test
    public void requestsAreBuiltWithTheirOptionsAndKeepTheirType() {
        Application app = RuntimeEnvironment.getApplication();
        // Listeners can be registered, but no start, stop or destroy is ever sent to them.
        Lifecycle lifecycle = new Lifecycle() {
            @Override
            public void addListener(LifecycleListener listener) {
            }

            @Override
            public void removeListener(LifecycleListener listener) {
            }
        };
        // Collections::emptySet serves as the tree node, so the manager reports no descendant
        // managers.
        ImageRequestManager manager = new ImageRequestManager(Glide.get(app), lifecycle, Collections::emptySet, app);

        // Each chained call must return GlideRequestBuilder, or this assignment would not compile.
        // The values set are read back below.
        GlideRequestBuilder<Drawable> request = manager.load("http://127.0.0.1/cover.png")
                .centerCrop().override(40, 30).placeholder(7).skipMemoryCache(true);
        assertEquals(40, request.getOverrideWidth());
        assertEquals(30, request.getOverrideHeight());
        assertEquals(7, request.getPlaceholderId());
        // centerCrop marks a transformation as set, and skipMemoryCache(true) makes the request
        // not memory-cacheable.
        assertTrue(request.isTransformationSet());
        assertTrue(!request.isMemoryCacheable());

        // The clone is a separate object that keeps the 40 × 30 override.
        GlideRequestBuilder<Drawable> copy = request.clone();
        assertNotSame(request, copy);
        assertEquals(40, copy.getOverrideWidth());
        RequestManager plain = manager;
        // Even when the manager is typed as Glide's plain RequestManager, asBitmap still yields
        // the subclass builder.
        assertTrue(plain.asBitmap() instanceof GlideRequestBuilder);

        RequestOptions options = new GlideRequestOptions().override(8, 9).circleCrop();
        assertTrue(options instanceof GlideRequestOptions);
        assertEquals(9, options.getOverrideHeight());
        // Both the chained calls and clone must keep the GlideRequestOptions type, with the
        // override height of 9 preserved.
        assertTrue(options.clone() instanceof GlideRequestOptions);
    }
}
