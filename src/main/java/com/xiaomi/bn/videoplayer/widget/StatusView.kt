/*
 * Base FrameLayout for status overlays that inflates the subclass's layout into itself on
 * construction and exposes the MediaController.
 */
package com.xiaomi.bn.videoplayer.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.xiaomi.bn.videoplayer.controller.MediaController

abstract class StatusView(
    context: Context,
    val mediaController: MediaController,
) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
    }

    /**
     * Called from the superclass init before subclass properties are set, so implementations must
     * not read them.
     */
    abstract fun getLayoutId(): Int
}
