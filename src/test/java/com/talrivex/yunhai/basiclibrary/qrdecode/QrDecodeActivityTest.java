/*
 * Runs the page's two scan methods through two chained result-returning activities: the page
 * starts the H5 QrDecodeActivity for a result, and that activity starts the OpenCV scanner for a
 * result. The scan helper builds each activity from the intent that was actually started, lets the
 * scanner see the camera or cancels it, and hands each result code and intent back up the chain
 * with receiveResult. The tests then read how each page method wraps the scanned text for its
 * callback.
 */
package com.talrivex.yunhai.basiclibrary.qrdecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.example.opencv.ScanTest;
import com.talrivex.yunhai.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The page's scanQrCode (PluginManager) and scanGetCode (MainPluginManager) through the H5 scanner. */
@RunWith(RobolectricTestRunner.class)
public class QrDecodeActivityTest {

    /** Runs the H5 scanner the page started; the scanner it opens sees the camera (or is left, cancelled). */
    private static void scan(Page page, boolean camera) throws Exception {
        // This same intent is handed back to receiveResult at the end so the result reaches the
        // request the page made.
        Intent h5Intent = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        ActivityController<QrDecodeActivity> h5 = Robolectric.buildActivity(QrDecodeActivity.class, h5Intent).setup();
        Intent scanIntent = shadowOf(h5.get()).getNextStartedActivityForResult().intent;
        if (camera) {
            ActivityController<com.example.opencv.QrDecodeActivity> scanner =
                    Robolectric.buildActivity(com.example.opencv.QrDecodeActivity.class, new Intent(scanIntent)).setup();
            ScanTest.runCamera(scanner.get(), 300);
            scanner.pause().stop().destroy();
            // The scanner's result code and data are read only after it has been taken through its
            // lifecycle, then delivered to the H5 activity.
            shadowOf(h5.get()).receiveResult(scanIntent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        } else {
            // A cancelled scan reaches the H5 activity as RESULT_CANCELED with no data.
            shadowOf(h5.get()).receiveResult(scanIntent, Activity.RESULT_CANCELED, null);
        }
        // The H5 activity finishes itself in both the scanned and cancelled cases before its
        // result is passed on.
        assertTrue(h5.get().isFinishing());
        shadowOf(page.activity).receiveResult(h5Intent, shadowOf(h5.get()).getResultCode(), shadowOf(h5.get()).getResultIntent());
    }

    @Test
    public void pageScansAndGetsTheText() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The scanned text holds a comma and double quotes, so the answers below must escape the
        // quotes inside their JSON.
        ScanTest.cameraSees("SN-2024-001,\"云海\"", 540, 960);
        Page page = new Page();
        final String[] sn = new String[1];
        // The cb1 answer is collected from the web view's callback map into sn instead of being
        // read with page.answer.
        page.webView.getCallbacks().put("cb1", data -> sn[0] = data);

        page.yh().send("scanQrCode", "[]", "cb1");
        scan(page, true);
        // scanQrCode puts the text under the key sn, while scanGetCode below puts it under data.
        assertEquals("{\"sn\":\"SN-2024-001,\\\"云海\\\"\"}", sn[0]);

        page.mj().scanGetCode("{}", "cb2");
        scan(page, true);
        assertEquals("{\"data\":\"SN-2024-001,\\\"云海\\\"\"}", page.answer("cb2"));
    }

    @Test
    public void leftScannerAnswersNothing() throws Exception {
        Page page = new Page();
        page.mj().scanGetCode("{}", "cb3");
        scan(page, false);
        // After a cancelled scan, no callback receives an answer.
        assertNull(page.answer());
    }
}
