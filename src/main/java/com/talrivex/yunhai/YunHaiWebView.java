/*
 * A JavaScript-enabled WebView that carries calls between a page and Java. Page calls reach public
 * methods on registered interfaces, either directly or through BaseJavascriptInterface.send, which
 * finds a method by name through reflection. Every answer goes through answer. If a Java callback
 * waits in the shared callbacks map under that callbackId, it is resolved and removed. Otherwise a
 * JavaScript call is built and evaluated on the main thread. Interfaces must be given
 * getCallbacks(), so that both sides use the same map.
 */
package com.talrivex.yunhai;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * H5与Java交互的WebView。
 * 页面直接调用加了 @JavascriptInterface 的方法；未加注解的方法经 send(方法名, 参数JSON数组, callBackKey) 按名字调用。
 * 应答经 sendResponse / sendErrResponse 送回页面：YunHaiBridge.onResponse(callbackId, data) /
 * YunHaiBridge.onErrResponse(callbackId, text)，两个参数都是字符串。
 */
public class YunHaiWebView extends WebView {
    /**
     * This is a concurrent map because answer can run on the JavaBridge thread or on the main
     * thread, and both remove entries from it.
     */
    private final Map<String, OnYunHaiCallback> callbacks = new ConcurrentHashMap<>();
    private Gson gson = new Gson();

    public YunHaiWebView(Context context) {
        super(context);
        init();
    }

    public YunHaiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // 页面内跳转留在本WebView中，back()/backWebView() 才有历史可退
        setWebViewClient(new WebViewClient());
    }

    public Map<String, OnYunHaiCallback> getCallbacks() {
        return callbacks;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    /**
     * Same as WebView.loadUrl(url, headers), with the arguments in the other order.
     */
    public void loadUrl(Map<String, String> headers, String url) {
        loadUrl(url, headers);
    }

    /**
     * 应答页面：字符串原样送出，其他对象先用 Gson 转为 JSON 文本
     */
    public void sendResponse(Object data, String callbackId) {
        // Null stays null and a string passes as is. Anything else becomes JSON text, e.g. a map
        // {a=1} becomes {"a":1}, which the page still receives as a string.
        answer("onResponse", data == null || data instanceof String ? (String) data : gson.toJson(data), callbackId);
    }

    public void sendErrResponse(String text, String callbackId) {
        answer("onErrResponse", text, callbackId);
    }

    private void answer(String function, String data, String callbackId) {
        // Removing the entry makes a callback one-shot: a second answer with the same id goes to
        // the page instead.
        OnYunHaiCallback callback = callbackId == null ? null : callbacks.remove(callbackId);
        if (callback != null) {
            callback.onCallBack(data);
            return;
        }
        // Gson quotes and escapes both values as JavaScript string literals. So callbackId "7" and
        // data abc give YunHaiBridge.onResponse("7","abc"), and a null becomes null.
        final String js = "YunHaiBridge." + function + "(" + gson.toJson(callbackId) + "," + gson.toJson(data) + ")";
        // JS接口方法运行在JavaBridge线程，evaluateJavascript 只能在主线程调用
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }

    /**
     * JS接口的基类：页面以 send(方法名, 参数, callBackKey) 调用 baseJavascriptInterface 上未加注解的方法
     */
    public abstract static class BaseJavascriptInterface {
        protected Map<String, OnYunHaiCallback> callbacks;
        protected BaseJavascriptInterface baseJavascriptInterface;

        public BaseJavascriptInterface(Map<String, OnYunHaiCallback> callbacks) {
            this.callbacks = callbacks;
            this.baseJavascriptInterface = this;
        }

        /**
         * 按名字调用 (String param, String callBackKey) 形式的方法；没有该方法时返回 send(param) 的默认应答
         */
        @JavascriptInterface
        public String send(String methodName, String param, String callBackKey) {
            Method method;
            try {
                // getMethod finds only public methods with exactly two String parameters. E.g.
                // send("open", json, "cb1") runs open(json, "cb1") on the subclass.
                method = baseJavascriptInterface.getClass().getMethod(methodName, String.class, String.class);
            } catch (NoSuchMethodException e) {
                return send(param);
            }
            try {
                // The invoked method's return value is dropped and send returns null, so a reply
                // must travel through the callback key. Failures inside the invoked method are
                // only printed.
                method.invoke(baseJavascriptInterface, param, callBackKey);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 默认处理：没有对应方法的消息
         */
        public abstract String send(String data);
    }
}
