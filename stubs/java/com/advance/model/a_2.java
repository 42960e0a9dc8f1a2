// Stand-in for the Advance ad aggregation SDK, which Maven does not serve; only what TextActivity calls.
package com.advance.model;

/** A supplier of an ad spot: the network's own spot id and the network id (AdvanceSupplierID). */
public class a_2 {
    public final String adspotId;
    public final String supplierId;

    public a_2(String adspotId, String supplierId) {
        this.adspotId = adspotId;
        this.supplierId = supplierId;
    }
}
