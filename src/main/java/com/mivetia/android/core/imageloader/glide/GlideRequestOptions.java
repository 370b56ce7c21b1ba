package com.mivetia.android.core.imageloader.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.d.h;
import com.bumptech.glide.g;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.m;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Options class for image requests. Every override hands off to a named method. That method first
 * offers the call to a Robust patch. Without a patch, it calls the superclass and casts the result
 * to GlideRequestOptions. Each AppMethodBeat pair brackets the method with the same id on every
 * return path. Keep the ids paired when adding exits.
 */
public final class GlideRequestOptions extends h implements Cloneable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Overrides only rename their target. Any change in behaviour belongs in the named method they
     * call.
     */
    @Override
    public com.bumptech.glide.d.a_2 b(com.bumptech.glide.d.a_2 options) {
        AppMethodBeat.i(19021);
        GlideRequestOptions applyChecked = applyChecked(options);
        AppMethodBeat.o(19021);
        return applyChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 c() {
        AppMethodBeat.i(19032);
        GlideRequestOptions cloneChecked = cloneChecked();
        AppMethodBeat.o(19032);
        return cloneChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 f() {
        AppMethodBeat.i(19028);
        GlideRequestOptions optionalFitCenterChecked = optionalFitCenterChecked();
        AppMethodBeat.o(19028);
        return optionalFitCenterChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 h() {
        AppMethodBeat.i(19026);
        GlideRequestOptions centerInsideChecked = centerInsideChecked();
        AppMethodBeat.o(19026);
        return centerInsideChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 i() {
        AppMethodBeat.i(19025);
        GlideRequestOptions circleCropChecked = circleCropChecked();
        AppMethodBeat.o(19025);
        return circleCropChecked;
    }

    /**
     * Cloning goes through cloneChecked, so a patch also covers clone(). The shown code never
     * throws CloneNotSupportedException itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AppMethodBeat.i(19042);
        GlideRequestOptions cloneChecked = cloneChecked();
        AppMethodBeat.o(19042);
        return cloneChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 a(j strategy) {
        AppMethodBeat.i(19039);
        GlideRequestOptions diskCacheStrategyChecked = diskCacheStrategyChecked(strategy);
        AppMethodBeat.o(19039);
        return diskCacheStrategyChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 k() {
        AppMethodBeat.i(19023);
        GlideRequestOptions dontAnimateChecked = dontAnimateChecked();
        AppMethodBeat.o(19023);
        return dontAnimateChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 j() {
        AppMethodBeat.i(19024);
        GlideRequestOptions dontTransformChecked = dontTransformChecked();
        AppMethodBeat.o(19024);
        return dontTransformChecked;
    }

    /**
     * The override takes a raw m. downsampleChecked declares m<Bitmap>, so the argument is passed
     * on unchecked.
     */
    @Override
    public com.bumptech.glide.d.a_2 a(m transformation) {
        AppMethodBeat.i(19022);
        GlideRequestOptions downsampleChecked = downsampleChecked(transformation);
        AppMethodBeat.o(19022);
        return downsampleChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 a(com.bumptech.glide.load.resource.a.m strategy) {
        AppMethodBeat.i(19029);
        GlideRequestOptions downsampleStrategyChecked = downsampleStrategyChecked(strategy);
        AppMethodBeat.o(19029);
        return downsampleStrategyChecked;
    }

    public GlideRequestOptions() {
    }

    @Override
    public com.bumptech.glide.d.a_2 b(int i) {
        AppMethodBeat.i(19036);
        GlideRequestOptions errorResource = errorResource(i);
        AppMethodBeat.o(19036);
        return errorResource;
    }

    @Override
    public com.bumptech.glide.d.a_2 g() {
        AppMethodBeat.i(19027);
        GlideRequestOptions fitCenterChecked = fitCenterChecked();
        AppMethodBeat.o(19027);
        return fitCenterChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 b(boolean flag) {
        AppMethodBeat.i(19035);
        GlideRequestOptions onlyRetrieveFromCacheChecked = onlyRetrieveFromCacheChecked(flag);
        AppMethodBeat.o(19035);
        return onlyRetrieveFromCacheChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 m() {
        AppMethodBeat.i(19019);
        GlideRequestOptions centerCropChecked = centerCropChecked();
        AppMethodBeat.o(19019);
        return centerCropChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 l() {
        AppMethodBeat.i(19020);
        GlideRequestOptions optionalCenterInsideChecked = optionalCenterInsideChecked();
        AppMethodBeat.o(19020);
        return optionalCenterInsideChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 c(int width, int height) {
        AppMethodBeat.i(19034);
        GlideRequestOptions overrideChecked = overrideChecked(width, height);
        AppMethodBeat.o(19034);
        return overrideChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 a(int i) {
        AppMethodBeat.i(19037);
        GlideRequestOptions placeholderResource = placeholderResource(i);
        AppMethodBeat.o(19037);
        return placeholderResource;
    }

    @Override
    public com.bumptech.glide.d.a_2 a(g priority) {
        AppMethodBeat.i(19038);
        GlideRequestOptions priorityChecked = priorityChecked(priority);
        AppMethodBeat.o(19038);
        return priorityChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 a(Class cls) {
        AppMethodBeat.i(19030);
        GlideRequestOptions resourceClassChecked = resourceClassChecked(cls);
        AppMethodBeat.o(19030);
        return resourceClassChecked;
    }

    /**
     * The option and value are passed through untyped. The match between Y and the value is not
     * checked here.
     */
    @Override
    public com.bumptech.glide.d.a_2 a(com.bumptech.glide.load.h option, Object value) {
        AppMethodBeat.i(19031);
        GlideRequestOptions result = setValue(option, value);
        AppMethodBeat.o(19031);
        return result;
    }

    @Override
    public com.bumptech.glide.d.a_2 a(com.bumptech.glide.load.g signature) {
        AppMethodBeat.i(19033);
        GlideRequestOptions signatureChecked = signatureChecked(signature);
        AppMethodBeat.o(19033);
        return signatureChecked;
    }

    @Override
    public com.bumptech.glide.d.a_2 a(float f) {
        AppMethodBeat.i(19041);
        GlideRequestOptions sizeMultiplierSafe = sizeMultiplierSafe(f);
        AppMethodBeat.o(19041);
        return sizeMultiplierSafe;
    }

    @Override
    public com.bumptech.glide.d.a_2 a(boolean flag) {
        AppMethodBeat.i(19040);
        GlideRequestOptions skipMemoryCacheChecked = skipMemoryCacheChecked(flag);
        AppMethodBeat.o(19040);
        return skipMemoryCacheChecked;
    }

    /**
     * The patch result is cast without a check. A patch for this slot must return a
     * GlideRequestOptions, or the cast throws ClassCastException.
     */
    public GlideRequestOptions sizeMultiplierSafe(float f) {
        AppMethodBeat.i(18996);
        // The float is boxed as Float. The Class array records the primitive Float.TYPE, so
        // patches see the primitive signature.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Float(f)}, this, changeQuickRedirect, false, 4549, new Class[]{Float.TYPE}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(18996);
            return glideRequestOptions;
        }
        // The cast relies on the superclass returning this same instance type. Anything else fails
        // here at runtime.
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.a(f);
        AppMethodBeat.o(18996);
        return glideRequestOptions2;
    }

    public GlideRequestOptions skipMemoryCacheChecked(boolean flag) {
        AppMethodBeat.i(18997);
        // The boolean is boxed as a Byte, 1 for true and 0 for false, while the declared type
        // stays Boolean.TYPE. A patch must read the flag in that encoding.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4551, new Class[]{Boolean.TYPE}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(18997);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.a(flag);
        AppMethodBeat.o(18997);
        return glideRequestOptions2;
    }

    public GlideRequestOptions diskCacheStrategyChecked(j strategy) {
        AppMethodBeat.i(18998);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 4553, new Class[]{j.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(18998);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.a(strategy);
        AppMethodBeat.o(18998);
        return glideRequestOptions2;
    }

    public GlideRequestOptions priorityChecked(g priority) {
        AppMethodBeat.i(18999);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{priority}, this, changeQuickRedirect, false, 4554, new Class[]{g.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(18999);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.a(priority);
        AppMethodBeat.o(18999);
        return glideRequestOptions2;
    }

    public GlideRequestOptions placeholderResource(int i) {
        AppMethodBeat.i(19000);
        // The int is boxed as Integer, and the Class array lists Integer.TYPE to match.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 4556, new Class[]{Integer.TYPE}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19000);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.a(i);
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
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.b(i);
        AppMethodBeat.o(19001);
        return glideRequestOptions2;
    }

    /**
     * Same Byte encoding as skipMemoryCacheChecked. For example, true is passed as (byte) 1.
     */
    public GlideRequestOptions onlyRetrieveFromCacheChecked(boolean flag) {
        AppMethodBeat.i(19002);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 4562, new Class[]{Boolean.TYPE}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19002);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.b(flag);
        AppMethodBeat.o(19002);
        return glideRequestOptions2;
    }

    /**
     * Width and height go to the patch in this order. A patch reading them swapped would apply the
     * wrong size.
     */
    public GlideRequestOptions overrideChecked(int width, int height) {
        AppMethodBeat.i(19003);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 4563, new Class[]{Integer.TYPE, Integer.TYPE}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19003);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.c(width, height);
        AppMethodBeat.o(19003);
        return glideRequestOptions2;
    }

    public GlideRequestOptions signatureChecked(com.bumptech.glide.load.g signature) {
        AppMethodBeat.i(19004);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{signature}, this, changeQuickRedirect, false, 4565, new Class[]{com.bumptech.glide.load.g.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19004);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.a(signature);
        AppMethodBeat.o(19004);
        return glideRequestOptions2;
    }

    /**
     * Used by both c() and clone(). A patch here changes both copy paths at once.
     */
    public GlideRequestOptions cloneChecked() {
        AppMethodBeat.i(19005);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4566, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19005);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.c();
        AppMethodBeat.o(19005);
        return glideRequestOptions2;
    }

    /**
     * Y is erased. The Class array records Object, so a patch cannot tell the value type from the
     * signature.
     */
    public <Y> GlideRequestOptions setValue(com.bumptech.glide.load.h<Y> option, Y value) {
        AppMethodBeat.i(19006);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{option, value}, this, changeQuickRedirect, false, 4567, new Class[]{com.bumptech.glide.load.h.class, Object.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19006);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.a(option, value);
        AppMethodBeat.o(19006);
        return glideRequestOptions2;
    }

    /**
     * A wildcard class is accepted. The raw override a(Class) feeds it directly.
     */
    public GlideRequestOptions resourceClassChecked(Class<?> cls) {
        AppMethodBeat.i(19007);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{cls}, this, changeQuickRedirect, false, 4568, new Class[]{Class.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19007);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.a(cls);
        AppMethodBeat.o(19007);
        return glideRequestOptions2;
    }

    public GlideRequestOptions downsampleStrategyChecked(com.bumptech.glide.load.resource.a.m strategy) {
        AppMethodBeat.i(19008);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 4574, new Class[]{com.bumptech.glide.load.resource.a.m.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19008);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.a(strategy);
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
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.f();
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
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.g();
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
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.h();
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
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.i();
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
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.j();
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
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.k();
        AppMethodBeat.o(19014);
        return glideRequestOptions2;
    }

    /**
     * Only the Bitmap type parameter is declared. Erasure means the patch signature lists plain m.
     */
    public GlideRequestOptions downsampleChecked(m<Bitmap> transformation) {
        AppMethodBeat.i(19015);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{transformation}, this, changeQuickRedirect, false, 4584, new Class[]{m.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19015);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.a(transformation);
        AppMethodBeat.o(19015);
        return glideRequestOptions2;
    }

    /**
     * Options of any type parameter are accepted. The merge itself happens in the superclass, and
     * the result is cast back.
     */
    public GlideRequestOptions applyChecked(com.bumptech.glide.d.a_2<?> options) {
        AppMethodBeat.i(19016);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 4591, new Class[]{com.bumptech.glide.d.a_2.class}, GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19016);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.b(options);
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
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.l();
        AppMethodBeat.o(19017);
        return glideRequestOptions2;
    }

    /**
     * The no-argument variants all pass an empty argument array and an empty Class array. Patches
     * for them match on the slot alone.
     */
    public GlideRequestOptions centerCropChecked() {
        AppMethodBeat.i(19018);
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4593, new Class[0], GlideRequestOptions.class);
        if (proxy.isSupported) {
            GlideRequestOptions glideRequestOptions = (GlideRequestOptions) proxy.result;
            AppMethodBeat.o(19018);
            return glideRequestOptions;
        }
        GlideRequestOptions glideRequestOptions2 = (GlideRequestOptions) super.m();
        AppMethodBeat.o(19018);
        return glideRequestOptions2;
    }
}
