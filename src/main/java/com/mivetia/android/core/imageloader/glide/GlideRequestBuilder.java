/*
 * Wraps Glide's request builder so that option and load calls in a chain keep returning
 * GlideRequestBuilder instead of the base RequestBuilder type. Each typed method records entry
 * with AppMethodBeat.i and asks PatchProxy whether the patch held in the static quickRedirect
 * handles the call. If it does, the method returns the patched result; otherwise it calls the
 * inherited method and casts the result. AppMethodBeat.o, with the entry's number, runs on
 * whichever path returns. The three overrides at the end reach the superclass only through typed
 * methods that call super, so none of them loops back into itself.
 */
package com.mivetia.android.core.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

/**
 * TranscodeType is the resource type the request produces, and it flows into every return type and
 * into the listener parameter. The clone() override at the end returns this subclass type by way
 * of copy().
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    // Hot-patch redirect; when a patch supports a method, its result replaces the default behaviour.
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Package-private, so only code in this package can call it directly. All four arguments go
     * unchanged to the RequestBuilder constructor.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Typed entry point, overriding the inherited method with this class as return type. This method
     * must call super rather than this, or the two would recurse into each other forever.
     */
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Entry marker. The same number is passed to AppMethodBeat.o on both return paths below,
        // so changing it in one place means changing all three.
        AppMethodBeat.i(19043);
        // The float is boxed because the proxy takes an Object array. The Class array names the
        // primitive float type, which lets a patch match this exact overload, with this as the
        // receiver.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(sizeMultiplier)}, this, quickRedirect, false, 4595,
                new Class[]{float.class}, GlideRequestBuilder.class);
        // Only a result marked as supported short-circuits the method. Otherwise control falls
        // through to the inherited behaviour below.
        if (result.isSupported) {
            // The patch result is cast to the raw class. An object of any other type would throw
            // ClassCastException here, before the exit marker runs.
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19043);
            return patched;
        }
        // Uses super explicitly: calling this.sizeMultiplier(float) would call
        // back into this method.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
        AppMethodBeat.o(19043);
        return builder;
    }

    /**
     * Same patch-then-super shape as sizeMultiplier. Passing true asks Glide not to use its memory
     * cache for this request.
     */
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        AppMethodBeat.i(19044);
        // The boolean reaches the proxy as a Byte, while the Class array still declares
        // boolean.class. For example, skipMemoryCache(true) sends Byte 1 and
        // skipMemoryCache(false) sends Byte 0.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(skipMemoryCache ? (byte) 1 : (byte) 0)}, this, quickRedirect, false,
                4597, new Class[]{boolean.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19044);
            return patched;
        }
        // Uses super to avoid looping back into this method.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.skipMemoryCache(skipMemoryCache);
        AppMethodBeat.o(19044);
        return builder;
    }

    /**
     * No check is made here, so whatever strategy is given, null included, reaches the patch check
     * and then super.diskCacheStrategy as is.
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
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.diskCacheStrategy(strategy);
        AppMethodBeat.o(19045);
        return builder;
    }

    /**
     * The Priority value is forwarded untouched. The proxy sees it as a single argument typed
     * Priority.class.
     */
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        AppMethodBeat.i(19046);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{priority}, this, quickRedirect, false, 4600, new Class[]{Priority.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19046);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.priority(priority);
        AppMethodBeat.o(19046);
        return builder;
    }

    /**
     * Every copy path in this class ends here: clone() delegates to this method.
     * Patching it therefore changes all of them at once.
     */
    public GlideRequestBuilder<TranscodeType> copy() {
        AppMethodBeat.i(19068);
        // An empty argument array still goes through the proxy, so a patch can return its own
        // builder in place of the inherited clone.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4652, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19068);
            return patched;
        }
        // Goes to the inherited clone(). Calling this.clone() instead would recurse through
        // the override below.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.clone();
        AppMethodBeat.o(19068);
        return builder;
    }

    /**
     * Single-size form: the one value goes to super.override(int), which Glide applies as both
     * width and height.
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
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.override(size);
        AppMethodBeat.o(19047);
        return builder;
    }

    /**
     * The resource id is boxed as an Integer for the proxy. The fallback uses super.placeholder(int).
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
        // Calls super.placeholder(int) directly, so this typed override is not entered a second
        // time.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.placeholder(resourceId);
        AppMethodBeat.o(19048);
        return builder;
    }

    /**
     * This overload never reaches noAnimation. It stores the flag under
     * GifOptions.DISABLE_ANIMATION, so true turns off GIF animation and false stores the option as
     * false.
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
        // Calls super.set rather than set, so the typed set override below, with its own patch
        // check, is bypassed. A patch on set therefore does not change this path.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.set(GifOptions.DISABLE_ANIMATION, enabled);
        AppMethodBeat.o(19049);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        AppMethodBeat.i(19050);
        // Width and height are boxed in order to match the two int.class entries. For example,
        // override(200, 100) sends Integer 200 and then Integer 100.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, quickRedirect, false, 4609,
                new Class[]{int.class, int.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19050);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.override(width, height);
        AppMethodBeat.o(19050);
        return builder;
    }

    /**
     * The key is typed as Key, and the proxy signature names that same
     * class.
     */
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        AppMethodBeat.i(19051);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, this, quickRedirect, false, 4611,
                new Class[]{Key.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19051);
            return patched;
        }
        // The key goes to super.signature, where Glide folds it into the cache key for this
        // request. Changing the key therefore makes Glide treat the request as a different one.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.signature(key);
        AppMethodBeat.o(19051);
        return builder;
    }

    /**
     * Raw GlideRequestBuilder is used here, so the Y type binding between option and value is not
     * checked on the way to super.set(option, y).
     */
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y y) {
        AppMethodBeat.i(19052);
        // Y is erased at run time, so the value is declared to the proxy as Object.class next to
        // Option.class.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{option, y}, this, quickRedirect, false, 4612,
                new Class[]{Option.class, Object.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19052);
            return patched;
        }
        GlideRequestBuilder builder = (GlideRequestBuilder) super.set(option, y);
        AppMethodBeat.o(19052);
        return builder;
    }

    /**
     * Reached from the decode(Class) override below. It passes the class straight through to
     * super.decode(Class).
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
        // Calls super.decode directly. Calling decode here would enter the decode override at the
        // end, which calls this method again, and would never return.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.decode(transcodeClass);
        AppMethodBeat.o(19053);
        return builder;
    }

    /**
     * Passes the strategy to super.downsample.
     */
    public GlideRequestBuilder<TranscodeType> downsample(
            DownsampleStrategy strategy) {
        // The strategy tells Glide how to scale the source when decoding. This method only
        // forwards it, after the patch check.
        AppMethodBeat.i(19054);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strategy}, this, quickRedirect, false, 4619,
                new Class[]{DownsampleStrategy.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19054);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.downsample(strategy);
        AppMethodBeat.o(19054);
        return builder;
    }

    /**
     * The no-argument builder methods each call the inherited method of the same name;
     * noAnimation calls dontAnimate, which the override at the bottom routes back to noAnimation.
     */
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        AppMethodBeat.i(19055);
        // No-argument methods pass empty Object and Class arrays to the proxy, so a patch sees no
        // arguments to inspect.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4621, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19055);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.centerCrop();
        AppMethodBeat.o(19055);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> fitCenter() {
        // Same patch-then-super shape as centerCrop, ending in super.fitCenter().
        AppMethodBeat.i(19056);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4622, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19056);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.fitCenter();
        AppMethodBeat.o(19056);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> centerInside() {
        // Same shape again; the unpatched path ends in super.centerInside().
        AppMethodBeat.i(19057);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4623, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19057);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.centerInside();
        AppMethodBeat.o(19057);
        return builder;
    }

    public GlideRequestBuilder<TranscodeType> circleCrop() {
        AppMethodBeat.i(19058);
        // The unpatched path calls super.circleCrop(); a supported patch result replaces it
        // entirely.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4625, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19058);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.circleCrop();
        AppMethodBeat.o(19058);
        return builder;
    }

    /**
     * Reaches super.dontTransform(), which has Glide drop transformations set earlier in the
     * chain, such as centerCrop.
     */
    public GlideRequestBuilder<TranscodeType> dontTransform() {
        AppMethodBeat.i(19059);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4626, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19059);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.dontTransform();
        AppMethodBeat.o(19059);
        return builder;
    }

    /**
     * Reached from the dontAnimate() override at the end. It must call super.dontAnimate(),
     * because calling dontAnimate() here would go back to that override and loop.
     */
    public GlideRequestBuilder<TranscodeType> noAnimation() {
        AppMethodBeat.i(19060);
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 4628, new Class[0], GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19060);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.dontAnimate();
        AppMethodBeat.o(19060);
        return builder;
    }

    /**
     * Only Bitmap transformations are accepted at this typed entry.
     */
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        // The type parameter limits callers to Bitmap transformations, but the proxy only sees
        // Transformation.class because generics are erased.
        AppMethodBeat.i(19061);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformation}, this, quickRedirect, false, 4629, new Class[]{Transformation.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19061);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.transform(transformation);
        AppMethodBeat.o(19061);
        return builder;
    }

    /**
     * Every apply call funnels into this method.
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
        // super.apply merges the given options into this builder. A supported patch result skips
        // that merge entirely.
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.apply(options);
        AppMethodBeat.o(19062);
        return builder;
    }

    /**
     * The listener is passed unchanged to super.listener(RequestListener).
     */
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // Typed with TranscodeType, so the listener is called back with the same resource type
        // this builder produces.
        AppMethodBeat.i(19063);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestListener}, this, quickRedirect, false, 4639,
                new Class[]{RequestListener.class}, GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19063);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.listener(requestListener);
        AppMethodBeat.o(19063);
        return builder;
    }

    /**
     * Generic model form. Its Class array lists Object.class, which keeps this entry distinct, for
     * a patch, from the String, Uri and File overloads below.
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
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.load(model);
        AppMethodBeat.o(19064);
        return builder;
    }

    /**
     * Java picks this overload at compile time for a String argument, so a string model goes
     * through this patch check, not the Object one.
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
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.load(string);
        AppMethodBeat.o(19065);
        return builder;
    }

    /**
     * Uri arguments resolve here at compile time. A Uri held in an Object variable would go to
     * load(Object) instead.
     */
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        AppMethodBeat.i(19066);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, quickRedirect, false, 4648, new Class[]{Uri.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19066);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.load(uri);
        AppMethodBeat.o(19066);
        return builder;
    }

    /**
     * File arguments resolve here. The file reference is passed unchanged to the proxy and to
     * super.load(File).
     */
    public GlideRequestBuilder<TranscodeType> load(File file) {
        AppMethodBeat.i(19067);
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, quickRedirect, false, 4649, new Class[]{File.class},
                GlideRequestBuilder.class);
        if (result.isSupported) {
            GlideRequestBuilder patched = (GlideRequestBuilder) result.result;
            AppMethodBeat.o(19067);
            return patched;
        }
        GlideRequestBuilder<TranscodeType> builder = (GlideRequestBuilder) super.load(file);
        AppMethodBeat.o(19067);
        return builder;
    }

    // Base-typed overrides below delegate to the typed builder methods above.

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> transcodeClass) {
        AppMethodBeat.i(19085);
        // Routes through transition, so a patch installed on transition also changes what decode
        // returns.
        GlideRequestBuilder<TranscodeType> builder = transition(transcodeClass);
        AppMethodBeat.o(19085);
        return builder;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        AppMethodBeat.i(19097);
        // Returns whatever copy returns, including a patched builder, and copy then reaches
        // super.clone().
        GlideRequestBuilder<TranscodeType> builder = copy();
        AppMethodBeat.o(19097);
        return builder;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        AppMethodBeat.i(19078);
        // noAnimation calls super.dontAnimate(), so this call ends in the superclass rather than
        // coming back here.
        GlideRequestBuilder<TranscodeType> builder = noAnimation();
        AppMethodBeat.o(19078);
        return builder;
    }
}
