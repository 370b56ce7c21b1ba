/*
 * Switches a ShapeTextView "continue" button between its enabled and disabled looks. It sets the
 * rounded background, the text colour and the enabled flag together, so the appearance always
 * matches whether the button can be tapped. A PatchProxy check comes first and can take over the
 * whole call.
 */
package com.mivetia.android.biz.login

import androidx.core.content.ContextCompat
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xiaomi.bn.utils.coreutils.ScreenUtils
import com.mivetia.android.core.ui.shape.ShapeTextView

object LoginButtonUtils {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    init {
        AppMethodBeat.i(17274)
        AppMethodBeat.o(17274)
    }

    @JvmStatic
    fun setContinueButtonStyle(continueBtn: ShapeTextView, enabled: Boolean) {
        AppMethodBeat.i(17273)
        // The Boolean is boxed as a byte, 1 or 0, for the proxy arguments, while the declared
        // parameter type stays primitive boolean.
        if (PatchProxy.proxy(
                arrayOf<Any?>(continueBtn, (if (enabled) 1 else 0).toByte()), null, changeQuickRedirect, true, 3051,
                arrayOf(ShapeTextView::class.java, Boolean::class.javaPrimitiveType), Void.TYPE
            ).isSupported
        ) {
            AppMethodBeat.o(17273)
            return
        }
        // The radius is 33dp converted to pixels, so the corners keep the same physical size on
        // every screen density.
        val cornerRadius = ScreenUtils.dpToPx(33F)
        val backgroundColor: Int
        val textColor: Int
        // Enabled gets a green fill with black text; disabled gets a translucent-white fill with
        // white text.
        if (enabled) {
            backgroundColor = R.color.color_96F371
            textColor = R.color.black
        } else {
            backgroundColor = R.color.white_20
            textColor = R.color.white
        }
        continueBtn.setCornerAndSolidColor(
            cornerRadius,
            ContextCompat.getColor(continueBtn.context, backgroundColor)
        )
        continueBtn.setTextColor(ContextCompat.getColor(continueBtn.context, textColor))
        // Setting isEnabled last ties clickability to the same flag that picked the colours.
        continueBtn.isEnabled = enabled
        AppMethodBeat.o(17273)
    }
}
