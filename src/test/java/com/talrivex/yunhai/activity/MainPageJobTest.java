/*
 * Drives the main page through its JavaScript bridge, sending each page method by name with a JSON
 * argument array and a callback id, then checks the outcome through Robolectric shadows. The
 * outcomes checked are the URL the web view loaded, the answer stored under a callback id, the
 * user row written to the IM app's content provider, whether the activity finishes, and the
 * intents it starts. Intents are read one at a time off the activity's started-activity queue, so
 * each test reads them in the order the methods were sent. Sub-app intents are then replayed into
 * a real SubAppActivity to check the URL and headers it loads.
 */
package com.talrivex.yunhai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.talrivex.yunhai.Page;
import com.talrivex.yunhai.R;
import com.talrivex.yunhai.YunHaiWebView;
import com.talrivex.yunhai.jsinterface.YunHaiJavaScripInterface;
import com.talrivex.yunhai.pub.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The main page and its page methods, sub-apps and other apps. */
@RunWith(RobolectricTestRunner.class)
public class MainPageJobTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * freshly set-up page; closingMethodsFinishThePage relies on this page still being open when
     * closeApp runs on another page.
     */
    private final Page page = new Page();

    /**
     * Reads user row 1 from the IM app's provider authority and requires exactly one row, so a
     * repeated login must update that row rather than add a second one.
     */
    private String userInImApp() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.jljt.imsdk.userprovider/user/1"), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow("user_name"));
        }
    }

    /**
     * Pops the next started intent off the shadow's queue, so each call consumes one intent and
     * gives null once none are left.
     */
    private Intent started() {
        return shadowOf(page.activity).getNextStartedActivity();
    }

    @Test
    public void mainPageGivesLoginInfoAndStoresTheLogin() {
        // The page loads the server URL as soon as it is set up, before any bridge call.
        assertEquals(Constant.SERVER_URL, shadowOf(page.webView).getLastLoadedUrl());
        page.yh().send("getLoginInfo", "[]", "cb1");
        assertEquals("{\"username\":\"alice\",\"password\":\"secret\"}", page.answer("cb1"));

        // loginCallBack takes its arguments as [token, username]; the username is what reaches the
        // IM provider.
        page.yh().send("loginCallBack", "[\"token-1\",\"alice\"]", "cb2");
        assertEquals("alice", userInImApp());
        // a second login updates the IM app's user instead of adding one
        page.yh().send("loginCallBack", "[\"token-2\",\"bob\"]", "cb3");
        assertEquals("bob", userInImApp());
        // The cached token is token-2, so each login overwrites the stored token as well as the IM
        // user.
        page.yh().send("getSysCache", "[\"token\"]", "cb4");
        assertEquals("token-2", page.answer("cb4"));
    }

    @Test
    public void pageWithoutLoginInfoClosesOnGetLoginInfo() {
        // Built with Robolectric's default intent, this activity carries no login info, so
        // getLoginInfo finishes it instead of answering.
        MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
        YunHaiWebView webView = bare.findViewById(R.id.web_view);
        ((YunHaiJavaScripInterface) shadowOf(webView).getJavascriptInterface("PluginManager")).send("getLoginInfo", "[]", "cb");
        assertTrue(bare.isFinishing());
    }

    @Test
    public void closingMethodsFinishThePage() {
        // Each method gets a fresh page, so a finish caused by one method cannot make the other
        // method's check pass.
        for (String method : new String[]{"loginOutCallBack", "closeH5"}) {
            Page other = new Page();
            other.yh().send(method, "[]", "cb");
            assertTrue(method, other.activity.isFinishing());
        }
        Page other = new Page();
        other.mj().backToApp("{}", "cb");
        assertTrue(other.activity.isFinishing());

        Page last = new Page();
        // closeApp finishes not only its own page but also the test's first page, which never
        // received a call.
        last.yh().send("closeApp", "[]", "cb");
        assertTrue(last.activity.isFinishing());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void backGoesBackInTheWebViewElseClosesThePage() {
        page.mj().backWebView("{}");
        page.yh().send("back", "[]", "cb");
        // Nothing finishes before the main looper runs, so both back calls post their work there
        // rather than acting at once.
        assertFalse(page.activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // A shadow web view reports no history by default, so neither call goes back and the page
        // finishes instead.
        assertEquals(0, shadowOf(page.webView).getGoBackInvocations());
        assertTrue(page.activity.isFinishing());

        Page other = new Page();
        shadowOf(other.webView).setCanGoBack(true);
        other.mj().backWebView("{}");
        other.yh().send("back", "[]", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        // With history available, backWebView and back each go back once, giving 2 invocations,
        // and the page stays open.
        assertEquals(2, shadowOf(other.webView).getGoBackInvocations());
        assertFalse(other.activity.isFinishing());
    }

    @Test
    public void backWebViewFromTheBridgeThreadGoesBackOnTheMainThread() throws Exception {
        shadowOf(page.webView).setCanGoBack(true);
        // The thread is named JavaBridge, like WebView's bridge thread; the zero count before
        // idling shows goBack is posted to the main looper, not run on the calling thread.
        Thread bridge = new Thread(() -> page.mj().backWebView("{}"), "JavaBridge");
        bridge.start();
        bridge.join();
        assertEquals(0, shadowOf(page.webView).getGoBackInvocations());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
    }

    /**
     * Launches SubAppActivity from the page's intent and checks the URL it loads together with the
     * token and message headers sent with it.
     */
    private void assertSubApp(Intent intent, String url, String token, String message) {
        SubAppActivity subApp = Robolectric.buildActivity(SubAppActivity.class, intent).setup().get();
        YunHaiWebView webView = subApp.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals(token, headers.get("token"));
        assertEquals(message, headers.get("message"));
    }

    @Test
    public void openH5MenuAndOpenUrlOpenTheSubApp() {
        page.yh().send("loginCallBack", "[\"token-1\",\"alice\"]", "cb1");
        // openH5Menu takes [url, message]; the token header comes from the earlier login.
        page.yh().send("openH5Menu", "[\"http://127.0.0.1:1/menu?id=7\",\"hello\"]", "cb2");
        Intent menu = started();
        assertEquals(SubAppActivity.class.getName(), menu.getComponent().getClassName());
        assertSubApp(menu, "http://127.0.0.1:1/menu?id=7", "token-1", "hello");

        page.yh().send("openUrl", "[\"http://127.0.0.1:1/news\"]", "cb3");
        Intent url = started();
        // openUrl's intent is checked by resolving it through the package manager, so it only has
        // to resolve to SubAppActivity and need not name it.
        assertEquals(SubAppActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(url, 0).activityInfo.name);
        // Even after a login, openUrl sends the token and message headers as empty strings.
        assertSubApp(url, "http://127.0.0.1:1/news", "", "");
    }

    @Test
    public void otherAppsAreLaunched() {
        page.yh().send("loginCallBack", "[\"token-1\",\"alice\"]", "cb1");
        // openNativeMenu takes [package, class, message] and puts the message and the login token
        // into a bundle under NATIVE_MENU_BUNDLE.
        page.yh().send("openNativeMenu", "[\"com.other\",\"com.other.MenuActivity\",\"hello\"]", "cb2");
        Intent menu = started();
        assertEquals(new ComponentName("com.other", "com.other.MenuActivity"), menu.getComponent());
        Bundle bundle = menu.getBundleExtra("NATIVE_MENU_BUNDLE");
        assertEquals("hello", bundle.getString("MESSAGE"));
        assertEquals("token-1", bundle.getString("TOKEN"));

        page.yh().send("openNativeApp", "[]", "cb3");
        // openNativeApp ignores its arguments and always targets one fixed component.
        assertEquals(new ComponentName("com.linxcool", "com.linxcool.PlaneActivity"), started().getComponent());
        page.yh().send("openBrowser", "[\"http://127.0.0.1:1/page\"]", "cb4");
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:1/page"), browser.getData());
        page.yh().send("deviceList", "[]", "cb5");
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started().getAction());
        page.yh().send("shareByBluetooth", "[]", "cb6");
        // shareByBluetooth starts an outer intent whose EXTRA_INTENT holds the actual SEND intent
        // aimed at the Bluetooth package.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.android.bluetooth", share.getPackage());
    }

    @Test
    public void missingNativeAppIsAnswered() {
        // With activity checking on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.yh().send("openNativeMenu", "[\"com.other\",\"com.other.MenuActivity\"]", "cb1");
        // The failed openNativeMenu launch is caught and answered on the callback with a fixed
        // message.
        assertEquals("应用君走丢了", page.answer("cb1"));
        page.yh().send("openNativeApp", "[]", "cb2");
        // The failed openNativeApp launch leaves no started intent behind.
        assertNull(started());
    }
}
