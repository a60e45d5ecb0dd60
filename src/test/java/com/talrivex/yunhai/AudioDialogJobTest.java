/*
 * Drives the audioRecord page call under Robolectric and checks the recording dialog it opens. The
 * elapsed-time label advances one second per main-looper second. The stop button closes the dialog
 * and answers the callback with a file path under external storage's mplat/audio folder. The back
 * key closes it with no answer and no file. Reaching 60 seconds closes it and answers on its own.
 * The record and time helpers are the shared steps: record opens the dialog, and time advances the
 * clock and reads the label.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * audioRecord shows RecordPopupWindow (AmrRecorder): the time ticks, stop answers the file's
 * path, back discards it, 60 s stop by themselves. The dialog's clock is the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talrivex.yunhai.basiclibrary.audio")
public class AudioDialogJobTest {

    /**
     * Sends audioRecord with argument [true] and takes the newest dialog, which must be showing.
     * Without granted permissions no dialog appears, as backDiscardsAndSixtySecondsStop shows, so
     * callers grant them first.
     */
    static Dialog record(Page page, String callbackId) {
        page.yh().send("audioRecord", "[true]", callbackId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static String time(Dialog dialog, int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Steps the looper one second at a time rather than all at once, so each one-second
            // tick runs in turn. With seconds 0 the method only reads the label.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return ((TextView) dialog.findViewById(R.id.textView_percent_voiceSend_conv)).getText().toString();
    }

    @Test
    public void recordTicksAndStopAnswersThePath() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Page page = new Page();
        Dialog dialog = record(page, "cb1");
        // The remaining-time label starts at the 60-second limit, written with a trailing double
        // quote for seconds.
        assertEquals("60\"", ((TextView) dialog.findViewById(R.id.textView_remainingTime_voiceSend_conv)).getText().toString());
        assertEquals("00\"", time(dialog, 0));
        assertEquals("03\"", time(dialog, 3));
        dialog.findViewById(R.id.btn_stop).performClick();
        assertFalse(dialog.isShowing());
        String path = JSONObject.parseObject(page.answer("cb1")).getString("path");
        // The path is the failure message, so a wrong folder shows the actual path.
        assertTrue(path, path.startsWith(new File(Environment.getExternalStorageDirectory(), "mplat/audio/").getPath()));
        assertTrue(new File(path).isFile());
    }

    @Test
    public void backDiscardsAndSixtySecondsStop() {
        Page page = new Page();
        page.yh().send("audioRecord", "[true]", "cb0");
        // Without permissions the call only requests them, storage first, and opens no dialog.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(page.activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = record(page, "cb1");
        assertEquals("02\"", time(dialog, 2));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        // Back gives no answer at all, and the audio folder stays empty, so the partial recording
        // is not kept.
        assertNull(page.answer());
        File audio = new File(Environment.getExternalStorageDirectory(), "mplat/audio");
        assertEquals(0, audio.list().length);

        dialog = record(page, "cb2");
        // After 59 ticks the label reads 59; the next tick reaches the limit, closes the dialog by
        // itself and answers cb2 as stop would.
        assertEquals("59\"", time(dialog, 59));
        time(dialog, 1);
        assertFalse(dialog.isShowing());
        assertTrue(new File(JSONObject.parseObject(page.answer("cb2")).getString("path")).isFile());
        // Exactly one file: only the completed recording remains, none from the discarded one.
        assertEquals(1, audio.list().length);
    }
}
