/*
 * Checks the web view bridge. Calls on the YH and MJ interfaces, whether made by direct method or
 * by name through send, end as JavaScript answers to their callback id, read back through
 * page.answer. Answers are evaluated as YunHaiBridge.onResponse or onErrResponse, with the data
 * escaped as a JavaScript string literal. A call made on another thread is evaluated only later,
 * not on that thread. A Java callback put in the web view's callback map takes one answer in place
 * of the page.
 */
package com.talrivex.yunhai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** YunHaiWebView carries YH and MJ methods, annotated or not, and every answer back to its callback. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobTest {
    /**
     * JUnit creates a new instance per test method, so each test gets a fresh Page.
     */
    private final Page page = new Page();

    @Test
    public void annotatedAndUnannotatedMethodsOfBothInterfacesAnswerTheirCallback() {
        page.yh().isNetworkConnected("{}", "yh1");
        // MJ takes its arguments wrapped in a params object, while YH takes them bare; both answer
        // data.isNetworkConnected as "true".
        assertEquals("true", JSONObject.parseObject(page.answer("yh1")).getJSONObject("data").getString("isNetworkConnected"));
        page.mj().isNetworkConnected("{\"params\":{}}", "mj1");
        assertEquals("true", JSONObject.parseObject(page.answer("mj1")).getJSONObject("data").getString("isNetworkConnected"));

        page.yh().send("getNativeAppVersion", "[\"com.talrivex.yunhai\"]", "yh2");
        // answer() gives the last answer split up with the callback kind first: onResponse for an
        // installed package, onErrResponse with an error text for one that is not.
        String[] answer = page.answer();
        assertEquals("onResponse", answer[0]);
        assertEquals("1.0.0", JSONObject.parseObject(page.answer("yh2")).getString("versionName"));
        page.yh().send("getNativeAppVersion", "[\"com.not.installed\"]", "yh3");
        answer = page.answer();
        assertEquals("onErrResponse", answer[0]);
        assertEquals("应用君走丢了", page.answer("yh3"));

        page.mj().send("isNetworkConnected", "{\"params\":{}}", "mj2");
        assertTrue(page.answer("mj2").contains("isNetworkConnected"));
    }

    @Test
    public void unknownMethodGetsTheDefaultAnswerAndNoCallback() {
        // send returns a fixed default string for a name with no matching method, and nothing is
        // evaluated in the page.
        assertEquals("it is default response", page.yh().send("noSuchMethod", "[]", "yh1"));
        assertEquals("it is default response", page.mj().send("noSuchMethod", "{}", "mj1"));
        assertNull(page.answer());
    }

    @Test
    public void answersAreStringLiteralsThePageCanRead() {
        String data = "{\"a\":\"x\\\"y\"}</script>";
        page.webView.sendResponse(data, "cb1");
        assertEquals("YunHaiBridge.onResponse(\"cb1\",\"{\\\"a\\\":\\\"x\\\\\\\"y\\\"}\\u003c/script\\u003e\")",
                shadowOf(page.webView).getLastEvaluatedJavascript());
        assertEquals(data, page.answer("cb1"));
        page.webView.sendErrResponse("失败 'x'", "cb2");
        String[] answer = page.answer();
        assertEquals("onErrResponse", answer[0]);
        assertEquals("失败 'x'", page.answer("cb2"));
        // Non-string data is serialized to JSON first, so the array arrives as ["a","b"].
        page.webView.sendResponse(new String[]{"a", "b"}, "cb3");
        assertEquals("[\"a\",\"b\"]", page.answer("cb3"));
    }

    @Test
    public void callFromTheJavaBridgeThreadIsAnsweredOnTheMainThread() throws Exception {
        Thread bridge = new Thread(() -> page.yh().send("getLoginInfo", "[]", "cb1"));
        bridge.start();
        bridge.join();
        // Right after the bridge thread ends nothing has been evaluated, so the answer waits for
        // the main thread; page.answer then finds it.
        assertNull(shadowOf(page.webView).getLastEvaluatedJavascript());
        assertEquals("{\"username\":\"alice\",\"password\":\"secret\"}", page.answer("cb1"));
    }

    @Test
    public void registeredJavaCallbackTakesTheAnswerOnce() {
        List<String> got = new ArrayList<>();
        // A Java callback under cb1 gets the first answer instead of the page and is then gone, so
        // the second call with the same id reaches the page.
        page.webView.getCallbacks().put("cb1", got::add);
        page.yh().send("getLoginInfo", "[]", "cb1");
        assertEquals(1, got.size());
        assertNull(page.answer());
        page.yh().send("getLoginInfo", "[]", "cb1");
        assertEquals(1, got.size());
        assertEquals("{\"username\":\"alice\",\"password\":\"secret\"}", page.answer("cb1"));
    }
}
