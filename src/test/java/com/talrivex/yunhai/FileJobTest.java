/*
 * Exercises the file and folder methods of both page interfaces against the app's external files
 * directory, with storage permission granted in setUp. call invokes a method by reflection,
 * wrapping the JSON as params for MainPluginManager. It then advances the main looper 20 ms so
 * that answers posted with a delay arrive before page.answer checks the callback id, which is the
 * method name. One test walks a full lifecycle for each interface in its own folder. Others check
 * the picker's answer for file and document URIs, the failure answers for missing paths and empty
 * requests, and that a write and a read issued back to back keep to their own files.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Files and folders from the main page, through PluginManager (YH) and MainPluginManager (MJ). */
@RunWith(RobolectricTestRunner.class)
public class FileJobTest {
    private Page page;
    /**
     * The app's external files directory, the base of every path in these tests.
     */
    private String dir;

    @Before
    public void setUp() {
        page = new Page();
        // Granted before any call, since a method missing its storage permission asks for it and
        // answers only after the grant.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dir = page.activity.getExternalFilesDir(null).getPath();
    }

    /** The page method on YH with json, or on MJ with {"params": json} (' standing for "); the answer, after the helpers' 10 ms posts. */
    private String call(boolean mj, String method, String json) throws Exception {
        Object face = mj ? page.mj() : page.yh();
        // The quote swap applies to the whole string after wrapping, so paths and contents used
        // here must contain no single quote.
        face.getClass().getMethod(method, String.class, String.class).invoke(face, (mj ? "{'params':" + json + "}" : json).replace('\'', '"'), method);
        // Idling 20 ms lets the helpers' 10 ms posts run; reading sooner would find no answer, or
        // an earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return page.answer(method);
    }

    private JSONObject call(boolean mj, String method, String key, String path) throws Exception {
        // Builds a one-field request such as {"filePath": path} and parses the answer as an
        // object.
        return JSON.parseObject(call(mj, method, "{'" + key + "':'" + path + "'}"));
    }

    @Test
    public void filesFoldersAndZipThroughBothInterfaces() throws Exception {
        String content = new String(new char[256]).replace("\0", "云海");  // 1536 bytes in UTF-8
        for (boolean mj : new boolean[]{false, true}) {
            // Each interface gets its own folder, so the second pass does not meet files left by
            // the first.
            String docs = dir + (mj ? "/mj" : "/yh") + "/docs";
            String note = docs + "/note.txt";
            // createFolder and createfile answer code "0" on success, and createfile also answers
            // an issuccess flag.
            assertEquals("0", call(mj, "createFolder", "foldPath", docs).getString("code"));
            assertEquals(true, call(mj, "dirIsExists", "foldPath", docs).getBoolean("data"));
            assertEquals(true, call(mj, "createfile", "filePath", note).getBoolean("issuccess"));
            assertEquals("0", call(mj, "createfile", "filePath", docs + "/two.txt").getString("code"));
            // writeExternal reports its outcome as message text rather than as a code.
            assertEquals("写入成功", JSON.parseObject(call(mj, "writeExternal", "{'filePath':'" + note + "','content':'" + content + "'}")).getString("message"));
            assertEquals(content, call(mj, "readExternal", "filePath", note).getString("data"));
            // readFileToByte answers a JSON array of byte values, which Gson turns back into a
            // byte[] to compare with the UTF-8 bytes of the content.
            assertArrayEquals(content.getBytes(StandardCharsets.UTF_8), new Gson().fromJson(call(mj, "readFileToByte", "{'filePath':'" + note + "'}"), byte[].class));
            assertEquals(true, call(mj, "fileIsExists", "filePath", note).getBoolean("fileIsExists"));
            // 512 characters of three UTF-8 bytes each make 1536 bytes, and 1536 / 1024 = 1.5 is
            // formatted with two decimals as "1.50KB".
            assertEquals("1.50KB", call(mj, "getFileSize", "savePath", note).getJSONObject("data").getString("fileSize"));
            // JSON arrays compare in order, so the names must come back as note.txt then two.txt.
            assertEquals(JSON.parseArray("['note.txt','two.txt']"), call(mj, "getFilesAllName", "foldPath", docs).getJSONArray("data"));
            // zipFile is expected to leave docs.zip beside the folder: after deleteDir removes the
            // folder, upZipFile on that archive must bring note.txt back with its content.
            assertEquals("0", call(mj, "zipFile", "path", docs).getString("code"));
            assertEquals("0", call(mj, "deleteDir", "foldPath", docs).getString("code"));
            assertEquals(false, call(mj, "dirIsExists", "foldPath", docs).getBoolean("data"));
            assertEquals("0", call(mj, "upZipFile", "path", docs + ".zip").getString("code"));
            assertEquals(content, call(mj, "readExternal", "filePath", note).getString("data"));
            // deleteFile answers an isdelete flag, and the file is then reported missing.
            assertEquals(true, call(mj, "deleteFile", "filePath", note).getBoolean("isdelete"));
            assertEquals(false, call(mj, "fileIsExists", "filePath", note).getBoolean("fileIsExists"));
        }
    }

