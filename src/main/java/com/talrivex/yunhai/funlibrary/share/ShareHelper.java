/*
 * Reads a title, content and url from a JSON request and opens the system share chooser with that
 * text as plain text.
 */
package com.talrivex.yunhai.funlibrary.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 分享帮助类：通过系统分享面板分享文字。
 * 请求参数：{"title":"标题","content":"内容","url":"链接"}，也可包在"params"里（MainJavascrotInterface直接传入整个请求）。
 */
public class ShareHelper {

    /**
     * 调起系统分享
     *
     * @param callbackId 系统分享面板不回传结果，这里不回调
     */
    public void startSystemShare(final Activity activity, String json, String callbackId) {
        String title = "";
        String content = "";
        try {
            JSONObject req = new JSONObject(json);
            // params may hold a nested object or a string that itself contains JSON; without
            // params the top-level object is read.
            if (req.optJSONObject("params") != null) {
                req = req.optJSONObject("params");
            } else if (req.has("params")) {
                req = new JSONObject(req.getString("params"));
            }
            title = req.optString("title");
            // Missing keys read as "". For example, content "hi" with no url gives "hi " and then
            // "hi" after trim, while both missing gives "".
            content = (req.optString("content") + " " + req.optString("url")).trim();
        } catch (Exception e) {
        }
        // Malformed JSON is swallowed, leaving title and content at "", which also ends here with
        // a toast.
        if (content.isEmpty()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "分享内容为空", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser is headed by the title, or by a default caption when the title is empty.
        activity.startActivity(Intent.createChooser(intent, title.isEmpty() ? "分享到" : title));
    }
}
