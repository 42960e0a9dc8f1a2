package com.talnoria.elevatorguard.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteConstraintException;

import androidx.room.Room;

import com.talnoria.elevatorguard.database.bean.AdTrackingLog;
import com.talnoria.elevatorguard.database.bean.BjDspClickLog;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.database.bean.CommunityNotification;
import com.talnoria.elevatorguard.database.bean.MyStockList;
import com.talnoria.elevatorguard.database.bean.UseAppLog;
import com.talnoria.elevatorguard.database.dao.AdTrackingLogDao;
import com.talnoria.elevatorguard.database.dao.CommunityNotificationDao;
import com.talnoria.elevatorguard.database.dao.MyStockListDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The DAO queries of the Room database, run on an in-memory database through the given *_Impl
 * classes (Room finds AppDatabase_Impl by name).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomDaoTest {
    /**
     * Replaced before every test, so no rows or id counters carry over from one test to the next.
     */
    private AppDatabase db;

    @Before
    public void open() {
        // The in-memory builder keeps nothing on disk. allowMainThreadQueries lets the DAO calls
        // run directly on the test thread, which Room would otherwise reject.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        // Closing after each test discards the in-memory data together with the connection.
        db.close();
    }

    /**
     * The arguments are passed straight through in the constructor's order: URL, method type, ext
     * data, platform.
     */
    private static AdTrackingLog log(String url, int method, String ext, String platform) {
        return new AdTrackingLog(url, method, ext, platform);
    }

    /**
     * Only id, type, license and title vary between tests. Content and insertTime are derived from
     * the id, with the day digit id % 9 + 1, so that a later id gets a later time for ids 1 to 8
     * (id 7 gives day digit 8, id 4 gives 5).
     */
    private static CommunityNotification notice(int id, short type, String license, String title) {
        CommunityNotification n = new CommunityNotification();
        n.notificationId = id;
        n.type = type;
        n.license = license;
        n.title = title;
        n.content = "content " + id;
        n.insertTime = "2024-01-0" + (id % 9 + 1) + " 08:00:00";
        n.projectName = "project";
        return n;
    }

    /**
     * Projects a result to its ids in the same order, so that an ordering check becomes a single
     * list comparison.
     */
    private static List<Integer> ids(List<CommunityNotification> list) {
        List<Integer> ids = new ArrayList<>();
        for (CommunityNotification n : list) {
            ids.add(n.notificationId);
        }
        return ids;
    }

    /**
     * Like ids, but for tracking logs, keeping result order.
     */
    private static List<String> urls(List<AdTrackingLog> list) {
        List<String> urls = new ArrayList<>();
        for (AdTrackingLog l : list) {
            urls.add(l.trackingUrl);
        }
        return urls;
    }

    @Test
    public void trackingLogsGetRisingIdsAndKeepTheirFields() {
        AdTrackingLogDao dao = db.getAdTrackingLogDao();
        dao.insert(log("http://a", 1, "e1", "p1"), log("http://b", 2, null, "p2"));
        // A minimum id of 0 returns every row here, because generated ids start at 1.
        List<AdTrackingLog> all = dao.queryAfterId(0L);
        assertEquals(2, all.size());
        // Ids follow the order of the varargs passed to one insert call.
        assertEquals(1L, all.get(0).logId);
        assertEquals(2L, all.get(1).logId);
        assertEquals("http://b", all.get(1).trackingUrl);
        assertEquals(2, all.get(1).methodType);
        // A null ext field is stored and read back as null rather than as an empty value.
        assertEquals(null, all.get(1).extData);
        assertEquals("p2", all.get(1).platform);
    }

    @Test
    public void queryAfterIdSkipsIdsUpToMinIdAndReturnsAtMost20() {
        AdTrackingLogDao dao = db.getAdTrackingLogDao();
        for (int i = 1; i <= 25; i++) {
            dao.insert(log("u" + i, 0, "e", "p"));
        }
        // With 25 rows, the rows after id 3 are ids 4 to 25, 22 in all. The result is capped at 20
        // rows, ids 4 to 23.
        List<AdTrackingLog> page = dao.queryAfterId(3L);
        assertEquals(20, page.size());
        assertEquals(4L, page.get(0).logId);
        assertEquals(23L, page.get(19).logId);
        // The rows after id 22 are ids 23, 24 and 25. subList(1, 3) skips the first, leaving u24
        // and u25.
        assertEquals(Arrays.asList("u24", "u25"), urls(dao.queryAfterId(22L).subList(1, 3)));
    }

    @Test
    public void queryAfterIdWithLimitReturnsCountRows() {
        AdTrackingLogDao dao = db.getAdTrackingLogDao();
        for (int i = 1; i <= 5; i++) {
            dao.insert(log("u" + i, 0, "e", "p"));
        }
        // After id 2 with count 2 gives ids 3 and 4, which are u3 and u4. A count of 0 returns no
        // rows.
        assertEquals(Arrays.asList("u3", "u4"), urls(dao.queryAfterIdWithLimit(2L, 2)));
        assertEquals(0, dao.queryAfterIdWithLimit(0L, 0).size());
    }

    @Test
    public void deleteMatchingRemovesOnlyRowsEqualInAllFourFields() {
        AdTrackingLogDao dao = db.getAdTrackingLogDao();
        dao.insert(log("http://a", 1, "e", "p1"), log("http://a", 1, "e", "p2"),
                log("http://a", 2, "e", "p1"), log("http://a", 1, null, "p1"));
        // Only row 1 matches on all four fields. Row 2 differs in platform, row 3 in method, and
        // row 4 in ext, which it stores as null.
        assertEquals(1, dao.deleteMatching("http://a", "e", "p1", 1));
        // Passing null for ext deletes nothing, even though row 4 stores a null ext.
        assertEquals(0, dao.deleteMatching("http://a", null, "p1", 1));
        List<AdTrackingLog> left = dao.getAll();
        assertEquals(3, left.size());
        for (AdTrackingLog l : left) {
            // The surviving rows exclude id 1, so the single deletion above was the fully matching
            // row.
            assertTrue(l.logId != 1L);
        }
    }

    @Test
    public void deleteRemovesTheRowWithTheEntitysId() {
        AdTrackingLogDao dao = db.getAdTrackingLogDao();
        dao.insert(log("x", 0, "e", "p"), log("y", 0, "e", "p"));
        // The test relies on getAll returning the row inserted first ("x") at index 0.
        AdTrackingLog first = dao.getAll().get(0);
        assertEquals(1, dao.delete(first));
        // Deleting the same entity again affects 0 rows, because the delete goes by its id, which
        // is already gone.
        assertEquals(0, dao.delete(first));
        assertEquals(Arrays.asList("y"), urls(dao.getAll()));
    }

    @Test
    public void notificationsQueryByTypeAndLicenseNewestFirst() {
        CommunityNotificationDao dao = db.getCommunityNotificationDao();
        dao.insertOrReplaceAll(Arrays.asList(notice(3, (short) 1, "L1", "a"),
                notice(7, (short) 1, "L1", "b"), notice(5, (short) 2, "L1", "c"),
                notice(9, (short) 1, "L2", "d"), notice(4, (short) 1, "L1", "e")));
        // Type 1 with license L1 selects ids 3, 7 and 4. They come back as 7, 4, 3, newest first
        // (descending id and insertTime).
        List<CommunityNotification> got = dao.queryByTypeAndLicense((short) 1, "L1");
        assertEquals(Arrays.asList(7, 4, 3), ids(got));
        assertEquals("b", got.get(0).title);
        assertEquals("content 7", got.get(0).content);
        assertEquals("L1", got.get(0).license);
        assertEquals((short) 1, got.get(0).type);
        // A null license matches none of the stored rows.
        assertEquals(0, dao.queryByTypeAndLicense((short) 1, null).size());
    }

    @Test
    public void queryLatestByTypeAndLicenseKeepsTheNewestLimitCountRows() {
        CommunityNotificationDao dao = db.getCommunityNotificationDao();
        dao.insertOrReplaceAll(Arrays.asList(notice(1, (short) 2, "L", "a"),
                notice(2, (short) 2, "L", "b"), notice(3, (short) 2, "L", "c")));
        // The newest rows come first, cut to the limit: 1 gives [3], 2 gives [3, 2], and 0 gives
        // an empty list.
        assertEquals(Arrays.asList(3), ids(dao.queryLatestByTypeAndLicense((short) 2, "L", 1)));
        assertEquals(Arrays.asList(3, 2), ids(dao.queryLatestByTypeAndLicense((short) 2, "L", 2)));
        assertEquals(0, dao.queryLatestByTypeAndLicense((short) 2, "L", 0).size());
    }

    @Test
    public void queryBeforeIdPagesBackwardFromLessId() {
        CommunityNotificationDao dao = db.getCommunityNotificationDao();
        for (int id = 1; id <= 6; id++) {
            dao.insertOrReplace(notice(id, (short) 1, "L", "t" + id));
        }
        // Ids strictly below 5 are 4, 3, 2, 1. Taken newest first and cut to 2 rows, they give 4
        // and 3.
        assertEquals(Arrays.asList(4, 3),
                ids(dao.queryByTypeAndLicenseBeforeId((short) 1, "L", 5, 2)));
    }

    @Test
    public void insertOrReplaceOverwritesTheRowWithTheSameId() {
        CommunityNotificationDao dao = db.getCommunityNotificationDao();
        dao.insertOrReplace(notice(8, (short) 1, "L", "old"));
        // Same id 8 a second time: the replace overwrites the stored row instead of adding a
        // second one.
        dao.insertOrReplace(notice(8, (short) 1, "L", "new"));
        List<CommunityNotification> got = dao.queryByTypeAndLicense((short) 1, "L");
        assertEquals(1, got.size());
        assertEquals("new", got.get(0).title);
    }

    @Test
    public void insertRefusesAnIdAlreadyStored() {
        CommunityNotificationDao dao = db.getCommunityNotificationDao();
        dao.insert(notice(8, (short) 1, "L", "first"));
        try {
            // A plain insert of an id already stored must throw SQLiteConstraintException.
            dao.insert(notice(8, (short) 1, "L", "second"));
            fail("a second insert of id 8 must abort");
        } catch (SQLiteConstraintException expected) {
            // expected
        }
        // The aborted insert left the first row untouched.
        assertEquals("first", dao.queryByTypeAndLicense((short) 1, "L").get(0).title);
    }

    @Test
    public void deleteByIdRemovesOneRowAndDeleteAllRemovesTheRest() {
        CommunityNotificationDao dao = db.getCommunityNotificationDao();
        dao.insertOrReplaceAll(Arrays.asList(notice(1, (short) 1, "L", "a"),
                notice(2, (short) 1, "L", "b"), notice(3, (short) 2, "L", "c")));
        // Only id 2 goes. Id 1 stays, and so does id 3 of type 2, until deleteAll clears both
        // types.
        dao.deleteById(2);
        assertEquals(Arrays.asList(1), ids(dao.queryByTypeAndLicense((short) 1, "L")));
        dao.deleteAll();
        assertEquals(0, dao.queryByTypeAndLicense((short) 1, "L").size());
        assertEquals(0, dao.queryByTypeAndLicense((short) 2, "L").size());
    }

    @Test
    public void myStockQueryMatchesMobileDateAndBuilding() {
        MyStockListDao dao = db.getMyStockListDao();
        dao.insert(stock("138", "2024-05", 12L, "600000", "A"));
        dao.insert(stock("138", "2024-04", 12L, "600001", "B"));
        // Each of the last three rows differs from the first in exactly one of mobile, date or
        // building, so only the first matches the query below.
        dao.insert(stock("138", "2024-05", 13L, "600002", "C"));
        dao.insert(stock("139", "2024-05", 12L, "600003", "D"));
        List<MyStockList> got = dao.query("138", "2024-05", 12L);
        assertEquals(1, got.size());
        assertEquals("600000", got.get(0).stockId);
        assertEquals("A", got.get(0).stockName);
        assertEquals(12L, got.get(0).buildingId);
        assertEquals(0, dao.query("138", "2024-06", 12L).size());
    }

    @Test
    public void myStockInsertReplacesTheRecordWithTheSameKey() {
        MyStockListDao dao = db.getMyStockListDao();
        dao.insert(stock("138", "2024-05", 12L, "600000", "A"));
        // Same mobile, date and building as the row before: the second insert replaces it, so one
        // row with the new stock id remains.
        dao.insert(stock("138", "2024-05", 12L, "600009", "Z"));
        List<MyStockList> got = dao.query("138", "2024-05", 12L);
        assertEquals(1, got.size());
        assertEquals("600009", got.get(0).stockId);
    }

    /**
     * The fields are set directly; the query keys on mobile, date and buildingId.
     */
    private static MyStockList stock(String mobile, String date, long buildingId, String id, String name) {
        MyStockList s = new MyStockList();
        s.mobile = mobile;
        s.date = date;
        s.buildingId = buildingId;
        s.stockId = id;
        s.stockName = name;
        return s;
    }

    @Test
    public void showLogKeepsUuidAndOperatingTypeAndIsDeletedById() {
        BjDspShowLog show = new BjDspShowLog();
        show.uuid = "u-1";
        show.operatingType = "2";
        show.thirdPartyId = "36";
        show.adId = "ad";
        show.bootTime = 99L;
        show.startTime = 1000L;
        show.endTime = 2000L;
        show.showStatus = 3;
        show.appPositionId = 17L;
        // Every field is set before insert so that the read-back can check the round-trip of each
        // kind of column.
        db.getBjDspShowLogDao().insert(show);
        List<BjDspShowLog> got = db.getBjDspShowLogDao().getAll();
        assertEquals(1, got.size());
        BjDspShowLog r = got.get(0);
        assertEquals("u-1", r.uuid);
        assertEquals("2", r.operatingType);
        assertEquals("36", r.thirdPartyId);
        assertEquals(99L, r.bootTime);
        assertEquals(2000L, r.endTime);
        assertEquals((short) 3, r.showStatus);
        assertEquals(17L, r.appPositionId);
        // Deleting the entity that was read back removes exactly one row and leaves the table
        // empty.
        assertEquals(1, db.getBjDspShowLogDao().delete(r));
        assertEquals(0, db.getBjDspShowLogDao().getAll().size());
    }

    @Test
    public void clickLogKeepsItsFieldsAndIsDeletedById() {
        BjDspClickLog click = new BjDspClickLog();
        click.appPositionId = 16L;
        click.thirdPartyId = 19L;
        click.uuid = "c-1";
        click.openLinkStatus = 1;
        click.startTime = "100";
        click.endTime = "200";
        db.getBjDspClickLogDao().insert(click);
        List<BjDspClickLog> got = db.getBjDspClickLogDao().getAll();
        assertEquals(1, got.size());
        BjDspClickLog r = got.get(0);
        assertEquals(16L, r.appPositionId);
        assertEquals(19L, r.thirdPartyId);
        assertEquals("c-1", r.uuid);
        assertEquals((short) 1, r.openLinkStatus);
        assertEquals("200", r.endTime);
        // The delete goes by the entity read back, which carries its stored id; 1 row affected,
        // then none left.
        assertEquals(1, db.getBjDspClickLogDao().delete(r));
        assertEquals(0, db.getBjDspClickLogDao().getAll().size());
    }

    @Test
    public void useAppLogKeepsRenamedColumnsAndIsDeletedById() {
        UseAppLog use = new UseAppLog();
        use.userId = 42;
        use.deviceId = "dev-9";
        // A JSON text value is stored and read back unchanged, with its quotes intact.
        use.defaultCommunity = "{\"id\":\"5\"}";
        use.startTime = 111L;
        use.endTime = 222L;
        use.channelId = 8;
        db.getUseAppLogDao().insert(use);
        List<UseAppLog> got = db.getUseAppLogDao().getAll();
        assertEquals(1, got.size());
        UseAppLog r = got.get(0);
        assertEquals(42, r.userId);
        assertEquals("dev-9", r.deviceId);
        assertEquals("{\"id\":\"5\"}", r.defaultCommunity);
        assertEquals(111L, r.startTime);
        assertEquals(222L, r.endTime);
        assertEquals(8, r.channelId);
        // Removes the single stored row and leaves the table empty.
        assertEquals(1, db.getUseAppLogDao().delete(r));
        assertEquals(0, db.getUseAppLogDao().getAll().size());
    }
}
