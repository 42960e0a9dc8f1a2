package com.talnoria.elevatorguard.bank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.brivono.ocrlib.activity.ScanIDCardActivity;
import com.brivono.ocrlib.impl.OcrScanner;
import com.talnoria.elevatorguard.ccb.base.CcbBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The rules the bank page's scans rest on: the ID scan keeps only the side it was asked for; card number groups. */
@RunWith(RobolectricTestRunner.class)
public class BankRulesTest {

    @Test
    public void idScanOfTheBackRefusesTheFrontAndReturnsTheBack() {
        OcrScanner ocr = CcbBaseHelper.createOcrScanner(RuntimeEnvironment.getApplication());
        Intent start = new Intent();
        ocr.startIdCardScan(start, 2, 80);
        assertTrue(start.getStringExtra("com.sensetime.card.scanTips").contains("反面"));
        ScanIDCardActivity scan = Robolectric.buildActivity(ScanIDCardActivity.class, start).create().get();
        Bitmap card = Bitmap.createBitmap(800, 500, Bitmap.Config.ARGB_8888);

        scan.l(new com.sensetime.idcard.a_2(com.sensetime.idcard.a_2.b_2.FRONT, "张三", "男", "汉", "19900101", "北京",
                "110101199001011234", null, null), card, card, card);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请将身份证翻到反面", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        scan.l(new com.sensetime.idcard.a_2(com.sensetime.idcard.a_2.b_2.BACK, null, null, null, null, null, null,
                "北京市公安局", "2020.01.01-2040.01.01"), card, card, card);
        ShadowActivity ss = shadowOf(scan);
        assertTrue(scan.isFinishing());
        assertEquals(OcrScanner.RESULT_SUCCESS, ss.getResultCode());
        Intent data = ss.getResultIntent();
        ocr.onIdCardResult(ss.getResultCode(), data);
        assertEquals(OcrScanner.EXTRA_SIDE_BACK, data.getStringExtra(OcrScanner.EXTRA_SIDE));
        assertEquals("北京市公安局", data.getStringExtra(OcrScanner.EXTRA_AUTHORITY));
        assertEquals("2020.01.01-2040.01.01", data.getStringExtra(OcrScanner.EXTRA_VALIDITY));
        assertNotNull(data.getByteArrayExtra(OcrScanner.EXTRA_PICTURE));
        assertNull(data.getByteArrayExtra(OcrScanner.EXTRA_AVATAR));
    }

    @Test
    public void bankCardNumberOfWholeGroups() {
        OcrScanner ocr = CcbBaseHelper.createOcrScanner(RuntimeEnvironment.getApplication());
        Intent data = new Intent().putExtra("com.sensetime.card.scanResult",
                new com.sensetime.bankcard.a_2("6217000010001234", "建设银行", "01050000", "龙卡通", "借记卡"));
        ocr.onBankCardResult(OcrScanner.RESULT_SUCCESS, data);
        assertEquals("6217 0000 1000 1234 ", data.getStringExtra(OcrScanner.EXTRA_NUMBER));
        assertEquals("建设银行", data.getStringExtra(OcrScanner.EXTRA_BANK_NAME));

        Intent none = new Intent();
        ocr.onBankCardResult(OcrScanner.RESULT_SUCCESS, none);
        assertEquals("银行卡识别结果出现异常", ShadowToast.getTextOfLatestToast());
        assertNull(none.getStringExtra(OcrScanner.EXTRA_NUMBER));
    }
}
