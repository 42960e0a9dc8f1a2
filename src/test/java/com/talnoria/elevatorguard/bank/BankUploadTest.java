/*
 * Runs the bank page's JavaScript bridge against a stub server that is started and logged into
 * before each test and stopped after it. The test sends a face-info request before any face
 * picture exists and checks that the bridge answers by loading a javascript:errorHandle call with
 * code FACE01 into the WebView.
 */
package com.talnoria.elevatorguard.bank;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.bank.BankTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.fragment.main.activity.CcbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The bank's services behind the page, through http/HttpSender to the stub server (BankArea.serve): the face check is
 * refused while no face picture was taken.
 */
@RunWith(RobolectricTestRunner.class)
public class BankUploadTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // startServer and logIn come from the statically imported test helpers, and the handle is
        // kept so tearDown can stop this server after every test.
        server = startServer(0);
        logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void faceCheckWithoutAFacePictureIsRefused() throws Exception {
        CcbActivity ccb = openBankPage();
        WebView webView = ccb.findViewById(R.id.webView);
        bridge(webView).requestFaceInfo("{\"BRANCHID\":\"110000000\",\"FaceType\":2}");
        // The reply comes back asynchronously, so the test polls until the last loaded URL carries
        // the errorHandle call and only then compares the whole URL.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().contains("errorHandle"));
        assertEquals("javascript:errorHandle('FACE01','未获取到人脸照片，请先完成刷脸')", shadowOf(webView).getLastLoadedUrl());
    }
}
