/*
 * Tests textToSpeech and speechToText. Each job first asks for permissions and does nothing until
 * they are granted. grantAsked answers the pending request the way the system would. The
 * microphone is a text file named by the yunhai.micInput property, with one phrase per line. hear
 * and stop send start and stop under callback cb2 and read the text field of the answer. tearDown
 * clears the property so that one test's file never feeds another test.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.baidu.tts.client.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** textToSpeech and speechToText from the main page. */
@RunWith(RobolectricTestRunner.class)
public class SpeechJobTest {
    /**
     * The four permissions that speechToText requests, in the order the test expects them.
     */
    private static final String[] SPEECH = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Holds the microphone files, which are removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Page page;

    @Before
    public void setUp() {
        page = new Page();
    }

    @After
    public void tearDown() {
        System.clearProperty("yunhai.micInput");
    }

    /** The user grants the permissions asked last, handed back as Android hands them. */
    private void grantAsked() {
        // The permissions from the most recent request, which are then granted to the application.
        String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(page.activity.getApplication()).grantPermissions(asked);
        // These extras carry a permission result the way Android hands it back; new int[n] is all
        // zeros, and zero is PERMISSION_GRANTED, so every permission in the list is granted.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]);
        // Answers the intent that the permission request started, so the activity receives the
        // grant result and goes on with the job it put on hold.
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** The page starts, the microphone hears, the page stops: the answer's text. */
    private String hear() {
        page.yh().send("speechToText", "[\"start\"]", "cb2");
        return stop();
    }

    private String stop() {
        // Runs the main-looper work that is already queued before stop is sent.
        ShadowLooper.idleMainLooper();
        page.yh().send("speechToText", "[\"stop\"]", "cb2");
        // The answer for cb2 is JSON, and only its text field is returned.
        return com.alibaba.fastjson.JSON.parseObject(page.answer("cb2")).getString("text");
    }

    @Test
    public void textToSpeechAsksThenSpeaksTheText() {
        List<String> before = SpeechSynthesizer.getInstance().getSpoken();
        page.yh().send("textToSpeech", "[\"你好，云海\"]", "cb1");
        // Before the permission is granted, nothing is spoken.
        assertEquals(before, SpeechSynthesizer.getInstance().getSpoken());

        grantAsked();
        List<String> spoken = SpeechSynthesizer.getInstance().getSpoken();
        // Granting the permission speaks exactly one more phrase, and that phrase is the text
        // sent.
        assertEquals(before.size() + 1, spoken.size());
        assertEquals("你好，云海", spoken.get(spoken.size() - 1));
    }

    @Test
    public void speechToTextAnswersThePhrasesHeardBetweenStartAndStop() throws Exception {
        File mic = folder.newFile("mic.txt");
        // "打开地图\n\n  查询天气 \n" is expected to give "打开地图 查询天气 ": the blank line is dropped, the
        // padding around each phrase is trimmed, and each phrase is followed by one space.
        Files.write(mic.toPath(), "打开地图\n\n  查询天气 \n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("yunhai.micInput", mic.getPath());

        page.yh().send("speechToText", "[\"start\"]", "cb2");
        // Start asks for all four permissions, in this order.
        assertEquals(java.util.Arrays.asList(SPEECH), java.util.Arrays.asList(shadowOf(page.activity).getLastRequestedPermission().requestedPermissions));
        // No answer arrives while the permission request is still pending.
        assertNull(page.answer());
        grantAsked();
        assertEquals("打开地图 查询天气 ", stop());

        // a second start forgets the first one's phrases
        Files.write(mic.toPath(), "明天开会".getBytes(StandardCharsets.UTF_8));
        // Only the new file's phrase comes back, not the phrases from the first start.
        assertEquals("明天开会 ", hear());
    }

    @Test
    public void stopRightAfterSpeakingKeepsTheLastPhrase() throws Exception {
        File mic = folder.newFile("mic.txt");
        Files.write(mic.toPath(), "打开地图".getBytes(StandardCharsets.UTF_8));
        System.setProperty("yunhai.micInput", mic.getPath());
        shadowOf(page.activity.getApplication()).grantPermissions(SPEECH);
        page.yh().send("speechToText", "[\"start\"]", "cb2");
        page.yh().send("speechToText", "[\"stop\"]", "cb2"); // before the recogniser's result is handled
        // The phrase is still in the answer, even though stop arrived before the main looper ran.
        assertEquals("打开地图 ", com.alibaba.fastjson.JSON.parseObject(page.answer("cb2")).getString("text"));
    }

    @Test
    public void speechToTextWithoutMicrophoneInputAnswersEmptyText() {
        shadowOf(page.activity.getApplication()).grantPermissions(SPEECH);
        // When the named file does not exist, nothing is heard and the text comes back empty.
        System.setProperty("yunhai.micInput", new File(folder.getRoot(), "missing.txt").getPath());
        assertEquals("", hear());
    }
}
