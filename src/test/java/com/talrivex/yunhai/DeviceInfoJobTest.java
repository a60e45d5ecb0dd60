/*
 * Checks the device queries the main page sends through both registered interfaces, with most of
 * the queried values planted on Robolectric shadows in setUp so that the expected answers are
 * fixed. data calls a method by reflection on either interface and reads the "data" field of the
 * answer Page captured, while send goes through PluginManager's generic send entry with single
 * quotes swapped for double quotes both ways. The tests compare answers across the two interfaces
 * and across methods that report the same value. They also cover package versions, including the
 * error answer for a missing package, a switch of the active network to Wi-Fi, and a second
 * station query replacing the first one's listener.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

/** Device information from the main page; the device's state is set on Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoJobTest {
    private Page page;

    @Before
    public void setUp() throws Exception {
        page = new Page();
        // Both permissions are granted before any query so that none of them stops at a permission
        // request, which, as PermissionJobTest shows, leaves the page with no answer until the
        // user replies.
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowTelephonyManager telephony = shadowOf(page.activity.getSystemService(TelephonyManager.class));
        // The operator string is split in the expected stationmessage answer into mcc "460" (its
        // first three digits) and mnc "00" (the rest).
        telephony.setNetworkOperator("46000");
        GsmCellLocation cell = new GsmCellLocation();
        // LAC 12 and CID 34 come back as gsm_lac "12" and gsm_cid "34".
        cell.setLacAndCid(12, 34);
        telephony.setCellLocation(cell);
        // Two different numbers, one on TelephonyManager and one on the active subscription, let
        // the expected getSimMessage answer show that serialnumber and iccid are read from
        // separate sources.
        telephony.setSimSerialNumber("89860001");
        shadowOf(page.activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setIccId("89860002").buildSubscriptionInfo());
        // The Android id, the brightness of 120 and the system volume of 5 below are what
        // getUniqueID, systemBrightness and getVoice must answer.
        Settings.Secure.putString(page.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Settings.System.putInt(page.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        page.activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
        // availMem 1000 and totalMem 4000 are expected back as the strings availmemory "1000" and
        // totalmemory "4000".
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1000;
        memory.totalMem = 4000;
        shadowOf(page.activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // A connected mobile network with subtype LTE is what the expected table reports as
        // getCurrentNetType "4G" and isNetworkConnected "true".
        shadowOf(page.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    /** The annotated method on YH, or on MJ with {"params": {}}; the answer's "data". */
    private String data(boolean mj, String method) throws Exception {
        // MainPluginManager calls take their JSON wrapped as {"params": ...}, and PluginManager
        // calls take it bare; the method name also serves as the callback id, so
        // page.answer(method) can check that the answer belongs to this call.
        Object face = mj ? page.mj() : page.yh();
        // getMethod looks up a public method with two String parameters on the runtime class, so
        // one helper drives both interfaces; a method an interface lacks fails the test with
        // NoSuchMethodException.
        face.getClass().getMethod(method, String.class, String.class).invoke(face, mj ? "{\"params\":{}}" : "{}", method);
        return JSON.parseObject(page.answer(method)).getString("data");
    }

    /** An unannotated YH method as the bridge carries it; its answer's data (' standing for " both ways). */
    private String send(String method, String param) {
        // send takes the method name, a JSON array of arguments and a callback id, and the method
        // name is reused as that id.
        page.yh().send(method, param.replace('\'', '"'), method);
        return page.answer(method).replace('"', '\'');
    }

    @Test
    public void everyQueryThroughBothInterfaces() throws Exception {
        // Expected data is written with single quotes and compared after JSON.parse, so key order
        // and quote style do not matter; systemBrightness and getVoice expect a bare number rather
        // than an object.
        String[][] expected = {{"getCurrentNetType", "{'getCurrentNetType':'4G'}"}, {"isNetworkConnected", "{'isNetworkConnected':'true'}"},
                {"stationmessage", "{'mcc':'460','mnc':'00','gsm_lac':'12','gsm_cid':'34'}"}, {"getPhoneType", "{'phoneType':'robolectric'}"},
                {"devicesmessage", "{'phonesystem':'15'}"}, {"getUniqueID", "{'uniqueID':'a1b2c3'}"},
                {"getSimMessage", "{'serialnumber':'89860001','iccid':'89860002'}"}, {"systemBrightness", "120"}, {"getVoice", "5"},
                {"landscapeOrPortrait", "{'isLandscape':'false'}"}, {"getMemory", "{'availmemory':'1000','totalmemory':'4000'}"}};
        // Every query runs on both interfaces in turn, and the query name is the assertion
        // message, so a mismatch on either side names the query.
        for (boolean mj : new boolean[]{false, true}) {
            for (String[] query : expected) {
                assertEquals(query[0], JSON.parse(query[1]), JSON.parse(data(mj, query[0])));
            }
            // The display width is not planted, so it is compared with the width the activity's
            // own resources report.
            assertEquals(String.valueOf(page.activity.getResources().getDisplayMetrics().widthPixels),
                    JSON.parseObject(data(mj, "getDisplayMetrics")).getString("widthPixels"));
            // getNetInfo with ["IPV4"] answers a bare string, which must equal the netip field of
            // getnetip's answer object.
            assertEquals(JSON.parseObject(data(mj, "getnetip")).getString("netip"), send("getNetInfo", "['IPV4']"));
        }
        // The "IP" and "IPV4" arguments give the same answer.
        assertEquals(send("getNetInfo", "['IPV4']"), send("getNetInfo", "['IP']"));
        // The MAC from getNetInfo must agree with getWifiInfo's macId; this is checked once, on
        // the PluginManager side only.
        assertEquals(JSON.parseObject(data(false, "getWifiInfo")).getString("macId"), send("getNetInfo", "['MAC']"));
        // getClientResourceVersion takes an empty argument array and answers "1".
        assertEquals("1", send("getClientResourceVersion", "[]"));
    }

    @Test
    public void nativeAppVersionOfInstalledAndMissingPackages() {
        // A second package with its own version, so that getNativeAppVersion is shown to read the
        // requested package and not only the app's own.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        other.versionCode = 7;
        other.versionName = "7.0.1";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(page.activity.getPackageManager()).installPackage(other);
        // The comparison is on exact text, so key order matters here: versionCode is a JSON number
        // and versionName a string.
        assertEquals("{'versionCode':7,'versionName':'7.0.1'}", send("getNativeAppVersion", "['com.other.app']"));
        // The app's own package answers versionCode 1 and versionName "1.0.0".
        assertEquals("{'versionCode':1,'versionName':'1.0.0'}", send("getNativeAppVersion", "['com.talrivex.yunhai']"));
        // An unknown package is sent directly instead of through send, because it answers through
        // onErrResponse, and answer() returns all three parts: the function, the callback id "v"
        // and the message.
        page.yh().send("getNativeAppVersion", "[\"com.missing.app\"]", "v");
        assertEquals(Arrays.asList("onErrResponse", "v", "应用君走丢了"), Arrays.asList(page.answer()));
    }

    @Test
    public void onWifiTheTypeIsWifiAndTheLocalIpIsTheWifiAddress() throws Exception {
        // The active network becomes a connected TYPE_WIFI network, replacing the mobile one that
        // setUp planted.
        shadowOf(page.activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connection info carries the SSID and address that the assertions below expect back.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("office");
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.20"));
        shadowOf(page.activity.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // On MainPluginManager the network type now reads "WIFI" instead of "4G".
        assertEquals("WIFI", JSON.parseObject(data(true, "getCurrentNetType")).getString("getCurrentNetType"));
        // localip is the Wi-Fi address, 192.168.1.20.
        assertEquals("192.168.1.20", JSON.parseObject(data(false, "getnetip")).getString("localip"));
        assertEquals("office", JSON.parseObject(data(false, "getWifiInfo")).getString("wifiName"));
    }

    @Test
    public void aNewStationQueryReplacesTheEarlierListener() {
        // Two station queries in a row with different callback ids, each registering for later
        // cell changes.
        page.yh().stationmessage("{}", "s1");
        page.yh().stationmessage("{}", "s2");
        // s1's callback is replaced with one that fails, so the test fails if the earlier listener
        // still answers when the cell changes; only s2 may receive the new LAC.
        page.webView.getCallbacks().put("s1", data -> { throw new AssertionError("s1 answered again: " + data); });
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(56, 78);
        // The change of cell location is what makes the listener answer, here with LAC 56.
        shadowOf(page.activity.getSystemService(TelephonyManager.class)).setCellLocation(cell);
        assertEquals("56", JSON.parseObject(page.answer("s2")).getJSONObject("data").getString("gsm_lac"));
    }
}
