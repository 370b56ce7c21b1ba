/*
 * Supplies Glide request builders of the app's own GlideRequestBuilder type by overriding the
 * RequestManager entry points. as() constructs the builder directly, and the asBitmap, asDrawable,
 * load, downloadOnly and asFile overrides call the superclass and cast what it returns, relying on
 * the superclass building through the overridden as(). setRequestOptions merges plain options into
 * a GlideRequestOptions before storing them. Each override first asks PatchProxy.proxy whether a
 * replacement handles the call and returns that result when isSupported is set. AppMethodBeat.i
 * and o bracket each override with one id, and every return path calls o.
 */
package com.mivetia.android.core.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

/**
 * 图片加载功能申请器
 */
public class ImageRequestManager extends RequestManager {

    /**
     * Shared by all instances and passed to every PatchProxy.proxy call here; the proxy result
     * decides whether the method body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Passes everything straight to RequestManager and keeps no extra state, so all behaviour of
     * this class lives in the overrides.
     */
    public ImageRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode,
                               @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Opens the trace bracket with id 19098. The matching o call must run on every exit, which
        // is why both the proxied path and the normal path call it before returning.
        AppMethodBeat.i(19098);
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceClass}, this, changeQuickRedirect, false, 4653,
                new Class[]{Class.class}, GlideRequestBuilder.class);
        // When isSupported is true, the proxied result replaces the builder entirely and the body
        // below is skipped.
        if (result.isSupported) {
            GlideRequestBuilder result2 = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19098);
            return result2;
        }

        // Built directly rather than through super.as(). This makes every builder this manager
        // hands out a GlideRequestBuilder carrying this manager and its context, including the
        // builders obtained by the overrides below.
        GlideRequestBuilder result2 = new GlideRequestBuilder<>(glide, this, resourceClass,
                context);
        AppMethodBeat.o(19098);
        return result2;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        AppMethodBeat.i(19099);
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4657,
                new Class[]{}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder result2 = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19099);
            return result2;
        }

        // super.asBitmap() obtains its builder through the overridden as(), so the cast holds. If
        // that routing changed, the cast would throw ClassCastException.
        GlideRequestBuilder<Bitmap> result2 = (GlideRequestBuilder<Bitmap>) super.asBitmap();
        AppMethodBeat.o(19099);
        return result2;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        AppMethodBeat.i(19100);
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4659,
                new Class[]{}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder result2 = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19100);
            return result2;
        }

        // This relies on the same routing as asBitmap: the superclass builds the Drawable builder
        // through as(), so the object is a GlideRequestBuilder.
        GlideRequestBuilder<Drawable> result2 = (GlideRequestBuilder<Drawable>) super.asDrawable();
        AppMethodBeat.o(19100);
        return result2;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable String string) {
        AppMethodBeat.i(19101);
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{string}, this, changeQuickRedirect, false, 4662,
                new Class[]{String.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder result2 = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19101);
            return result2;
        }

        // The superclass loads the string onto the builder from asDrawable(), so the result keeps
        // the GlideRequestBuilder type. A null string is passed through unchanged.
        GlideRequestBuilder<Drawable> result2 = (GlideRequestBuilder<Drawable>) super.load(string);
        AppMethodBeat.o(19101);
        return result2;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> load(@Nullable File file) {
        AppMethodBeat.i(19102);
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 4664,
                new Class[]{File.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder result2 = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19102);
            return result2;
        }

        // Follows the same path as the String overload, with a File as the source.
        GlideRequestBuilder<Drawable> result2 = (GlideRequestBuilder<Drawable>) super.load(file);
        AppMethodBeat.o(19102);
        return result2;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<File> downloadOnly() {
        AppMethodBeat.i(19103);
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4668,
                new Class[]{}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder result2 = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19103);
            return result2;
        }

        // The File builder comes from the superclass, again created through the overridden as(),
        // which is what makes the cast valid.
        GlideRequestBuilder<File> result2 = (GlideRequestBuilder<File>) super.downloadOnly();
        AppMethodBeat.o(19103);
        return result2;
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequestBuilder<File> asFile() {
        AppMethodBeat.i(19104);
        // inject by robust
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4670,
                new Class[]{}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder result2 = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19104);
            return result2;
        }

        GlideRequestBuilder<File> result2 = (GlideRequestBuilder<File>) super.asFile();
        AppMethodBeat.o(19104);
        return result2;
    }

    @Override
    public void setRequestOptions(@NonNull RequestOptions requestOptions) {
        AppMethodBeat.i(19105);
        // inject by robust
        if (PatchProxy.proxy(new Object[]{requestOptions}, this, changeQuickRedirect, false,
                4671, new Class[]{RequestOptions.class}, Void.TYPE).isSupported) {
            AppMethodBeat.o(19105);
            return;
        }

        // Options that are already GlideRequestOptions are stored as given. Plain RequestOptions
        // are first applied onto a fresh GlideRequestOptions instead of being stored as they are.
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
        AppMethodBeat.o(19105);
    }
}
