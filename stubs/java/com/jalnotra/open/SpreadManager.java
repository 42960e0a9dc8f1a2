// Stand-in for the jalnotra ad SDK (its classes come at run time from assets/ad_adview.jar; not on Maven Central).
package com.jalnotra.open;

/** Spread ad manager (no ad inventory in the stand-in). */
public interface SpreadManager {
}
