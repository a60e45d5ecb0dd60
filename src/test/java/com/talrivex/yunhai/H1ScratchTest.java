package com.talrivex.yunhai;

import android.content.Intent;
import android.webkit.WebView;
import com.talrivex.yunhai.activity.MainActivity;
import com.talrivex.yunhai.dataprocess.MosApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H1ScratchTest {
    @Test
    public void run() {
        Intent i = new Intent("com.talrivex.yunhai.activity.MainActivity");
        i.putExtra("loginInfo", "{\"username\":\"u\",\"password\":\"p\"}");
        ActivityController<android.app.Activity> c = Robolectric.buildActivity(android.app.Activity.class, i).setup();
        YunHaiWebView wv = new YunHaiWebView(c.get());
        com.talrivex.yunhai.jsinterface.YunHaiJavaScripInterface y = new com.talrivex.yunhai.jsinterface.YunHaiJavaScripInterface(wv.getCallbacks(), wv);
        y.onCreate(c.get());
        wv.addJavascriptInterface(y, "PluginManager");
        wv.loadUrl(new java.util.HashMap<String,String>(), "http://x/");
        ShadowWebView sw = shadowOf((WebView) wv);
        System.out.println("H1 url=" + sw.getLastLoadedUrl());
        YunHaiWebView.BaseJavascriptInterface pm = (YunHaiWebView.BaseJavascriptInterface) sw.getJavascriptInterface("PluginManager");
        pm.send("getLoginInfo", "[]", "cb1");
        System.out.println("H1 js=" + sw.getLastEvaluatedJavascript());
        System.out.println("H1 default=" + pm.send("nope", "[]", "cb2"));
        final String[] got = new String[1];
        wv.getCallbacks().put("cb3", d -> got[0] = d);
        pm.send("setSysCache", "[\"k\",\"v<\\\"1\"]", "cbx");
        pm.send("getSysCache", "[\"k\"]", "cb3");
        pm.send("getSysCache", "[\"k\"]", "cb4");
        wv.sendResponse(new int[]{1,2}, "cb5");
        System.out.println("H1 js5=" + sw.getLastEvaluatedJavascript());
        System.out.println("H1 cb3=" + got[0] + " js=" + sw.getLastEvaluatedJavascript());
        System.out.println("H1 app=" + MosApp.getInstance() + " ctx=" + MosApp.getContext());
        MosApp.getInstance().exit();
        System.out.println("H1 finishing=" + c.get().isFinishing());
        c.destroy();
    }
}
