/*
 * Checks photo capture through the system camera intent, for MJ takePhoto and YH getPhoto. The
 * camera helper plays the camera app: it finds the ACTION_IMAGE_CAPTURE intent, writes a JPEG to
 * the output URI it names and delivers the result code. Each test clears the FileProvider root
 * cache first. Permissions are either granted up front or answered by calling
 * onRequestPermissionsResult. Native graphics mode makes the JPEG really encode and decode, so its
 * size can be checked.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** A photo through the system camera, from takePhoto (MJ) and getPhoto (YH). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraJobTest {
    /**
     * Order matters: the permission test compares this array element by element with what
     * takePhoto requests.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** FileProvider keeps its roots in a static cache; each test has other storage folders. */
    static void clearFileProviderCache() throws Exception {
        // sCache is a private static field, so it is reached by reflection and read with a null
        // instance.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The camera app: writes a 640x480 picture to the output the intent names, returns resultCode. */
    static void camera(Page page, int resultCode) throws Exception {
        ShadowActivity.IntentForResult started;
        do { // skips the permission requests
            started = shadowOf(page.activity).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // Writing goes through the content resolver, so the output URI must resolve through the
        // app's FileProvider.
        try (OutputStream out = page.activity.getContentResolver().openOutputStream(
                (Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // The 640x480 size lets the tests check the stored photo's height of 480.
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries an empty Intent, so the answer's photo can come only from the URI the
        // call itself chose.
        shadowOf(page.activity).receiveResult(started.intent, resultCode, new Intent());
    }

    @Test
    public void takePhotoAnswersTheSavedPhoto() throws Exception {
        clearFileProviderCache();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Page page = new Page();
        page.mj().takePhoto("{\"params\":{}}", "cb1");
        camera(page, Activity.RESULT_OK);
        JSONObject answer = JSONObject.parseObject(page.answer("cb1"));
        assertEquals("0", answer.getString("code"));
        String path = answer.getJSONObject("data").getString("photoPath");
        // Decoding the saved path to height 480 shows the file holds the camera's picture.
        assertEquals(480, BitmapFactory.decodeFile(path).getHeight());

        page.mj().takePhoto("{\"params\":{}}", "cb2");
        camera(page, Activity.RESULT_CANCELED);
        // A cancelled capture answers nothing, so the last answer is still cb1's.
        assertEquals("cb1", page.answer()[1]);
    }

    @Test
    public void getPhotoAnswersBase64OrPath() throws Exception {
        clearFileProviderCache();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Page page = new Page();
        // Argument "0" answers a base64 JPEG data URL in field tumbnail; an empty argument answers
        // a file path in a yunhai/image folder with a temp_ name.
        page.yh().send("getPhoto", "[\"0\"]", "cb1");
        camera(page, Activity.RESULT_OK);
        String thumbnail = JSONObject.parseObject(page.answer("cb1")).getString("tumbnail");
        assertTrue(thumbnail, thumbnail.startsWith("data:image/jpeg;base64,/9j/")); // one prefix

        page.yh().send("getPhoto", "[\"\"]", "cb2");
        camera(page, Activity.RESULT_OK);
        assertTrue(JSONObject.parseObject(page.answer("cb2")).getString("path").contains("/yunhai/image/temp_"));
    }

    @Test
    public void takePhotoAsksForThePermissionsFirst() throws Exception {
        clearFileProviderCache();
        Page page = new Page();
        page.mj().takePhoto("{\"params\":{}}", "cb1");
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Grant results -1, 0, 0 deny only the camera, which brings up an alert with that title.
        page.activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{-1, 0, 0});
        assertEquals("相机权限不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        page = new Page(); // Activity takes one request at a time; the real one is answered by the system
        page.mj().takePhoto("{\"params\":{}}", "cb2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // new int[3] is all zeros, all granted. The first page's request code is reused, so it
        // must be the same on every takePhoto request.
        page.activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[3]);
        camera(page, Activity.RESULT_OK);
        assertEquals("0", JSONObject.parseObject(page.answer("cb2")).getString("code"));
    }
}
