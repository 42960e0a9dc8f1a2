// Stand-in for the jalnotra ad SDK (its classes come at run time from assets/ad_adview.jar; not on Maven Central).
package u4;

import com.jalnotra.open.VideoManager;

/** VideoManager implementation. */
public class k_2 implements VideoManager {
}
