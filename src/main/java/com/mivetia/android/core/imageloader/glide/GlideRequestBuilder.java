package com.mivetia.android.core.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

/**
 * Builder whose fluent methods return GlideRequestBuilder instead of the base type, so chained
 * calls keep this type. Each typed method first offers the call to the hot-patch proxy and only
 * falls back to the inherited implementation when no patch handles it.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {

    // Hot-patch redirect; when a patch supports a method, its result replaces the default behaviour.
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Package-private, so instances can only be created from within this package.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass,
                        Context context) {
        // The arguments are passed through unchanged; this class adds no state of its own.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Typed entry point. The matching single-letter override further down routes here. This method
     * must call super rather than this, or the two would recurse into each other forever.
     */
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // AppMethodBeat.i and AppMethodBeat.o must be paired on every exit path, including the
        // patched early return, or the method trace stays open.
        AppMethodBeat.i(19043);
        // The primitive float is boxed as a Float for the proxy's Object[] argument. The Class[]
        // entry float.class tells the proxy the declared parameter type. The numeric constant and
        // the Class[] array must stay matched to this exact method.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(sizeMultiplier)}, this, quickRedirect, false, 4595,
                new Class[]{float.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            // A patched result is cast to this class, so a patch must return a GlideRequestBuilder
            // or the cast throws ClassCastException.
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19043);
            return patched;
        }
        // Uses super explicitly: calling this.a(float) would reach the override below, which calls
        // back into this method.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(sizeMultiplier);
        AppMethodBeat.o(19043);
        return builder;
    }

    /**
     * Same proxy-then-super pattern as sizeMultiplier.
     */
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        AppMethodBeat.i(19044);
        // The boolean is passed to the proxy as a Byte, 1 for true and 0 for false, while
        // boolean.class still declares the original parameter type.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(skipMemoryCache ? (byte) 1 : (byte) 0)}, this, quickRedirect, false,
                4597, new Class[]{boolean.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19044);
            return patched;
        }
        // Uses super to avoid looping through the a(boolean) override below.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(skipMemoryCache);
        AppMethodBeat.o(19044);
        return builder;
    }

    /**
     * Same pattern; the argument is passed to the proxy and to super as given, without a null
     * check here.
     */
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        AppMethodBeat.i(19045);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strategy}, this, quickRedirect, false, 4599,
                new Class[]{DiskCacheStrategy.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19045);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(strategy);
        AppMethodBeat.o(19045);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        AppMethodBeat.i(19046);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{priority}, this, quickRedirect, false, 4600, new Class[]{Priority.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19046);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(priority);
        AppMethodBeat.o(19046);
        return builder;
    }

    /**
     * Every copy path in this class ends here: a(), c() and clone() all delegate to this method.
     * Patching it therefore changes all of them at once.
     */
    public GlideRequestBuilder<TranscodeType> copy() {
        AppMethodBeat.i(19068);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4652, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19068);
            return patched;
        }
        // Goes to the no-argument super overload. Calling this.a() instead would recurse through
        // the override below.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a();
        AppMethodBeat.o(19068);
        return builder;
    }

    /**
     * One-argument form. The two-argument override(width, height) reaches a different super
     * overload, c(int, int).
     */
    public GlideRequestBuilder<TranscodeType> override(int size) {
        AppMethodBeat.i(19047);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, quickRedirect, false, 4602,
                new Class[]{int.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19047);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(size);
        AppMethodBeat.o(19047);
        return builder;
    }

    /**
     * The resource id is boxed as an Integer for the proxy. The fallback uses super.b(int), not
     * super.a(int), which override(int) already uses.
     */
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        AppMethodBeat.i(19048);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, this, quickRedirect, false, 4606,
                new Class[]{int.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19048);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.b(resourceId);
        AppMethodBeat.o(19048);
        return builder;
    }

    /**
     * Like skipMemoryCache, the flag travels to the proxy as a Byte of 1 or 0.
     */
    public GlideRequestBuilder<TranscodeType> dontAnimate(boolean enabled) {
        AppMethodBeat.i(19049);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, quickRedirect, false,
                4608, new Class[]{boolean.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19049);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.b(enabled);
        AppMethodBeat.o(19049);
        return builder;
    }

    /**
     * Both ints are boxed in parameter order, width then height. The Class[] array lists int twice
     * in the same order.
     */
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        AppMethodBeat.i(19050);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, quickRedirect, false, 4609,
                new Class[]{int.class, int.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19050);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.c(width, height);
        AppMethodBeat.o(19050);
        return builder;
    }

    /**
     * The key is typed as com.bumptech.glide.load.g, and the proxy signature names that same
     * class.
     */
    public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.g key) {
        AppMethodBeat.i(19051);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, quickRedirect, false, 4611,
                new Class[]{com.bumptech.glide.load.g.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19051);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(key);
        AppMethodBeat.o(19051);
        return builder;
    }

    /**
     * Raw GlideRequestBuilder is used here, so the Y type binding between option and value is not
     * checked on the way to super.a(option, y).
     */
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y y) {
        AppMethodBeat.i(19052);
        // The value's declared type is erased to Object.class in the proxy signature.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{option, y}, this, quickRedirect, false, 4612,
                new Class[]{Option.class, Object.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19052);
            return patched;
        }
        GlideRequestBuilder builder = (GlideRequestBuilder) super.a(option, y);
        AppMethodBeat.o(19052);
        return builder;
    }

    /**
     * Reached from the a(Class) override below. It passes the class straight through to
     * super.a(Class).
     */
    public GlideRequestBuilder<TranscodeType> transition(Class<?> transcodeClass) {
        AppMethodBeat.i(19053);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transcodeClass}, this, quickRedirect, false, 4613, new Class[]{Class.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19053);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(transcodeClass);
        AppMethodBeat.o(19053);
        return builder;
    }

    /**
     * Shares the super.a overload name with diskCacheStrategy. Java picks the right one from the
     * static type DownsampleStrategy, so keep the parameter type exact.
     */
    public GlideRequestBuilder<TranscodeType> downsample(
            DownsampleStrategy strategy) {
        AppMethodBeat.i(19054);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strategy}, this, quickRedirect, false, 4619,
                new Class[]{DownsampleStrategy.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19054);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(strategy);
        AppMethodBeat.o(19054);
        return builder;
    }

    /**
     * The no-argument builder methods each map to a distinct single-letter super method:
     * centerCrop to f, fitCenter to g, centerInside to h, circleCrop to i, dontTransform to j and
     * noAnimation to k. The overrides at the bottom mirror this mapping, so a change to one side
     * must be made on both.
     */
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        AppMethodBeat.i(19055);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4621, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19055);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.f();
        AppMethodBeat.o(19055);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> fitCenter() {
        AppMethodBeat.i(19056);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4622, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19056);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.g();
        AppMethodBeat.o(19056);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> centerInside() {
        AppMethodBeat.i(19057);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4623, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19057);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.h();
        AppMethodBeat.o(19057);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> circleCrop() {
        AppMethodBeat.i(19058);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4625, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19058);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.i();
        AppMethodBeat.o(19058);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> dontTransform() {
        AppMethodBeat.i(19059);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4626, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19059);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.j();
        AppMethodBeat.o(19059);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> noAnimation() {
        AppMethodBeat.i(19060);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4628, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19060);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.k();
        AppMethodBeat.o(19060);
        return builder;
    }

    /**
     * Only Bitmap transformations are accepted at this typed entry. The a(Transformation) override
     * below passes a raw Transformation through without that check.
     */
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        AppMethodBeat.i(19061);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformation}, this, quickRedirect, false, 4629, new Class[]{Transformation.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19061);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(transformation);
        AppMethodBeat.o(19061);
        return builder;
    }

    /**
     * Both a(BaseRequestOptions) and b(BaseRequestOptions) funnel into this method, so patching it
     * affects both.
     */
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        AppMethodBeat.i(19062);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{options}, this, quickRedirect, false, 4636,
                new Class[]{BaseRequestOptions.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19062);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(options);
        AppMethodBeat.o(19062);
        return builder;
    }

    /**
     * The listener is passed unchanged to super.a(RequestListener).
     */
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        AppMethodBeat.i(19063);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestListener}, this, quickRedirect, false, 4639,
                new Class[]{RequestListener.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19063);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(requestListener);
        AppMethodBeat.o(19063);
        return builder;
    }

    /**
     * The four load overloads are chosen at compile time by the argument's static type. A String
     * held in an Object variable takes this Object path, not load(String).
     */
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        AppMethodBeat.i(19064);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, quickRedirect, false, 4644, new Class[]{Object.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19064);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(model);
        AppMethodBeat.o(19064);
        return builder;
    }

    /**
     * Each load overload has its own proxy constant and Class[] signature, so a patch can target
     * one source type alone.
     */
    public GlideRequestBuilder<TranscodeType> load(String string) {
        AppMethodBeat.i(19065);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{string}, this, quickRedirect, false, 4647, new Class[]{String.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19065);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(string);
        AppMethodBeat.o(19065);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        AppMethodBeat.i(19066);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, quickRedirect, false, 4648, new Class[]{Uri.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19066);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(uri);
        AppMethodBeat.o(19066);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> load(File file) {
        AppMethodBeat.i(19067);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, quickRedirect, false, 4649, new Class[]{File.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19067);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.a(file);
        AppMethodBeat.o(19067);
        return builder;
    }

    // Base-typed overrides below delegate to the typed builder methods above.

    @Override
    public BaseRequestOptions a(float sizeMultiplier) {
        // Delegates upward to the typed method so that the proxy check and the super call happen
        // in one place.
        AppMethodBeat.i(19096);
        GlideRequestBuilder<TranscodeType> builder = sizeMultiplier(sizeMultiplier);
        AppMethodBeat.o(19096);
        return builder;
    }

    @Override
    public BaseRequestOptions a(int size) {
        AppMethodBeat.i(19092);
        GlideRequestBuilder<TranscodeType> builder = override(size);
        AppMethodBeat.o(19092);
        return builder;
    }

    @Override
    public BaseRequestOptions a(Priority priority) {
        AppMethodBeat.i(19093);
        GlideRequestBuilder<TranscodeType> builder = priority(priority);
        AppMethodBeat.o(19093);
        return builder;
    }

    @Override
    public BaseRequestOptions a(DiskCacheStrategy strategy) {
        AppMethodBeat.i(19094);
        GlideRequestBuilder<TranscodeType> builder = diskCacheStrategy(strategy);
        AppMethodBeat.o(19094);
        return builder;
    }

    @Override
    public BaseRequestOptions a(com.bumptech.glide.load.g key) {
        AppMethodBeat.i(19088);
        GlideRequestBuilder<TranscodeType> builder = signature(key);
        AppMethodBeat.o(19088);
        return builder;
    }

    @Override
    public BaseRequestOptions a(Option option, Object value) {
        AppMethodBeat.i(19086);
        // Raw call. The unchecked conversion from Object to Y is accepted because set is generic
        // over Y.
        GlideRequestBuilder builder = set(option, value);
        AppMethodBeat.o(19086);
        return builder;
    }

    @Override
    public BaseRequestOptions a(Transformation transformation) {
        AppMethodBeat.i(19077);
        GlideRequestBuilder<TranscodeType> builder = transform(transformation);
        AppMethodBeat.o(19077);
        return builder;
    }

    @Override
    public BaseRequestOptions a(DownsampleStrategy strategy) {
        AppMethodBeat.i(19084);
        GlideRequestBuilder<TranscodeType> builder = downsample(strategy);
        AppMethodBeat.o(19084);
        return builder;
    }

    @Override
    public BaseRequestOptions a(Class transcodeClass) {
        AppMethodBeat.i(19085);
        GlideRequestBuilder<TranscodeType> builder = transition(transcodeClass);
        AppMethodBeat.o(19085);
        return builder;
    }

    @Override
    public BaseRequestOptions a(boolean skipMemoryCache) {
        AppMethodBeat.i(19095);
        GlideRequestBuilder<TranscodeType> builder = skipMemoryCache(skipMemoryCache);
        AppMethodBeat.o(19095);
        return builder;
    }

    @Override
    public RequestBuilder a() {
        AppMethodBeat.i(19069);
        GlideRequestBuilder<TranscodeType> builder = copy();
        AppMethodBeat.o(19069);
        return builder;
    }

    @Override
    public RequestBuilder a(Uri uri) {
        AppMethodBeat.i(19071);
        GlideRequestBuilder<TranscodeType> builder = load(uri);
        AppMethodBeat.o(19071);
        return builder;
    }

    @Override
    public RequestBuilder a(BaseRequestOptions options) {
        // Same target as b(BaseRequestOptions) below.
        AppMethodBeat.i(19075);
        GlideRequestBuilder<TranscodeType> builder = apply(options);
        AppMethodBeat.o(19075);
        return builder;
    }

    @Override
    public RequestBuilder a(RequestListener requestListener) {
        AppMethodBeat.i(19074);
        GlideRequestBuilder<TranscodeType> builder = listener(requestListener);
        AppMethodBeat.o(19074);
        return builder;
    }

    @Override
    public RequestBuilder a(File file) {
        AppMethodBeat.i(19070);
        GlideRequestBuilder<TranscodeType> builder = load(file);
        AppMethodBeat.o(19070);
        return builder;
    }

    @Override
    public RequestBuilder a(Object model) {
        AppMethodBeat.i(19073);
        GlideRequestBuilder<TranscodeType> builder = load(model);
        AppMethodBeat.o(19073);
        return builder;
    }

    @Override
    public RequestBuilder a(String string) {
        AppMethodBeat.i(19072);
        GlideRequestBuilder<TranscodeType> builder = load(string);
        AppMethodBeat.o(19072);
        return builder;
    }

    @Override
    public BaseRequestOptions b(int resourceId) {
        AppMethodBeat.i(19091);
        GlideRequestBuilder<TranscodeType> builder = placeholder(resourceId);
        AppMethodBeat.o(19091);
        return builder;
    }

    @Override
    public BaseRequestOptions b(BaseRequestOptions options) {
        // Same target as a(BaseRequestOptions) above; the two overrides differ only in their
        // declared return type.
        AppMethodBeat.i(19076);
        GlideRequestBuilder<TranscodeType> builder = apply(options);
        AppMethodBeat.o(19076);
        return builder;
    }

    @Override
    public BaseRequestOptions b(boolean enabled) {
        AppMethodBeat.i(19090);
        GlideRequestBuilder<TranscodeType> builder = dontAnimate(enabled);
        AppMethodBeat.o(19090);
        return builder;
    }

    @Override
    public BaseRequestOptions c() {
        AppMethodBeat.i(19087);
        GlideRequestBuilder<TranscodeType> builder = copy();
        AppMethodBeat.o(19087);
        return builder;
    }

    @Override
    public BaseRequestOptions c(int width, int height) {
        AppMethodBeat.i(19089);
        GlideRequestBuilder<TranscodeType> builder = override(width, height);
        AppMethodBeat.o(19089);
        return builder;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        AppMethodBeat.i(19097);
        GlideRequestBuilder<TranscodeType> builder = copy();
        AppMethodBeat.o(19097);
        return builder;
    }

    @Override
    public BaseRequestOptions f() {
        AppMethodBeat.i(19083);
        GlideRequestBuilder<TranscodeType> builder = centerCrop();
        AppMethodBeat.o(19083);
        return builder;
    }

    @Override
    public BaseRequestOptions g() {
        AppMethodBeat.i(19082);
        GlideRequestBuilder<TranscodeType> builder = fitCenter();
        AppMethodBeat.o(19082);
        return builder;
    }

    @Override
    public BaseRequestOptions h() {
        AppMethodBeat.i(19081);
        GlideRequestBuilder<TranscodeType> builder = centerInside();
        AppMethodBeat.o(19081);
        return builder;
    }

    @Override
    public BaseRequestOptions i() {
        AppMethodBeat.i(19080);
        GlideRequestBuilder<TranscodeType> builder = circleCrop();
        AppMethodBeat.o(19080);
        return builder;
    }

    @Override
    public BaseRequestOptions j() {
        AppMethodBeat.i(19079);
        GlideRequestBuilder<TranscodeType> builder = dontTransform();
        AppMethodBeat.o(19079);
        return builder;
    }

    @Override
    public BaseRequestOptions k() {
        AppMethodBeat.i(19078);
        GlideRequestBuilder<TranscodeType> builder = noAnimation();
        AppMethodBeat.o(19078);
        return builder;
    }
}
