// Stand-in for the Advance ad aggregation SDK, which Maven does not serve; only what TextActivity calls.
package com.advance.model;

/** Ids of the ad networks a spot can be filled from. */
public class AdvanceSupplierID {
    public static final String GDT = "3";

    private AdvanceSupplierID() {
    }
}
