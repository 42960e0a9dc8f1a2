// Stand-in for the jalnotra ad SDK (its classes come at run time from assets/ad_adview.jar; not on Maven Central).
package u4;

import com.jalnotra.open.SpreadManager;

/** SpreadManager implementation. */
public class i_2 implements SpreadManager {
}
