package com.talrivex.yunhai;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.talrivex.yunhai.activity.MainActivity;
import com.talrivex.yunhai.jsinterface.MainJavascrotInterface;
import com.talrivex.yunhai.jsinterface.YunHaiJavaScripInterface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: the main page as its H5 script sees it. MainActivity started as login starts it,
 * the two interfaces it registered, and the answers YunHaiWebView evaluates in the page.
 */
public class Page {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final YunHaiWebView webView;

    public Page(String loginInfo) {
        Intent intent = new Intent(MainActivity.class.getName());
        intent.putExtra("loginInfo", loginInfo);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.web_view);
    }

    public Page() {
        this("{\"username\":\"alice\",\"password\":\"secret\"}");
    }

    /** YunHaiJavaScripInterface, registered as PluginManager. */
    public YunHaiJavaScripInterface yh() {
        return (YunHaiJavaScripInterface) shadowOf(webView).getJavascriptInterface("PluginManager");
    }

    /** MainJavascrotInterface, registered as MainPluginManager. */
    public MainJavascrotInterface mj() {
        return (MainJavascrotInterface) shadowOf(webView).getJavascriptInterface("MainPluginManager");
    }

    /**
     * The last answer the page received, after the main looper ran what was posted to it:
     * {function ("onResponse" or "onErrResponse"), callback id, data}; null when none came.
     */
    public String[] answer() {
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        if (js == null || !js.startsWith("YunHaiBridge.")) {
            return null;
        }
        int open = js.indexOf('(');
        JsonArray args = JsonParser.parseString("[" + js.substring(open + 1, js.length() - 1) + "]").getAsJsonArray();
        return new String[]{js.substring("YunHaiBridge.".length(), open),
                args.get(0).isJsonNull() ? null : args.get(0).getAsString(),
                args.get(1).isJsonNull() ? null : args.get(1).getAsString()};
    }

    /** The data of the last answer, checked to be for callbackId. */
    public String answer(String callbackId) {
        String[] answer = answer();
        if (answer == null || !callbackId.equals(answer[1])) {
            throw new AssertionError("no answer for " + callbackId + ", last: " + (answer == null ? null : answer[1]));
        }
        return answer[2];
    }
}
