/*
 * Glide request options type whose builder overrides each pass the call to a public helper that
 * returns GlideRequestOptions. A helper first offers its call to a hot-fix patch through
 * PatchProxy and returns the patch's result when isSupported is true. Otherwise it calls the
 * RequestOptions version through super and casts the result to this class. Every method opens with
 * AppMethodBeat.i and calls AppMethodBeat.o with the same id on each return path, so the two marks
 * stay paired. The class declares no field besides the static changeQuickRedirect.
 */
package com.mivetia.android.core.imageloader.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Every helper hands this to PatchProxy; it is static, so one value here applies to all
     * instances at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Merges another options object in through applyChecked, which declares the argument to
     * PatchProxy as BaseRequestOptions.class, the parameter type, not its runtime class.
     */
    @Override
    public RequestOptions apply(BaseRequestOptions<?> options) {
        AppMethodBeat.i(19021);
        GlideRequestOptions applyChecked = applyChecked(options);
        AppMethodBeat.o(19021);
        return applyChecked;
    }

    /**
     * The optional variants have their own helpers, each with its own number for PatchProxy, so a
     * patch can replace optionalFitCenter without touching fitCenter.
     */
    @Override
    public RequestOptions optionalFitCenter() {
        AppMethodBeat.i(19028);
        GlideRequestOptions optionalFitCenterChecked = optionalFitCenterChecked();
        AppMethodBeat.o(19028);
        return optionalFitCenterChecked;
    }

    /**
     * No-argument helpers such as centerInsideChecked give PatchProxy an empty argument array and
     * an empty Class array.
     */
    @Override
    public RequestOptions centerInside() {
        AppMethodBeat.i(19026);
        GlideRequestOptions centerInsideChecked = centerInsideChecked();
        AppMethodBeat.o(19026);
        return centerInsideChecked;
    }

    /**
     * The helper's object comes back typed as RequestOptions; code that needs the
     * GlideRequestOptions type can call circleCropChecked directly.
     */
    @Override
    public RequestOptions circleCrop() {
        AppMethodBeat.i(19025);
        GlideRequestOptions circleCropChecked = circleCropChecked();
        AppMethodBeat.o(19025);
        return circleCropChecked;
    }

    /**
     * Unlike the other overrides, clone keeps the narrower GlideRequestOptions return type, which
     * Java's covariant returns allow.
     */
    @Override
    public GlideRequestOptions clone() {
        AppMethodBeat.i(19042);
        GlideRequestOptions cloneChecked = cloneChecked();
        AppMethodBeat.o(19042);
        return cloneChecked;
    }

    /**
     * The strategy is not checked here; even null goes on as is to the patch or to the superclass.
     */
    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        AppMethodBeat.i(19039);
        GlideRequestOptions diskCacheStrategyChecked = diskCacheStrategyChecked(strategy);
        AppMethodBeat.o(19039);
        return diskCacheStrategyChecked;
    }

    /**
     * The override and its helper use different AppMethodBeat ids, so one call shows as two nested
     * marked spans.
     */
    @Override
    public RequestOptions dontAnimate() {
        AppMethodBeat.i(19023);
        GlideRequestOptions dontAnimateChecked = dontAnimateChecked();
        AppMethodBeat.o(19023);
        return dontAnimateChecked;
    }

    @Override
    public RequestOptions dontTransform() {
        AppMethodBeat.i(19024);
        GlideRequestOptions dontTransformChecked = dontTransformChecked();
        AppMethodBeat.o(19024);
        return dontTransformChecked;
    }

    /**
     * Routes to downsampleChecked, which applies the given Bitmap transformation through
     * RequestOptions.transform; no DownsampleStrategy is set on this path.
     */
    @Override
    public RequestOptions transform(Transformation<Bitmap> transformation) {
        AppMethodBeat.i(19022);
        GlideRequestOptions downsampleChecked = downsampleChecked(transformation);
        AppMethodBeat.o(19022);
        return downsampleChecked;
    }

    /**
     * Uses downsampleStrategyChecked; downsampleChecked is the transformation helper that
     * transform uses.
     */
    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        AppMethodBeat.i(19029);
        GlideRequestOptions downsampleStrategyChecked = downsampleStrategyChecked(strategy);
        AppMethodBeat.o(19029);
        return downsampleStrategyChecked;
    }

    public GlideRequestOptions() {
    }

    /**
     * The error drawable resource id is boxed as an Integer, with Integer.TYPE as its declared
     * type, before errorResource passes it on.
     */
    @Override
    public RequestOptions error(int i) {
        AppMethodBeat.i(19036);
        GlideRequestOptions errorResource = errorResource(i);
        AppMethodBeat.o(19036);
        return errorResource;
    }

    @Override
    public RequestOptions fitCenter() {
        AppMethodBeat.i(19027);
        GlideRequestOptions fitCenterChecked = fitCenterChecked();
        AppMethodBeat.o(19027);
        return fitCenterChecked;
    }

    /**
     * With true, Glide loads only from cached data; the flag reaches the superclass unchanged.
     */
    @Override
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        AppMethodBeat.i(19035);
        GlideRequestOptions onlyRetrieveFromCacheChecked = onlyRetrieveFromCacheChecked(flag);
        AppMethodBeat.o(19035);
        return onlyRetrieveFromCacheChecked;
    }

    @Override
    public RequestOptions centerCrop() {
        AppMethodBeat.i(19019);
        GlideRequestOptions centerCropChecked = centerCropChecked();
        AppMethodBeat.o(19019);
        return centerCropChecked;
    }

    @Override
    public RequestOptions optionalCenterInside() {
        AppMethodBeat.i(19020);
        GlideRequestOptions optionalCenterInsideChecked = optionalCenterInsideChecked();
        AppMethodBeat.o(19020);
        return optionalCenterInsideChecked;
    }

    /**
     * Width and height keep their order, so override(200, 100) gives PatchProxy {200, 100} with
     * two Integer.TYPE entries.
     */
    @Override
    public RequestOptions override(int width, int height) {
        AppMethodBeat.i(19034);
        GlideRequestOptions overrideChecked = overrideChecked(width, height);
        AppMethodBeat.o(19034);
        return overrideChecked;
    }

    /**
     * The placeholder resource id is boxed the same way as in error(int).
     */
    @Override
    public RequestOptions placeholder(int i) {
        AppMethodBeat.i(19037);
        GlideRequestOptions placeholderResource = placeholderResource(i);
        AppMethodBeat.o(19037);
        return placeholderResource;
    }

    @Override
    public RequestOptions priority(Priority priority) {
        AppMethodBeat.i(19038);
        GlideRequestOptions priorityChecked = priorityChecked(priority);
        AppMethodBeat.o(19038);
        return priorityChecked;
    }

    /**
     * The Class argument goes to PatchProxy as one Object typed Class.class; resourceClassChecked
     * then calls super.decode.
     */
    @Override
    public RequestOptions decode(Class<?> cls) {
        AppMethodBeat.i(19030);
        GlideRequestOptions resourceClassChecked = resourceClassChecked(cls);
        AppMethodBeat.o(19030);
        return resourceClassChecked;
    }

    /**
     * Y has no runtime class after erasure, so setValue declares the value to PatchProxy as
     * Object.class; set(opt, Integer.valueOf(5)) still lists Object.class.
     */
    @Override
    public <Y> RequestOptions set(Option<Y> option, Y value) {
        AppMethodBeat.i(19031);
        GlideRequestOptions result = setValue(option, value);
        AppMethodBeat.o(19031);
        return result;
    }

    /**
     * Glide uses the Key to tell cached results apart; signatureChecked passes it on unchanged.
     */
    @Override
    public RequestOptions signature(Key signature) {
        AppMethodBeat.i(19033);
        GlideRequestOptions signatureChecked = signatureChecked(signature);
        AppMethodBeat.o(19033);
        return signatureChecked;
    }

    /**
     * f passes unchanged through sizeMultiplierSafe to the superclass; this class adds no bounds
     * check.
     */
    @Override
    public RequestOptions sizeMultiplier(float f) {
        AppMethodBeat.i(19041);
        GlideRequestOptions sizeMultiplierSafe = sizeMultiplierSafe(f);
        AppMethodBeat.o(19041);
        return sizeMultiplierSafe;
    }

    @Override
    public RequestOptions skipMemoryCache(boolean flag) {
        AppMethodBeat.i(19040);
        GlideRequestOptions skipMemoryCacheChecked = skipMemoryCacheChecked(flag);
        AppMethodBeat.o(19040);
        return skipMemoryCacheChecked;
    }

    /**
     * The float is boxed as a Float for the argument array, while the Class array gives Float.TYPE
     * to match the primitive parameter.
     */
    public GlideRequestOptions sizeMultiplierSafe(float f) {
        AppMethodBeat.i(18996);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f)}, this, changeQuickRedirect, false, 4549, new Class[]{Float.TYPE}, GlideRequestOptions.class);
        // When a patch handles the call, its result is returned and super.sizeMultiplier never
        // runs.
        if (proxy.isSupported) {
            // The patch must return a GlideRequestOptions or null; any other type fails this cast
            // with ClassCastException.
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            // The early return still closes the span with the id used at entry.
            AppMethodBeat.o(18996);
            return glideRequestOptions;
        }
        // super is needed: an unqualified sizeMultiplier would dispatch back to the override,
        // which calls this helper again, until the stack overflows. The cast holds only while the
        // superclass returns this object or one of the same runtime class.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.sizeMultiplier(f);
        AppMethodBeat.o(18996);
        return glideRequestOptions2;
    }

    public GlideRequestOptions skipMemoryCacheChecked(boolean flag) {
        AppMethodBeat.i(18997);
        // The boolean is boxed as a Byte, 1 for true and 0 for false, while the Class array still
        // declares boolean, so a patch finds a Byte in the argument array.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4551, new Class[]{Boolean.TYPE}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(18997);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.skipMemoryCache(flag);
        AppMethodBeat.o(18997);
        return glideRequestOptions2;
    }

    public GlideRequestOptions diskCacheStrategyChecked(DiskCacheStrategy strategy) {
        AppMethodBeat.i(18998);
        // The strategy object goes into the argument array as is, typed DiskCacheStrategy.class.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 4553, new Class[]{DiskCacheStrategy.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(18998);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.diskCacheStrategy(strategy);
        AppMethodBeat.o(18998);
        return glideRequestOptions2;
    }

    public GlideRequestOptions priorityChecked(Priority priority) {
        AppMethodBeat.i(18999);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{priority}, this, changeQuickRedirect, false, 4554, new Class[]{Priority.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(18999);
            return glideRequestOptions;
        }
        // The call is qualified with super and cast, as in sizeMultiplierSafe.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.priority(priority);
        AppMethodBeat.o(18999);
        return glideRequestOptions2;
    }

    public GlideRequestOptions placeholderResource(int i) {
        AppMethodBeat.i(19000);
        // new Integer(i) boxes the resource id, with Integer.TYPE as its declared type.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 4556, new Class[]{Integer.TYPE}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19000);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.placeholder(i);
        AppMethodBeat.o(19000);
        return glideRequestOptions2;
    }

    public GlideRequestOptions errorResource(int i) {
        AppMethodBeat.i(19001);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 4560, new Class[]{Integer.TYPE}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19001);
            return glideRequestOptions;
        }
        // Calls super.error, the method that the error(int) override routes here.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.error(i);
        AppMethodBeat.o(19001);
        return glideRequestOptions2;
    }

    public GlideRequestOptions onlyRetrieveFromCacheChecked(boolean flag) {
        AppMethodBeat.i(19002);
        // Boxes the flag as a Byte, as skipMemoryCacheChecked does.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4562, new Class[]{Boolean.TYPE}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19002);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
        AppMethodBeat.o(19002);
        return glideRequestOptions2;
    }

    public GlideRequestOptions overrideChecked(int width, int height) {
        AppMethodBeat.i(19003);
        // Two arguments give two boxed Integers and two Integer.TYPE entries, width first and
        // height second.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 4563, new Class[]{Integer.TYPE, Integer.TYPE}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19003);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.override(width, height);
        AppMethodBeat.o(19003);
        return glideRequestOptions2;
    }

    public GlideRequestOptions signatureChecked(Key signature) {
        AppMethodBeat.i(19004);
        // A null Key is not screened here before it reaches PatchProxy or the superclass.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{signature}, this, changeQuickRedirect, false, 4565, new Class[]{Key.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19004);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.signature(signature);
        AppMethodBeat.o(19004);
        return glideRequestOptions2;
    }

    public GlideRequestOptions cloneChecked() {
        AppMethodBeat.i(19005);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4566, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19005);
            return glideRequestOptions;
        }
        // The cast relies on the superclass clone keeping the runtime class, as Object.clone does.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.clone();
        AppMethodBeat.o(19005);
        return glideRequestOptions2;
    }

    public <Y> GlideRequestOptions setValue(Option<Y> option, Y value) {
        AppMethodBeat.i(19006);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{option, value}, this, changeQuickRedirect, false, 4567, new Class[]{Option.class, Object.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19006);
            return glideRequestOptions;
        }
        // Option and value go on without any check in this method.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.set(option, value);
        AppMethodBeat.o(19006);
        return glideRequestOptions2;
    }

    public GlideRequestOptions resourceClassChecked(Class<?> cls) {
        AppMethodBeat.i(19007);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false, 4568, new Class[]{Class.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19007);
            return glideRequestOptions;
        }
        // The helper's name differs from the Glide call it makes: it calls super.decode, which the
        // decode override routes here.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.decode(cls);
        AppMethodBeat.o(19007);
        return glideRequestOptions2;
    }

    public GlideRequestOptions downsampleStrategyChecked(DownsampleStrategy strategy) {
        AppMethodBeat.i(19008);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 4574, new Class[]{DownsampleStrategy.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19008);
            return glideRequestOptions;
        }
        // Calls super.downsample with the strategy, the call that the downsample override routes
        // here.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.downsample(strategy);
        AppMethodBeat.o(19008);
        return glideRequestOptions2;
    }

    public GlideRequestOptions optionalFitCenterChecked() {
        AppMethodBeat.i(19009);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4576, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19009);
            return glideRequestOptions;
        }
        // Calls the superclass's optional fit-centre call, kept apart from fitCenterChecked below.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.optionalFitCenter();
        AppMethodBeat.o(19009);
        return glideRequestOptions2;
    }

    public GlideRequestOptions fitCenterChecked() {
        AppMethodBeat.i(19010);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4577, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19010);
            return glideRequestOptions;
        }
        // Calls the non-optional super.fitCenter.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.fitCenter();
        AppMethodBeat.o(19010);
        return glideRequestOptions2;
    }

    public GlideRequestOptions centerInsideChecked() {
        AppMethodBeat.i(19011);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4578, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19011);
            return glideRequestOptions;
        }
        // Calls super.centerInside, the call that the centerInside override routes here.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.centerInside();
        AppMethodBeat.o(19011);
        return glideRequestOptions2;
    }

    public GlideRequestOptions circleCropChecked() {
        AppMethodBeat.i(19012);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4580, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19012);
            return glideRequestOptions;
        }
        // Calls super.circleCrop, cast like every other helper result.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.circleCrop();
        AppMethodBeat.o(19012);
        return glideRequestOptions2;
    }

    public GlideRequestOptions dontTransformChecked() {
        AppMethodBeat.i(19013);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4581, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19013);
            return glideRequestOptions;
        }
        // Calls super.dontTransform for the dontTransform override.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.dontTransform();
        AppMethodBeat.o(19013);
        return glideRequestOptions2;
    }

    public GlideRequestOptions dontAnimateChecked() {
        AppMethodBeat.i(19014);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4583, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19014);
            return glideRequestOptions;
        }
        // Calls super.dontAnimate for the dontAnimate override.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.dontAnimate();
        AppMethodBeat.o(19014);
        return glideRequestOptions2;
    }

    public GlideRequestOptions downsampleChecked(Transformation<Bitmap> transformation) {
        AppMethodBeat.i(19015);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{transformation}, this, changeQuickRedirect, false, 4584, new Class[]{Transformation.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19015);
            return glideRequestOptions;
        }
        // Calls super.transform, to match the transform override that routes here; no downsample
        // call happens in this helper.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.transform(transformation);
        AppMethodBeat.o(19015);
        return glideRequestOptions2;
    }

    public GlideRequestOptions applyChecked(BaseRequestOptions<?> options) {
        AppMethodBeat.i(19016);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 4591, new Class[]{BaseRequestOptions.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19016);
            return glideRequestOptions;
        }
        // Only the result is cast; the options argument keeps its own type.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.apply(options);
        AppMethodBeat.o(19016);
        return glideRequestOptions2;
    }

    public GlideRequestOptions optionalCenterInsideChecked() {
        AppMethodBeat.i(19017);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4592, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19017);
            return glideRequestOptions;
        }
        // Calls super.optionalCenterInside, kept apart from centerInsideChecked.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.optionalCenterInside();
        AppMethodBeat.o(19017);
        return glideRequestOptions2;
    }

    public GlideRequestOptions centerCropChecked() {
        AppMethodBeat.i(19018);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4593, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19018);
            return glideRequestOptions;
        }
        // Calls super.centerCrop, the call that the centerCrop override routes here.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.centerCrop();
        AppMethodBeat.o(19018);
        return glideRequestOptions2;
    }
}
