package com.talrivex.yunhai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;

/**
 * startRecordVoice, stopRecordVoice, cancelRecordVoice and playVoice through both interfaces.
 * Robolectric's MediaRecorder hears nothing and writes no file; the test writes the file the
 * recorder would have made (its clock is the test's, hence instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.talrivex.yunhai.basiclibrary.recordvoice")
public class VoiceJobTest {

    @Test
    public void recordStopAndPlay() {
        Page page = new Page();
        page.yh().startRecordVoice("{}", "cb1");
        // Starting the recording answers code "0" at once.
        assertEquals("0", JSONObject.parseObject(page.answer("cb1")).getString("code"));
        page.yh().stopRecordVoice("{}", "cb2");
        JSONObject answer = JSONObject.parseObject(page.answer("cb2"));
        assertEquals("0", answer.getString("code"));
        String path = answer.getJSONObject("data").getString("voicepath");
        // For example, a clock reading of 1000 gives <external storage>/mplat/voice/1000.mp3. The
        // assertion needs the clock to be unchanged since startRecordVoice.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "mplat/voice/" + ShadowSystem.currentTimeMillis() + ".mp3").getPath(), path);

        page.mj().playVoice("{\"params\":{\"playPath\":\"" + path + "\"}}", "cb3");
        Intent player = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(Uri.fromFile(new File(path)), player.getData());
        assertEquals("audio/*", player.getType());
        assertEquals("0", JSONObject.parseObject(page.answer("cb3")).getString("code"));
    }

    @Test
    public void cancelDeletesTheRecording() throws Exception {
        Page page = new Page();
        page.mj().startRecordVoice("{\"params\":{}}", "cb1");
        // The test creates the file the recorder would have written, at the path built from the
        // same clock reading.
        File recording = new File(Environment.getExternalStorageDirectory(), "mplat/voice/" + ShadowSystem.currentTimeMillis() + ".mp3");
        assertTrue(recording.createNewFile());
        page.mj().cancelRecordVoice("{\"params\":{}}", "cb2");
        assertEquals("0", JSONObject.parseObject(page.answer("cb2")).getString("code"));
        // Cancelling removes the recording and answers code "0".
        assertFalse(recording.exists());
    }

    @Test
    public void playVoiceWithoutAPathAnswersCodeOne() {
        Page page = new Page();
        page.yh().playVoice("{}", "cb1");
        // With no playPath, the answer's code is "1".
        assertEquals("1", JSONObject.parseObject(page.answer("cb1")).getString("code"));
    }
}
