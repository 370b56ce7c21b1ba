/*
 * Handles the single query result. It fills IdentifierHolder's caches from the supplier, falls
 * back to MiuiIdProvider when the result is empty or its OAID is blank, then persists all three
 * values to MMKV.
 */
package com.mivetia.android.core.utils

import com.bun.supplier.IdSupplier
import com.miui.MiuiIdProvider
import com.xiaomi.bn.utils.coreutils.AppContext
import io.reactivex.rxjava3.functions.Consumer

internal object OaidResultConsumer : Consumer<Optional<IdSupplier>> {
    override fun accept(t: Optional<IdSupplier>) {
        // This is set first so that the getters read below return their caches instead of starting
        // another blocking query.
        IdentifierHolder.initFinished.getAndSet(true)
        val idSupplier = t.takeIf { !it.isEmpty }?.get()
        if (idSupplier != null) {
            IdentifierHolder.setOaidCache(idSupplier.oaid ?: "")
            IdentifierHolder.setAaidCache(idSupplier.aaid ?: "")
            IdentifierHolder.setVaidCache(idSupplier.vaid ?: "")
        }
        val oaid = idSupplier?.oaid
        if (t.isEmpty || oaid.isNullOrBlank()) {
            IdentifierHolder.setOaidCache(MiuiIdProvider.getOaid(AppContext.getContext()) ?: "")
            IdentifierHolder.setAaidCache(MiuiIdProvider.getAaid(AppContext.getContext()) ?: "")
            IdentifierHolder.setVaidCache(MiuiIdProvider.getVaid(AppContext.getContext()) ?: "")
        }
        // Whatever the getters return, including an empty string, is what gets stored.
        IdentifierHolder.prefs.putString("pref_oaid", IdentifierHolder.oaid)
        IdentifierHolder.prefs.putString("pref_aaid", IdentifierHolder.aaid)
        IdentifierHolder.prefs.putString("pref_vaid", IdentifierHolder.vaid)
    }
}
