/*
 * TextureView that is its own SurfaceTextureListener and forwards callbacks to an external
 * listener, so it can keep a SurfaceTexture alive across a destroy and put it back later.
 * holdSurface or setKeepSurface(true) arms one destroy: the texture is cached and
 * onSurfaceTextureDestroyed returns false, so the framework does not release it. The cached
 * texture is restored on the next onSurfaceTextureAvailable or on detach from window. While it is
 * cached, the external listener hears of no new texture.
 */
package com.xiaomi.bn.videoplayer.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.view.TextureView.SurfaceTextureListener
import android.view.View
import android.view.View.OnAttachStateChangeListener

class CustomTextureView(context: Context) : TextureView(context), SurfaceTextureListener,
    OnAttachStateChangeListener {

    private var externalListener: SurfaceTextureListener? = null
    private var cachedTexture: SurfaceTexture? = null
    private var surfaceHeld = false
    private var callbacksSuppressed = false

    init {
        addOnAttachStateChangeListener(this)
        // Calls super directly, because the override below only stores listeners other than this
        // view.
        super.setSurfaceTextureListener(this)
    }

    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        // An outside listener is only stored, and never replaces this view's own registration with
        // the framework.
        if (listener != this) {
            this.externalListener = listener
        } else {
            super.setSurfaceTextureListener(listener)
        }
    }

    override fun onSurfaceTextureSizeChanged(
        surface: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        externalListener?.onSurfaceTextureSizeChanged(surface, width, height)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        externalListener?.onSurfaceTextureUpdated(surface)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // With suppression on, the outside listener is not told the surface is gone, since it will
        // be restored.
        if (externalListener != null && !callbacksSuppressed) {
            externalListener?.onSurfaceTextureDestroyed(surface)
        }
        // Keep the texture alive so it can be reattached later
        if (surfaceHeld || callbacksSuppressed) {
            surfaceHeld = false
            callbacksSuppressed = false
            // Caches the view's current texture and clears both flags, so each arming covers a
            // single destroy.
            cachedTexture = surfaceTexture
        }
        // Returning false tells TextureView not to release the cached texture. With nothing cached
        // it returns true and the texture is released.
        return cachedTexture == null
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Skipped while a texture is cached, because restoreTexture swaps the cached one back in.
        if (externalListener != null && cachedTexture == null) {
            externalListener?.onSurfaceTextureAvailable(surface, width, height)
        }
        restoreTexture()
    }

    override fun onViewAttachedToWindow(v: View?) {

    }

    override fun onViewDetachedFromWindow(v: View?) {
        restoreTexture()
    }

    private fun restoreTexture() {
        if (cachedTexture != null) {
            if (surfaceTexture != cachedTexture) {
                surfaceTexture = cachedTexture
            }
            cachedTexture = null
        }
    }

    fun holdSurface() {
        surfaceHeld = true
    }

    fun setKeepSurface(suppressed: Boolean) {
        callbacksSuppressed = suppressed
    }
}
