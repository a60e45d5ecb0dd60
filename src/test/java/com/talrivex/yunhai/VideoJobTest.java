package com.talrivex.yunhai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** recordVideo through the system recorder and playVideo, through both interfaces. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {

    /** The recorder app: writes a video to the output the intent names and returns RESULT_OK. */
    static Intent recorder(Page page) throws Exception {
        // This takes the intent off the list, so each call to recorder serves the next recording
        // request.
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.getAction());
        assertEquals(4, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A few bytes are written so that the output file exists before the result is delivered.
        Files.write(new File(output.getPath()).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The result is handed to the activity as if the recorder had finished, which makes the
        // page answer the callback.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(output));
        return started.intent;
    }

    @Test
    public void recordVideoAnswersTheRecordedFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Page page = new Page();
        page.yh().send("recordVideo", "[\"1\",\"10\"]", "cb1");
        Intent intent = recorder(page);
        // The second argument, 10, becomes EXTRA_DURATION_LIMIT, which Android reads in seconds.
        assertEquals(10, intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        String path = ((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The answer's videoPath is the same path the recorder was told to write.
        assertEquals(path, JSONObject.parseObject(page.answer("cb1")).getString("videoPath"));

        page.mj().recordVideo("{\"params\":{}}", "cb2");
        path = ((Uri) recorder(page).getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // This interface wraps its answer in a code field and a data object.
        JSONObject answer = JSONObject.parseObject(page.answer("cb2"));
        assertEquals("0", answer.getString("code"));
        assertEquals(path, answer.getJSONObject("data").getString("videoPath"));

        page.yh().send("recordVideo", "[null,null]", "cb3");
        // With null arguments, the duration limit falls back to 15.
        assertEquals(15, recorder(page).getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        page.yh().send("recordVideo", "[\"1\",\"ten\"]", "cb4");
        // A duration that is not a number gets the raw error answer: onErrResponse, the callback,
        // then the message.
        assertArrayEquals(new String[]{"onErrResponse", "cb4", "参数格式有误。"}, page.answer());
    }

    @Test
    public void playVideoOpensAPlayer() {
        Page page = new Page();
        page.yh().playVideo("{\"playPath\":\"file:///sdcard/v.mp4\"}", "cb1");
        page.mj().playVideo("{\"params\":{\"playPath\":\"file:///sdcard/w.mp4\"}}", "cb2");
        // Only the second call's answer is read here; the first call is checked through the player
        // intent below.
        assertEquals("0", JSONObject.parseObject(page.answer("cb2")).getString("code"));
        // getNextStartedActivity removes each intent it returns, and the expected order lists the
        // second call's player first.
        for (String name : new String[]{"w", "v"}) {
            Intent player = shadowOf(page.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, player.getAction());
            assertEquals("file:///sdcard/" + name + ".mp4 video/*", player.getData() + " " + player.getType());
        }
    }

    @Test
    public void playVideoWithoutAPathAnswersCodeOne() {
        Page page = new Page();
        page.yh().playVideo("{}", "cb1");
        // With no playPath, the answer's code is "1".
        assertEquals("1", JSONObject.parseObject(page.answer("cb1")).getString("code"));
    }
}
