/*
 * Tests the permission flow around page methods and login. A call missing its permission requests
 * it and answers nothing, then runs again once the grant arrives, while a refusal shows a dialog
 * whose positive button opens the app's settings page. answer plays the user's reply: it takes the
 * permission request intent the activity started, delivers a result with the names and results
 * extras, then idles the main looper. One test checks that when both interfaces use the same
 * request code, the grant reruns only the call that asked last, and another that login closes when
 * phone state is refused.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.talrivex.yunhai.activity.MainLoginActivity;
import com.talrivex.yunhai.jsinterface.YunHaiJavaScripInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

/** A method whose permission is missing asks for it, runs again once granted, else leads to the settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobTest {
    /**
     * The storage pair, in the order the code requests it.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** The user answers the permission dialog: the result reaches the activity as Android delivers it. */
    private static void answer(Activity activity, boolean grant) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Zeros are PERMISSION_GRANTED, so only a refusal needs filling.
        int[] results = new int[names.length];
        if (grant) {
            // Granting on the application as well makes the rerun's own permission check pass.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, data);
        // Idling lets the rerun, and anything it posts, reach the page before the caller reads the
        // answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String file() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
        // createNewFile returns false when the file already exists, so a file left by an earlier
        // call is accepted too.
        assertTrue(file.createNewFile() || file.exists());
        return "{\"filePath\":\"" + file.getAbsolutePath() + "\"}";
    }

    @Test
    public void missingPermissionIsAskedAndTheMethodRunsAgainOnceGranted() throws Exception {
        Page page = new Page();
        // fileIsExists needs the storage permissions, which a new Page does not have yet.
        page.yh().fileIsExists(file(), "cb1");
        assertNull(page.answer());
        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        // The request carries the interface's WRITE_READ code, which is how the result is matched
        // back to the waiting call.
        assertEquals(YunHaiJavaScripInterface.PermissionsRequestCode.WRITE_READ, asked.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        answer(page.activity, true);
        assertTrue(page.answer("cb1").contains("\"fileIsExists\":true"));
    }

    @Test
    public void refusalShowsTheDialogThatLeadsToTheAppSettings() {
        Page page = new Page();
        // call with a phone number needs the phone-call permission, which is refused below.
        page.yh().send("call", "[\"10086\"]", "cb1");
        answer(page.activity, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("拨打电话权限不可用", shadowOf(dialog).getTitle().toString());
        // No settings page is opened until the user presses the dialog's button.
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // A package: URI naming this app's own package.
        assertEquals("package:com.talrivex.yunhai", settings.getData().toString());
    }

    @Test
    public void resultGoesOnlyToTheInterfaceThatAsked() throws Exception {
        Page page = new Page();
        String json = file();
        page.mj().fileIsExists("{\"params\":" + json + "}", "mj1");
        answer(page.activity, true);
        assertTrue(page.answer("mj1").contains("fileIsExists"));
        // both interfaces ask storage with request code 4: only YH, which asked now, runs again
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        page.yh().fileIsExists(json, "yh1");
        answer(page.activity, true);
        // The last answer belongs to yh1; the earlier MainPluginManager call is not repeated.
        assertEquals("yh1", page.answer()[1]);
    }

    @Test
    public void loginClosesWhenThePhoneStateIsRefused() {
        // Login asks for phone state, among other permissions, as soon as it is set up.
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(login).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        answer(login, false);
        // Refusing the request leaves the login activity finishing.
        assertTrue(login.isFinishing());
    }
}
