package com.talnoria.elevatorguard.bank;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.bank.BankTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.brivono.ocrlib.activity.ScanIDCardActivity;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.fragment.main.activity.CcbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The bank's services behind the page, through http/HttpSender to the stub server (BankArea.serve): the ID card
 * pictures upload once the engine has read both sides (the engine's callback is called as a licensed engine would),
 * and the face check is refused while no face picture was taken.
 */
@RunWith(RobolectricTestRunner.class)
public class BankUploadTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
        logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void idCardPicturesUploadAndFaceCheckWithoutFaceIsRefused() throws Exception {
        CcbActivity ccb = openBankPage();
        WebView webView = ccb.findViewById(R.id.webView);
        Bitmap card = Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888);

        bridge(webView).scanIdCardFront();
        read(ccb, new com.sensetime.idcard.a_2(com.sensetime.idcard.a_2.b_2.FRONT, "张三", "男", "汉", "1990-01-01",
                "北京市东城区", "110101199001011234", null, null), card);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:scanIdCardFrontResult('{"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"idNumber\":\"110101199001011234\""));
        bridge(webView).scanIdCardBack();
        read(ccb, new com.sensetime.idcard.a_2(com.sensetime.idcard.a_2.b_2.BACK, null, null, null, null, null, null,
                "北京市公安局", "2020.01.01-2040.01.01"), card);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"validity\":\"20200101-20400101\""));

        bridge(webView).createPicture("{\"File_Nm\":\"idcard_" + PHONE + "\",\"USERID\":\"" + PHONE + "\",\"BRANCHID\":\"110000000\","
                + "\"TXCODE\":\"UPLOAD01\",\"File_Date\":\"20261215\",\"CCB_IBSVersion\":\"V6\",\"ACTION\":\"upload\"}");
        waitFor(() -> !shadowOf(webView).getLastLoadedUrl().startsWith("javascript:scanIdCard"));
        assertEquals("javascript:createPictureResult()", shadowOf(webView).getLastLoadedUrl());

        bridge(webView).requestFaceInfo("{\"BRANCHID\":\"110000000\",\"FaceType\":2}");
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().contains("errorHandle"));
        assertEquals("javascript:errorHandle('FACE01','未获取到人脸照片，请先完成刷脸')", shadowOf(webView).getLastLoadedUrl());
    }

    /** The scan screen the bridge opened gets the engine's reading; its result goes back to the page. */
    private static void read(CcbActivity ccb, com.sensetime.idcard.a_2 result, Bitmap card) {
        Intent scanIntent = shadowOf(ccb).getNextStartedActivityForResult().intent;
        ScanIDCardActivity scan = Robolectric.buildActivity(ScanIDCardActivity.class, scanIntent).create().get();
        scan.l(result, card, card, card);
        shadowOf(ccb).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }
}
