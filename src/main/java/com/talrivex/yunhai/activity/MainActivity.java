/*
 * Hosts the main page in a YunHaiWebView. initView registers two bridge interfaces under the
 * JavaScript names PluginManager and MainPluginManager, both sharing the web view's callback map,
 * and then loads the page. Activity results and permission results are passed on to both
 * interfaces.
 */
package com.talrivex.yunhai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;

import com.talrivex.yunhai.R;
import com.talrivex.yunhai.YunHaiWebView;
import com.talrivex.yunhai.jsinterface.IActivity;
import com.talrivex.yunhai.jsinterface.MainJavascrotInterface;
import com.talrivex.yunhai.jsinterface.YunHaiJavaScripInterface;
import com.talrivex.yunhai.pub.Constant;
import com.google.gson.Gson;

/**
 * 应用主页面：登录后打开，承载主H5页面（Constant.SERVER_URL）。
 * 登录信息在 intent 的 "loginInfo" 中，由 H5 经 getLoginInfo 读取。
 */
public class MainActivity extends BasicActivity {
    private YunHaiWebView webView;
    private IActivity[] jsInterfaces;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_app);
        initView();
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        // Both interfaces receive the same callbacks map, so answers from the web view reach Java
        // callbacks registered by either one.
        YunHaiJavaScripInterface yunHaiJavaScripInterface = new YunHaiJavaScripInterface(webView.getCallbacks(), webView);
        MainJavascrotInterface mainJavascrotInterface = new MainJavascrotInterface(webView.getCallbacks(), webView);
        yunHaiJavaScripInterface.onCreate(this);
        mainJavascrotInterface.onCreate(this);
        // These names are the global objects the page calls, e.g. PluginManager.send(...).
        webView.addJavascriptInterface(yunHaiJavaScripInterface, "PluginManager");
        webView.addJavascriptInterface(mainJavascrotInterface, "MainPluginManager");
        // The order of this array sets the order in which results are delivered below.
        jsInterfaces = new IActivity[]{yunHaiJavaScripInterface, mainJavascrotInterface};
        webView.setGson(new Gson());
        webView.setWebChromeClient(new WebChromeClient());
        // The page is loaded last, after the interfaces are added, because WebView exposes them to
        // pages loaded afterwards.
        webView.loadUrl(Constant.SERVER_URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 两个接口的请求码相同，结果交给两者；不是自己发起的请求可能找不到请求参数
        for (IActivity jsInterface : jsInterfaces) {
            try {
                // A failure in one interface is logged, so the other interface still gets the
                // result.
                jsInterface.onActivityResult(requestCode, resultCode, data);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 各接口的 PermissionHelper 只处理自己请求码的结果
        for (IActivity jsInterface : jsInterfaces) {
            jsInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void registerListener() {

    }
}
