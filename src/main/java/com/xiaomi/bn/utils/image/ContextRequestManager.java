/*
 * Glide RequestManager built on a lifecycle that drops listeners and a tree node with no
 * descendants, so it is not bound to an activity or fragment; RequestManagers returns it for
 * destroyed activities.
 */
package com.xiaomi.bn.utils.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.xiaomi.bn.utils.coreutils.AppContext;

public class ContextRequestManager extends RequestManager {


    /**
     * Uses the application-wide context from AppContext for Glide and for the manager.
     */
    public ContextRequestManager() {
        super(Glide.get(AppContext.getContext()), new NoOpLifecycleListener(), new EmptyTreeNode(), AppContext.getContext());
        // Kept here so that as() can build TypedRequestBuilder from them.
        this.glide = Glide.get(AppContext.getContext());
        this.context = AppContext.getContext();
    }

    public static ChangeQuickRedirect redirect;

    public ContextRequestManager(Context context) {
        super(Glide.get(context), new NoOpLifecycleListener(), new EmptyTreeNode(), context);
        this.glide = Glide.get(context);
        this.context = context;
    }

    private Glide glide;
    private Context context;


    @Override
    public <ResourceTypeT> RequestBuilder<ResourceTypeT> as(Class<ResourceTypeT> resourceClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceClass}, this, redirect, false, 1042, new Class[]{Class.class}, RequestBuilder.class);
        if (result.isSupported) {
            return (RequestBuilder) result.result;
        }
        // Every typed request goes through TypedRequestBuilder, whose into overloads return null
        // without loading.
        return new TypedRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }
}
