// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not on Maven Central): only the members the app calls.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier idSupplier);
}
