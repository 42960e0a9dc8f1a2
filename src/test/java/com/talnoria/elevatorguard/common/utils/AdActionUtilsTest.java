/*
 * Checks that AdActionUtils writes ad tracking URLs as rows of the AdTrackingLogs table.
 * trackClick stores only the entries whose event type is click, with the touch macros replaced
 * from the view's recorded touch point. reportClick stores every URL in a news article's JSON
 * click list. Rows are read through the app's executor, and because they are written
 * asynchronously the test polls until the expected count appears.
 */
package com.talnoria.elevatorguard.common.utils;

import static org.junit.Assert.*;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdTracking;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.uc.ad.Article;
import com.talnoria.elevatorguard.bean.uc.ad.UcAdContent;
import com.talnoria.elevatorguard.database.bean.AdTrackingLog;
import com.talnoria.elevatorguard.widget.dsp.ad.DSPImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * AdActionUtils queues the tracking URLs of the event that happened, with the touch macros filled,
 * in the AdTrackingLogs table (the address does not answer, so the rows stay), and the UC click
 * URLs of a news item.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActionUtilsTest {
    /**
     * Reads the table on the app executor up to 100 times, 50 ms apart (about five seconds). It
     * returns the last read even when that read has fewer than n rows, so the caller's size
     * assertion shows the shortfall.
     */
    private List<AdTrackingLog> waitFor(int n) throws Exception {
        List<AdTrackingLog> all = null;
        for (int i = 0; i < 100; i++) {
            all = YaoShiBao.getInstance().getExecutor().submit(() -> YaoShiBao.getInstance().getDatabase().getAdTrackingLogDao().getAll()).get();
            if (all.size() >= n) return all;
            Thread.sleep(50);
        }
        return all;
    }

    @Test
    public void clickQueuesOnlyClickUrlsWithMacros() throws Exception {
        AdvMat mat = new AdvMat();
        mat.setAppPositionId(25);
        mat.setAppPlanId(7);
        AdTracking click = new AdTracking();
        click.setTrackingEventType(AdActionUtils.EVENT_CLICK);
        // _AZMX_ and _SBZMY_ take the view's downX and downLocalY, giving x=12.5&y=3.0, and
        // _LOCALTIEMSTAMP_ takes a time value; PROGRESS is not replaced on a click and stays as it
        // is.
        click.setTrackingUrl(new String[]{"http://127.0.0.1:1/c?x=_AZMX_&y=_SBZMY_&ts=_LOCALTIEMSTAMP_&p=PROGRESS"});
        AdTracking show = new AdTracking();
        show.setTrackingEventType(AdActionUtils.EVENT_SHOW);
        show.setTrackingUrl(new String[]{"http://127.0.0.1:1/s"});
        mat.setAdTracking(new AdTracking[]{click, show});
        // The view carries the touch coordinates that trackClick reads when it fills the macros.
        DSPImageView view = new DSPImageView(RuntimeEnvironment.getApplication());
        view.downX = 12.5f;
        view.downLocalY = 3f;
        AdActionUtils.trackClick(view, mat);
        List<AdTrackingLog> logs = waitFor(1);
        assertEquals(1, logs.size());
        String url = logs.get(0).trackingUrl;
        // The URL is passed as the assertion message so a failure shows what was actually stored.
        assertTrue(url, url.startsWith("http://127.0.0.1:1/c?x=12.5&y=3.0&ts="));
        assertFalse(url.contains("_LOCALTIEMSTAMP_"));
        assertTrue(url.endsWith("&p=PROGRESS"));
        assertEquals("dsp", logs.get(0).platform);

        Article a = new Article();
        a.adContent = new UcAdContent();
        a.adContent.clickAdUrls = "[\"http://127.0.0.1:1/u1\",\"http://127.0.0.1:1/u2\"]";
        AdActionUtils.reportClick(a);
        // The table now holds the earlier click row plus the two UC URLs, so the test waits for
        // three rows and index 2 must be the list's second URL.
        logs = waitFor(3);
        assertEquals(3, logs.size());
        assertEquals("http://127.0.0.1:1/u2", logs.get(2).trackingUrl);
    }
}
