package com.talnoria.elevatorguard.account;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.account.AccountSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.bean.qrcodeuploadinformation.QrCodeUploadInformation;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.fragment.main.HomeFragment;
import com.talnoria.elevatorguard.google.zxing.activity.CaptureActivity;
import com.talnoria.elevatorguard.google.zxing.camera.CameraManager;
import com.talnoria.elevatorguard.widget.dialog.QrCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** QR login on a card terminal: the scanner decodes the terminal's code from a camera frame, then the user confirms or cancels. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest extends AccountSession {
    @Test
    public void scanTheTerminalsCodeAndConfirm() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, login(server, PHONE)).setup().get();
        HomeFragment home = null;
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = (HomeFragment) f;

        String code = "http://qr.vendor.example/terminal?type=Hppm2Cs&content=FK-0001@1@" + System.currentTimeMillis() / 1000;
        Intent scanned = scan(code);
        assertEquals(code, scanned.getStringExtra("qr_scan_result"));

        home.onActivityResult(0x11, CaptureActivity.RESULT_SCAN, scanned);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QrCodeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("阳光花园\n发卡机登录"));
        dialog.findViewById(R.id.tv_login).performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(toast("登录成功"));

        // the same request cannot be answered twice
        QrCodeUploadInformation used = info(menu, "FK-0001@1@" + System.currentTimeMillis() / 1000);
        QrCodeDialog first = new QrCodeDialog(menu, used);
        first.show();
        first.findViewById(R.id.tv_exit).performClick();
        waitFor(() -> !first.isShowing());
        QrCodeDialog second = new QrCodeDialog(menu, used);
        second.show();
        second.findViewById(R.id.tv_login).performClick();
        waitFor(() -> toast("该二维码已使用"));
        assertTrue(second.isShowing());
    }

    @Test
    public void staleOrForeignCodesAreRefused() throws Exception {
        login(server, PHONE);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).get();
        long now = System.currentTimeMillis() / 1000;
        assertNull(info(menu, "FK-0001@1@" + (now - 600)));
        assertNull(info(menu, "FK-0003@3@" + now));
        assertNull(info(menu, "not a terminal"));
        assertNotNull(info(menu, "FK-0002@2@" + now));
    }

    /** Opens the scanner, lets the camera stand-in hand it one frame that shows text as a QR code, and returns the result. */
    private static Intent scan(String text) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        org.robolectric.android.controller.ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity capture = c.get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        waitFor(capture::isFinishing);
        assertEquals(CaptureActivity.RESULT_SCAN, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    /** An NV21 preview frame (luminance plane, then neutral colour) with the code in the middle. */
    private static byte[] frame(String text, int w, int h) throws Exception {
        int side = Math.min(w, h) * 3 / 4;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] yuv = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(yuv, (byte) 128);
        int left = (w - side) / 2, top = (h - side) / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && m.get(x - left, y - top);
                yuv[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return yuv;
    }

    private static QrCodeUploadInformation info(MainMenuActivity a, String content) throws Exception {
        String[] reply = {"\u0000"};
        ApiClient.getQrCodeUploadInfo(a, content, r -> reply[0] = r);
        waitFor(() -> !"\u0000".equals(reply[0]));
        return reply[0] == null ? null : new com.google.gson.Gson().fromJson(reply[0], QrCodeUploadInformation.class);
    }
}
