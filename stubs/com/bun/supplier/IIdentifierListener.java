// Stand-in for the MSA OAID SDK's result listener (com.bun.supplier), which no registry serves.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
