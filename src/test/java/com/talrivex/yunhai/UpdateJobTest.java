/*
 * Tests the update jobs against a local VersionServer. setUp writes the APK bytes into the app's
 * files directory, starts the server with that path and the version config, and points
 * yunhai.updateUrl at the server. Requests finish on their own thread, so await polls by sleeping
 * and idling the main looper. install() confirms the dialog, waits for the install intent and
 * reads back, through the content resolver, the bytes its URI gives. The server is stopped after
 * each test.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import server.VersionServer;

/**
 * checkForUpdate asks the version server (VersionServer on 127.0.0.1) and, for a newer
 * version, downloads the APK and starts its install; updateNativeApp downloads a given URL.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {
    /**
     * The bytes the server serves; the test compares them byte for byte with what the install
     * intent's URI yields.
     */
    static final byte[] APK = "PK\3\4 the new yunhai apk".getBytes();
    String url;

    @Before
    public void setUp() throws Exception {
        CameraJobTest.clearFileProviderCache();
        // The APK sits in the application's files directory, and the server is given its path.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "new.apk");
        Files.write(apk.toPath(), APK);
        Properties config = new Properties();
        config.setProperty("app.version", "1.0.10"); // installed: 1.0.0
        config.setProperty("app.apk", apk.getPath());
        // The test asks with AndroidAppId app and old; the old id answers a version below the
        // installed one, so no update is offered.
        config.setProperty("old.version", "0.9.9");
        // start(0, ...) returns the port in use, and that port goes into the base URL.
        url = "http://127.0.0.1:" + VersionServer.start(0, config) + "/";
        System.setProperty("yunhai.updateUrl", url);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        VersionServer.stop();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about five seconds, without failing; the assertions
        // that follow report the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10); // the request runs on its own thread
            ShadowLooper.idleMainLooper();
        }
    }

    /** Confirms the update dialog, waits for the download; returns the bytes the installer gets. */
    static byte[] install(Page page, String message) throws Exception {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message must match exactly, version number included.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The install activity starts only once the download is done.
        await(() -> shadowOf(page.activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data URI is opened through the content resolver, so its bytes can be
        // compared with APK.
        try (InputStream in = page.activity.getContentResolver().openInputStream(install.getData())) {
            return in.readAllBytes();
        }
    }

    @Test
    public void newerVersionIsInstalledOlderIsNot() throws Exception {
        Page page = new Page();
        page.mj().checkForUpdate("{\"params\":{\"AndroidAppId\":\"app\",\"apiToken\":\"t\"}}", "cb1");
        assertArrayEquals(APK, install(page, "发现新版本 1.0.10"));
        page.yh().checkForUpdate("{\"AndroidAppId\":\"old\",\"apiToken\":\"t\"}", "cb2");
        // The toast is waited for because the version answer comes back on another thread.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateNativeAppDownloadsTheUrl() throws Exception {
        Page page = new Page();
        // The server also serves the APK under apk/app, and this download reads it from there.
        page.yh().send("updateNativeApp", "[\"" + url + "apk/app\"]", "cb1");
        assertArrayEquals(APK, install(page, "您有新版本"));
    }

    @Test
    public void mistakesAreToasted() throws Exception {
        Page page = new Page();
        // With no URL, a toast is shown at once, without a network request.
        page.yh().send("updateNativeApp", "[]", "cb1");
        ShadowLooper.idleMainLooper();
        assertEquals("下载地址为空", ShadowToast.getTextOfLatestToast());
        page.yh().checkForUpdate("{\"apiToken\":\"t\"}", "cb2");
        ShadowLooper.idleMainLooper();
        assertEquals("应用ID为空", ShadowToast.getTextOfLatestToast());
        page.yh().checkForUpdate("{\"AndroidAppId\":\"unknown\"}", "cb3");
        // Two toasts were already shown, so the wait counts toasts rather than checking for null.
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
        // A failed check shows no update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
