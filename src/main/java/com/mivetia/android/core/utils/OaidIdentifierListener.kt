/*
 * Turns the SDK's support callback into one stream result: it emits the supplier when supported
 * and an empty Optional otherwise, then completes.
 */
package com.mivetia.android.core.utils

import com.bun.supplier.IIdentifierListener
import com.bun.supplier.IdSupplier
import io.reactivex.rxjava3.core.ObservableEmitter

internal class OaidIdentifierListener(
    private val emitter: ObservableEmitter<Optional<IdSupplier>>
) : IIdentifierListener {
    override fun OnSupport(support: Boolean, supplier: IdSupplier?) {
        if (support) {
            emitter.onNext(Optional(supplier))
        } else {
            emitter.onNext(Optional(null))
        }
        emitter.onComplete()
    }
}
