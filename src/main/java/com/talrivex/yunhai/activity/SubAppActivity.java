/*
 * Hosts a YunHaiWebView that loads the URL-decoded "menuUrl" extra and sends the "token" and
 * "message" extras in a header map. A YunHaiJavaScripInterface is exposed to page script as
 * "PluginManager". Permission and activity results are forwarded to that interface.
 */
package com.talrivex.yunhai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;

import com.talrivex.yunhai.R;
import com.talrivex.yunhai.YunHaiWebView;
import com.talrivex.yunhai.jsinterface.YunHaiJavaScripInterface;
import com.talrivex.yunhai.util.PackagePermissionsUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SubAppActivity extends BasicActivity {
    private String menuUrl;
    private String token;
    private String message;
    private YunHaiWebView webView;
    private YunHaiJavaScripInterface yunHaiJavaScripInterface;

    private void checkPermissions(){
        PackagePermissionsUtil.checkPermissions(this, PackagePermissionsUtil.getPackagePermissions(this),
                true);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result, whatever its request code.
        yunHaiJavaScripInterface.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_app);
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            // Missing keys become empty strings. Without any extras, all three fields stay null.
            menuUrl = intentBundle.getString("menuUrl", "");
            token = intentBundle.getString("token", "");
            message = intentBundle.getString("message", "");
        }
        initView();
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        // The interface gets the web view's callbacks and the view itself, and onCreate(this)
        // hands it this activity before pages can call it.
        yunHaiJavaScripInterface = new YunHaiJavaScripInterface(webView.getCallbacks(),webView);
        yunHaiJavaScripInterface.onCreate(this);
        webView.addJavascriptInterface(yunHaiJavaScripInterface, "PluginManager");
        webView.setGson(new Gson());
        webView.setWebChromeClient(new WebChromeClient());
        try {
            // Decoding turns escapes back into characters, e.g. "a%2Fb+c" becomes "a/b c". The
            // header map is passed first.
            webView.loadUrl(createCookie(), URLDecoder.decode(menuUrl,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after the base handling.
        yunHaiJavaScripInterface.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Builds a fresh map with exactly two entries, "token" and "message", for each load.
     */
    private Map<String, String> createCookie(){
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("token", token);
        headerMap.put("message", message);
        return headerMap;
    }

    @Override
    protected void registerListener() {

    }
}
