/*
 * Tests location requests from the page: location through PluginManager's send, and
 * getLocationInfo and doTaskDot through MainPluginManager. The helper waits on a background thread
 * running LocationManagerHelper code, which the tests find by its stack trace. awaitRequest polls
 * until a GPS listener is registered, after which simulated locations on the shadow
 * LocationManager produce the answer. Permission dialogs are answered by handing a result intent
 * back to the activity. Interrupting the wait threads ends their 15 s wait early, and a wait that
 * ends with no location answers -1, -1.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrivex.yunhai.basiclibrary.location.LocationManagerHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** location (YH), getLocationInfo and doTaskDot (MJ) from the main page. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {
    /**
     * Both location permissions, in the order the code asks for them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private Page page;
    /**
     * The activity's location service, whose shadow holds the listeners and receives the simulated
     * locations.
     */
    private LocationManager manager;

    @Before
    public void setUp() {
        page = new Page();
        manager = page.activity.getSystemService(LocationManager.class);
    }

    /** Ends the helpers' 15 s waits, so that their timeout answers stay in this test. */
    @After
    public void tearDown() {
        // Interrupted but not joined, so tearDown does not wait for the threads to finish.
        for (Thread thread : locationWaits()) {
            thread.interrupt();
        }
    }

    /** Ends the waits now and lets their answers reach the page. */
    private void endWaits() throws InterruptedException {
        for (Thread thread : locationWaits()) {
            thread.interrupt();
            // Joining makes sure each thread has posted its timeout answer before the main looper
            // runs it.
            thread.join();
        }
        ShadowLooper.idleMainLooper();
    }

    private static Thread[] locationWaits() {
        // Finds threads by any stack frame whose class name starts with LocationManagerHelper's,
        // which also matches its nested and anonymous classes; a thread not inside that code at
        // this moment is not found.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(LocationManagerHelper.class.getName())))
                .map(java.util.Map.Entry::getKey).toArray(Thread[]::new);
    }

    /** The user's answer to the permission dialog, handed back as Android hands it. */
    private void answerPermissionDialog(boolean granted) {
        String[] asked = shadowOf(page.activity).getLastRequestedPermission().requestedPermissions;
        // An int array starts at zero, which is PERMISSION_GRANTED, so only a refusal needs
        // filling.
        int[] results = new int[asked.length];
        if (granted) {
            // Granting on the application as well makes later permission checks pass, not only the
            // delivered result.
            shadowOf(page.activity.getApplication()).grantPermissions(asked);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    /** Waits until the helper asked the location service for updates (from its own thread). */
    private void awaitRequest() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s, each idling the main looper so that whatever the
        // thread posted there runs; if no GPS listener appears the loop just ends and the later
        // assertions fail.
        for (int i = 0; i < 500 && shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private void assertAnswer(String callbackId, double latitude, double longitude) {
        JSONObject answer = JSON.parseObject(page.answer(callbackId));
        // A delta of 0: the coordinates must come back exactly as simulated.
        assertEquals(latitude, answer.getDoubleValue("LATITUDE"), 0);
        assertEquals(longitude, answer.getDoubleValue("LONGITUDE"), 0);
    }

    @Test
    public void locationAsksForThePermissionThenAnswersTheFix() throws Exception {
        // Without the permissions the call asks for both and answers nothing until the dialog is
        // answered.
        page.yh().send("location", "[]", "cb1");
        assertArrayEquals(LOCATION, shadowOf(page.activity).getLastRequestedPermission().requestedPermissions);
        assertNull(page.answer());

        answerPermissionDialog(true);
        awaitRequest();
        // A network location alone is enough for the answer once the request is registered.
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.5, 120.25));
        assertAnswer("cb1", 31.5, 120.25);
    }

    @Test
    public void locationPrefersGpsAndAnswersErrorWithoutFix() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(LOCATION);
        page.yh().send("location", "[]", "cb1");
        awaitRequest();
        // A network location and then a GPS one: the last answer holds the GPS coordinates.
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.5, 120.25));
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 31.23, 121.47));
        assertAnswer("cb1", 31.23, 121.47);

        // no fix: the end of the wait answers -1, -1
        endWaits();
        page.yh().send("location", "[]", "cb2");
        awaitRequest();
        // No location is simulated, so the end of the wait answers -1 for both coordinates.
        endWaits();
        assertAnswer("cb2", -1.0, -1.0);
    }

    @Test
    public void getLocationInfoAsksAndOnRefusalLeadsToSettings() {
        page.mj().getLocationInfo("{\"params\":{}}", "cb1");
        assertArrayEquals(LOCATION, shadowOf(page.activity).getLastRequestedPermission().requestedPermissions);

        // On refusal a dialog with the location-unavailable title is shown instead of an answer.
        answerPermissionDialog(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位权限不可用", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void doTaskDotAsksThenStoresTheTask() {
        String task = "{\"taskSts\":\"start\",\"taskId\":\"t1\",\"points\":[1,2]}";
        page.mj().doTaskDot("{\"params\":" + task + "}", "cb1");
        assertArrayEquals(LOCATION, shadowOf(page.activity).getLastRequestedPermission().requestedPermissions);
        assertNull(page.answer());

        answerPermissionDialog(true);
        // After the grant, the params object is stored under "doTaskDot" in the default shared
        // preferences; comparing parsed JSON ignores key order.
        assertEquals(JSON.parseObject(task), JSON.parseObject(PreferenceManager.getDefaultSharedPreferences(page.activity).getString("doTaskDot", null)));
        // Only checks that cb1 got an answer; its content is not checked.
        page.answer("cb1");

        // bad JSON: answered, nothing stored
        PreferenceManager.getDefaultSharedPreferences(page.activity).edit().clear().commit();
        // params here is a plain string, not a task object, so nothing may be stored.
        page.mj().doTaskDot("{\"params\":\"no task\"}", "cb2");
        page.answer("cb2");
        assertNull(PreferenceManager.getDefaultSharedPreferences(page.activity).getString("doTaskDot", null));
    }

    @Test
    public void theEndOfAnEarlierWaitLeavesTheNextRequestWaiting() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(LOCATION);
        page.yh().send("location", "[]", "cb1");
        awaitRequest();
        // The first request's threads are captured now, before the second request starts its own.
        Thread[] firstWait = locationWaits();
        shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.5, 120.25));
        assertAnswer("cb1", 31.5, 120.25);

        page.yh().send("location", "[]", "cb2");
        awaitRequest();
        for (Thread thread : firstWait) {  // the first request's 15 s end
            thread.interrupt();
            thread.join();
        }
        // The last answer is still cb1's, so ending the first wait did not answer cb2; the GPS
        // location after it must still reach cb2, so its listener stayed registered.
        assertAnswer("cb1", 31.5, 120.25);  // cb2 not answered yet
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 31.23, 121.47));
        assertAnswer("cb2", 31.23, 121.47);
    }
}