    @Test
    public void chooseFileAnswersThePickedPath() throws Exception {
        // picked.txt is never created; the answer only has to echo the path taken from the file
        // URI.
        File picked = new File(dir, "picked.txt");
        for (boolean mj : new boolean[]{false, true}) {
            Object face = mj ? page.mj() : page.yh();
            // The callback id "ch" + mj ("chfalse" or "chtrue") keeps the two passes' answers
            // apart.
            face.getClass().getMethod("chooseFile", String.class, String.class).invoke(face, mj ? "{\"params\":{}}" : "{}", "ch" + mj);
            // chooseFile starts a GET_CONTENT picker for a result; the test takes that request and
            // answers it with a file URI, as a picker would.
            Intent intent = shadowOf(page.activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
            shadowOf(page.activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            assertEquals(picked.getPath(), JSON.parseObject(page.answer("ch" + mj)).getString("filepath"));
        }
    }

    @Test
    public void missingFilesAndEmptyRequestsAnswerFailure() throws Exception {
        // Nothing is created at this path, so every method that reads it fails.
        String missing = dir + "/missing";
        for (boolean mj : new boolean[]{false, true}) {
            assertEquals("读取失败", call(mj, "readExternal", "filePath", missing).getString("message"));
            // Writing a.txt inside a folder that does not exist answers the failure message.
            assertEquals("写入失败", call(mj, "writeExternal", "filePath", missing + "/a.txt").getString("message"));
            assertEquals("1", call(mj, "getFileSize", "savePath", missing).getString("code"));
            assertEquals("1", call(mj, "getFilesAllName", "foldPath", missing).getString("code"));
            assertEquals("1", call(mj, "deleteDir", "foldPath", missing).getString("code"));
            assertEquals("1", call(mj, "zipFile", "path", missing).getString("code"));
            assertEquals("1", call(mj, "upZipFile", "path", missing + ".zip").getString("code"));
            // An empty request on both sides: {"params":""} for MainPluginManager and an empty
            // string for PluginManager.
            assertEquals("创建失败", JSON.parseObject(call(mj, "createfile", mj ? "''" : "")).getString("message"));
            // deleteFile with no filePath at all answers its failure message.
            assertEquals("删除失败", JSON.parseObject(call(mj, "deleteFile", "{}")).getString("message"));
        }
    }

    @Test
    public void aWriteAndAReadIssuedTogetherEachKeepTheirOwnFile() throws Exception {
        // b.txt is written and settled first, so it already holds "bee" before the pair below
        // runs.
        call(false, "writeExternal", "{'filePath':'" + dir + "/b.txt','content':'bee'}");
        String[] read = new String[1];
        // The read's answer is captured by its own callback because page.answer shows only the
        // last answer, which after the pair may be the write's.
        page.webView.getCallbacks().put("r", data -> read[0] = data);
        // Both requests go out before the looper runs, so their delayed posts are pending at the
        // same time.
        page.yh().writeExternal("{\"filePath\":\"" + dir + "/a.txt\",\"content\":\"ant\"}", "w");
        page.yh().readExternal("{\"filePath\":\"" + dir + "/b.txt\"}", "r");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The read returns b.txt's content, not the "ant" being written alongside it.
        assertEquals("bee", JSON.parseObject(read[0]).getString("data"));
        // The write went to a.txt, not to the file being read.
        assertEquals("ant", call(false, "readExternal", "filePath", dir + "/a.txt").getString("data"));
    }

    @Test
    public void chooseFileAnswersThePathOfADownloadWithARawId() throws Exception {
        // the downloads documents provider, as the system has it: its URIs are document URIs
        ProviderInfo provider = new ProviderInfo();
        provider.authority = provider.name = "com.android.providers.downloads.documents";
        provider.packageName = page.activity.getPackageName();
        shadowOf(page.activity.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(page.activity.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        page.yh().chooseFile("{}", "ch");
        Intent intent = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        // The document id "raw:" followed by a path is answered as that path with the prefix
        // dropped: "raw:" + dir + "/a.pdf" gives dir + "/a.pdf".
        shadowOf(page.activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(provider.authority, "raw:" + dir + "/a.pdf")));
        assertEquals(dir + "/a.pdf", JSON.parseObject(page.answer("ch")).getString("filepath"));
    }
}
